/*
 * Grid adapter showing a list of search tag strings, one TextView cell per tag, sized to a third
 * of the screen width less 64 dp and a third as tall. The constructor and SearchTagRefresh both
 * copy the given list into mTagList. SearchTagRefresh does not notify the grid, so cells change
 * only on the next notify or layout. getItem always returns null.
 */
package com.quavidex.alicsmart.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class SearchTagAdapter extends BaseAdapter {
    private static final String TAG = "SearchTagAdapter";
    private Context mContext;
    private Activity mActivity;
    /**
     * Owned copy of the tags; only ever cleared and refilled, never reassigned.
     */
    private List<String> mTagList = new ArrayList<String>();
    LayoutInflater inflater = null;

    public SearchTagAdapter(Context context, Activity activity, ArrayList<String> list) {
        mContext = context;
        mActivity = activity;
        mTagList.clear();
        mTagList.addAll(list);
        log("tag sizeof  :" + mTagList.size());
    }

    /**
     * Replaces every tag; a null list makes addAll throw after the old tags are already cleared.
     */
    public void SearchTagRefresh(ArrayList<String> list) {
        mTagList.clear();
        mTagList.addAll(list);
        log("tag sizeof  :" + mTagList.size());
    }

    @Override
    public int getCount() {
        return mTagList == null ? 0 : mTagList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @SuppressLint({ "InflateParams", "ResourceAsColor" })
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        log("getView  position:" + position);
        ViewHolder mHolder;
        View view;

        if (convertView == null) {
            // Same cell layout as TagGridViewAdapter, so both grids share the tv_title view and
            // its sizing.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_gview_tag, null);
            mHolder = new ViewHolder();

            mHolder.tvTag = (TextView) view.findViewById(R.id.tv_title);

            view.setTag(mHolder);
        } else {
            view = convertView;
            mHolder = (ViewHolder) view.getTag();
        }

        final String tag = mTagList.get(position);
        mHolder.tvTag.setText(tag);

        DisplayMetrics dm = AppUtil.getScreeMessage(mActivity);
        // Example: 1080 px wide at density 3 gives (1080 - 192) / 3 = 296 px wide and 296 / 3 = 98
        // px tall after integer division.
        int width = (dm.widthPixels - (int) (64 * dm.density)) / 3;
        // The cast holds only while tv_title's parent in item_gview_tag is a RelativeLayout;
        // otherwise it throws ClassCastException.
        RelativeLayout.LayoutParams ivParams = (RelativeLayout.LayoutParams) mHolder.tvTag.getLayoutParams();
        ivParams.width = width;
        ivParams.height = width / 3;

        return view;
    }

    static class ViewHolder {
        TextView tvTag;
    }

    private void log(String text) {
        Log.e(TAG, text);
    }
}

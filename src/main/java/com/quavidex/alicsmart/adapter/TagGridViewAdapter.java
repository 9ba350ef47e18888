/*
 * Grid adapter of tag strings with single selection. Each cell shares SearchTagAdapter's layout
 * and sizing, and the cell whose position equals mSelectedPosition has its TextView marked
 * selected. Tags are copied once in the constructor and there is no way to replace them
 * afterwards. setSelectedPosition only stores the index, so the highlight moves when the grid next
 * redraws.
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
public class TagGridViewAdapter extends BaseAdapter {
    private static final String TAG = "TagGridViewAdapter";
    private Context mContext;
    private Activity mActivity;
    private List<String> mTagList = new ArrayList<String>();
    LayoutInflater inflater = null;
    /**
     * Starts at 0, so the first tag is selected until changed; an index outside 0 to getCount() -
     * 1 leaves no cell selected.
     */
    private int mSelectedPosition = 0;

    public TagGridViewAdapter(Context context, Activity activity, ArrayList<String> list) {
        mContext = context;
        mActivity = activity;
        mTagList.clear();
        mTagList.addAll(list);
        log("tag sizeof  :" + mTagList.size());
    }

    public void setSelectedPosition(int selectedPosition) {
        // Does not notify the adapter; the grid shows the new selection only once it rebinds its
        // cells.
        mSelectedPosition = selectedPosition;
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
        log("getView  position:" + position + "   mSelectedPosition:" + mSelectedPosition);
        ViewHolder mHolder;
        View view;

        if (convertView == null) {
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
        // Example: 720 px wide at density 2 gives (720 - 128) / 3 = 197 px wide and 197 / 3 = 65
        // px tall.
        int width = (dm.widthPixels - (int) (64 * dm.density)) / 3;
        RelativeLayout.LayoutParams ivParams = (RelativeLayout.LayoutParams) mHolder.tvTag.getLayoutParams();
        ivParams.width = width;
        ivParams.height = width / 3;

        // Both states are set because a recycled cell keeps the selected flag of the position it
        // showed before.
        if (mSelectedPosition == position) {
            mHolder.tvTag.setSelected(true);
        } else {
            mHolder.tvTag.setSelected(false);
        }

        return view;
    }

    static class ViewHolder {
        TextView tvTag;
    }

    private void log(String text) {
        Log.e(TAG, text);
    }
}

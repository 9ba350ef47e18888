/*
 * Grid of page-range tags over a fixed track count, with PAGER_NUM tracks per page. Cell n reads
 * from 20n + 1 up to 20(n + 1), or up to the track count on a short last page. The cell at
 * mDefault is selected and gets the pink-border background, and every other cell gets the plain
 * border. Cells are a quarter of the screen width less 80 dp, with the height scaled by 84/203.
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

@SuppressLint("ResourceAsColor")
public class TrackSelectTagAdapter extends BaseAdapter {
    private static final String TAG = "TrackSelectTagAdapter";
    private Context mContext;
    private Activity mActivity;
    private int mTrackNum = 0;
    /**
     * Index of the selected page tag; starts at the first page.
     */
    private int mDefault = 0;
    private LayoutInflater inflater = null;
    private static final int PAGER_NUM = 20;

    public TrackSelectTagAdapter(Context context, Activity activity, int num) {
        mContext = context;
        mActivity = activity;
        mTrackNum = num;
        log("mTrackNum sizeof  :" + mTrackNum);
    }

    /**
     * Only stores the index; the grid shows it once the adapter is notified or its cells rebind.
     */
    public void setSelectedPosition(int defaultPosition) {
        mDefault = defaultPosition;
    }

    @Override
    public int getCount() {
        // One tag per page begun: 0 tracks → no tag, 19 → 1, 20 → 1, 40 → 2, 45 → 3.
        return (mTrackNum + PAGER_NUM - 1) / PAGER_NUM;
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
        log("getView  position:" + position + "  mDefault:" + mDefault);
        ViewHolder mHolder;
        View view;

        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_gview_num_tag, null);
            mHolder = new ViewHolder();

            mHolder.tvTag = (TextView) view.findViewById(R.id.tv_title);

            view.setTag(mHolder);
        } else {
            view = convertView;
            mHolder = (ViewHolder) view.getTag();
        }

        // The arithmetic runs before the empty string is appended, so position 2 gives 20 * 2 + 1
        // = 41 and then "41".
        String tagMin = PAGER_NUM * position + 1 + "";
        String tagMax;
        // Caps the last page at the track count. With 45 tracks, position 1 reads "21-40", and at
        // position 2, 60 > 45, so it reads "41-45".
        if ((position + 1) * PAGER_NUM > mTrackNum) {
            tagMax = mTrackNum + "";
        } else {
            tagMax = (position + 1) * PAGER_NUM + "";
        }
        final String tag = tagMin + "-" + tagMax;
        mHolder.tvTag.setText(tag);

        if (mDefault == position) {
            mHolder.tvTag.setSelected(true);
        } else {
            mHolder.tvTag.setSelected(false);
        }

        // The background follows the selected flag set just above, so the pink border and the
        // selected state always agree, including on recycled cells.
        if (mHolder.tvTag.isSelected()) {
            mHolder.tvTag.setBackgroundResource(R.drawable.tag_textview_pink_border);
        } else {
            mHolder.tvTag.setBackgroundResource(R.drawable.tag_textview_border);
        }

        DisplayMetrics dm = AppUtil.getScreeMessage(mActivity);
        // Example: 1080 px wide at density 3 gives (1080 - 240) / 4 = 210 px wide. The height is
        // 210 * 84 / 203 = 17640 / 203 = 86 px, multiplying first so the integer division does not
        // truncate the ratio.
        int width = (dm.widthPixels - (int) (80 * dm.density)) / 4;
        RelativeLayout.LayoutParams ivParams = (RelativeLayout.LayoutParams) mHolder.tvTag.getLayoutParams();
        ivParams.width = width;
        ivParams.height = width * 84 / 203;

        return view;
    }

    static class ViewHolder {
        TextView tvTag;
    }

    private void log(String text) {
        Log.e(TAG, text);
    }
}

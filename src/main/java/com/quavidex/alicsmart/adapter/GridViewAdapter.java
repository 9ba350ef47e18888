/*
 * Feeds a grid of AliData items, where each cell shows a cover, a title and a playing marker, and
 * is sized to a third of the screen width less 80 dp. Items are appended with addItem and emptied
 * with clear. getView inflates a cell or reuses one and hands it to updateItemView, which reads
 * the ViewHolder back from the view's tag. The holder remembers the id of the item it last showed,
 * so a reused cell showing the same item skips the Glide reload.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.bean.AliData;
import com.quavidex.alicsmart.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {
    private static final String TAG = GridViewAdapter.class.getSimpleName();
    private Context mContext;
    private Activity mActivity;
    /**
     * Items in insertion order; addItem and clear lock on GridViewAdapter.class, a lock shared by
     * every instance of this adapter.
     */
    private List<AliData> mItems = new ArrayList<AliData>();


    public GridViewAdapter(Context context, Activity activity) {
        mContext = context;
        mActivity = activity;
    }

    public void addItem(AliData item) {
        synchronized (GridViewAdapter.class) {
            mItems.add(item);
        }
    }

    public void clear() {
        synchronized (GridViewAdapter.class) {
            mItems.clear();
        }
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Any out-of-range position returns null instead of throwing; on an empty list size() - 1
        // is -1, so every position does.
        if (position < 0 || position > mItems.size() - 1) {
            return null;
        }
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;

        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_gview_category, null);
            holder.iv = (ImageView) view.findViewById(R.id.iv_item);
            holder.tv = (TextView) view.findViewById(R.id.tv_item);
            holder.tv_status = (TextView) view.findViewById(R.id.tv_playstatus);
            // The holder rides in the view's tag so a recycled convertView gives back its child
            // views and last-shown item id without another findViewById.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        // A recycled view with no holder in its tag is returned without being rebound.
        if (holder != null) {
            updateItemView(view, position);
        }

        return view;
    }

    /**
     * Expects a view built by getView, whose tag is a ViewHolder, and a position inside mItems;
     * mItems.get throws otherwise.
     */
    public void updateItemView(View view, int position) {
        ViewHolder holder = (ViewHolder) view.getTag();

        // A positive local image id wins: the bundled resource is set directly and Glide is not
        // used.
        if (mItems.get(position).getImgId() > 0) {
            holder.iv.setImageResource(mItems.get(position).getImgId());
        } else {
            // Reload the cover only when the holder shows a different item
            if (!mItems.get(position).getItemId().equals(holder.itemId)) {
                // Shows album_default while loading and on failure, caches on disk and decodes at
                // 100 dp square.
                Glide.with(mContext).load(mItems.get(position).getImageUrl())
                        .error(R.drawable.album_default)
                        .placeholder(R.drawable.album_default)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .override(AppUtil.Dp2Px(100), AppUtil.Dp2Px(100))
                        .into(holder.iv);
            }
        }

        if (mItems.get(position).getPlaying()) {
            holder.tv_status.setVisibility(View.VISIBLE);
        } else {
            holder.tv_status.setVisibility(View.INVISIBLE);
        }

        holder.tv.setText(mItems.get(position).getTitle());
        // Stored after the cover decision so the next bind of this recycled cell compares against
        // the item it shows now; a fresh holder's null id always triggers a load.
        holder.itemId = mItems.get(position).getItemId();

        DisplayMetrics dm = AppUtil.getScreeMessage(mActivity);
        int width = dm.widthPixels - (int) (80 * dm.density);
        RelativeLayout.LayoutParams ivParams = (RelativeLayout.LayoutParams) holder.iv.getLayoutParams();
        // Example: 1080 px wide at density 3 gives 1080 - 240 = 840, so the image is 280 by 280
        // px.
        ivParams.width = width / 3;
        ivParams.height = width / 3;
    }

    class ViewHolder {
        ImageView iv;
        TextView tv, tv_status;
        String itemId;
    }

    private void logShow(String text) {
        Log.e(TAG, text);
    }
}

/*
 * Holds its own list of albums, filled by the constructor and grown by refresh. getView draws each
 * row from that list by position. Rows are recycled: a new row is inflated only when the ListView
 * offers none, and its ViewHolder travels in the view's tag so later binds skip findViewById.
 * Covers are loaded by Glide into each row's image view.
 */
package com.quavidex.alicsmart.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.bean.CloudAlbumsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of cloud albums: cover, title and number of tracks. The adapter keeps its own copy of the
 * albums; refresh() appends a further page. The row id is the position, which the screens use as
 * the index into their own album list.
 */
public class CloudAlbumsAdapter extends BaseAdapter {
    private static final String TAG = "CloudAlbumsAdapter";
    private Context mContext;
    private List<CloudAlbumsEntity> mAlbumList = new ArrayList<CloudAlbumsEntity>();

    public CloudAlbumsAdapter(Context context, List<CloudAlbumsEntity> list) {
        mContext = context;
        // The albums are added to this adapter's own list, so adding to or removing from the
        // caller's list later does not change the rows.
        mAlbumList.addAll(list);
    }

    /**
     * Appends one more page of albums; the caller refreshes the list.
     */
    public void refresh(ArrayList<CloudAlbumsEntity> list) {
        // Does not call notifyDataSetChanged; until the caller does, the ListView keeps its old
        // count.
        mAlbumList.addAll(list);
        log("album sizeof  :" + mAlbumList.size());
    }

    @Override
    public int getCount() {
        return mAlbumList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAlbumList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        View view;

        // A fresh row: inflate with the parent for layout params but without attaching, then look
        // up the three views once and keep them in the tag.
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_cloud_album, parent, false);
            mHolder = new ViewHolder();
            mHolder.ivCover = (ImageView) view.findViewById(R.id.iv_cover);
            mHolder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
            mHolder.tvCount = (TextView) view.findViewById(R.id.tv_count);
            view.setTag(mHolder);
        } else {
            view = convertView;
            // A recycled row already carries its holder, so only the contents are rebound below.
            mHolder = (ViewHolder) view.getTag();
        }

        CloudAlbumsEntity album = mAlbumList.get(position);
        mHolder.tvTitle.setText(album.getTitle());
        mHolder.tvCount.setText(mContext.getString(R.string.cloud_album_tracks_count, album.getTracks_count()));
        // Glide cancels any earlier load on the same ImageView, so a recycled row does not end up
        // with the previous album's cover.
        Glide.with(mContext).load(album.getCover_url_large())
                .placeholder(R.drawable.album_default)
                .error(R.drawable.album_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(mHolder.ivCover);

        return view;
    }

    static class ViewHolder {
        ImageView ivCover;
        TextView tvTitle;
        TextView tvCount;
    }

    private void log(String text) {
        Log.e(TAG, text);
    }
}

/*
 * ListView adapter showing a playlist of MusicInfo rows by title and artist. The row whose
 * position equals MediaManager's current music index gets a visible playing icon and pink text.
 * setData copies the given tracks into the adapter's own list without notifying the list view.
 * Rows are recycled through a Butter Knife-bound ViewHolder kept in each view's tag.
 */
package com.quavidex.alicsmart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.bean.MusicInfo;
import com.quavidex.alicsmart.music.MediaManager;

import java.util.ArrayList;

public class PlaylistAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<MusicInfo> musicList = new ArrayList<>();

    public PlaylistAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Clears, then copies; nothing is redrawn until the caller notifies the adapter.
     */
    public void setData(ArrayList<MusicInfo> musicsList) {
        this.musicList.clear();
        this.musicList.addAll(musicsList);
    }

    @Override
    public int getCount() {
        return musicList.size();
    }

    @Override
    public MusicInfo getItem(int position) {
        // No range check: a position outside the list throws IndexOutOfBoundsException.
        return musicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder mHolder;

        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_playlist, null);
            mHolder = new ViewHolder(view);
            view.setTag(mHolder);
        } else {
            view = convertView;
            mHolder = (ViewHolder) view.getTag();
        }

        mHolder.tvTitle.setText(musicList.get(position).getTitle());
        mHolder.tvArtist.setText(musicList.get(position).getArtist());

        // Matching is by index alone, so row N is marked whenever MediaManager's index is N,
        // whatever track that index holds in the manager.
        if (MediaManager.getInstance().getMusicIndex() == position) {
            mHolder.ivPlaying.setVisibility(View.VISIBLE);
            mHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.color_pink));
            mHolder.tvArtist.setTextColor(mContext.getResources().getColor(R.color.color_pink));
            mHolder.tvLine.setTextColor(mContext.getResources().getColor(R.color.color_pink));

        } else {
            // Both branches set visibility and all three colours because a recycled row keeps
            // whatever its previous bind set; GONE also removes the icon from the layout.
            mHolder.ivPlaying.setVisibility(View.GONE);
            mHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.text_deep_black));
            mHolder.tvArtist.setTextColor(mContext.getResources().getColor(R.color.text_deep_black));
            mHolder.tvLine.setTextColor(mContext.getResources().getColor(R.color.text_deep_black));
        }

        return view;
    }

    /**
     * Static, so a holder keeps no reference to the adapter; ButterKnife.bind fills the annotated
     * fields from the row view.
     */
    static class ViewHolder {
        @Bind(R.id.iv_playing)
        ImageView ivPlaying;

        @Bind(R.id.tv_line)
        TextView tvLine;

        @Bind(R.id.tv_title)
        TextView tvTitle;
        @Bind(R.id.tv_artist)
        TextView tvArtist;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}

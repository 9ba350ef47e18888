/*
 * RecyclerView adapter for a list of MusicInfo tracks, showing title and artist. When the
 * application's cloud-music flag is off, the row whose URL matches MediaManager's current URL is
 * tinted pink. Each row's add button opens AddPlaylistActivity with that track. Tapping a row
 * calls AlinkUtils.destroyMusic, hands the whole list and the tapped index to the MediaManager
 * singleton, then plays, pauses or resumes. It also marks only the tapped track as selected before
 * redrawing every row.
 */
package com.quavidex.alicsmart.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.aliyun.AlinkUtils;
import com.quavidex.alicsmart.bean.MusicInfo;
import com.quavidex.alicsmart.local.activity.AddPlaylistActivity;
import com.quavidex.alicsmart.music.MediaManager;

import java.util.ArrayList;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.ViewHolder> {
    private static final String TAG = MusicAdapter.class.getSimpleName();
    private Context mContext;

    /**
     * Owned list of rows; setData replaces its contents in place instead of swapping the
     * reference.
     */
    private ArrayList<MusicInfo> musicList = new ArrayList<>();


    public MusicAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Does not notify the RecyclerView; a null argument makes addAll throw after the old rows are
     * already cleared.
     */
    public void setData(ArrayList<MusicInfo> musicsList) {
        this.musicList.clear();
        this.musicList.addAll(musicsList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent with attachToRoot false so the row keeps its layout params and
        // RecyclerView does the attaching.
        ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_music, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder mHolder, final int position) {
        logShow("onBindViewHolder");
        mHolder.tvTitle.setText(musicList.get(position).getTitle());
        mHolder.tvArtist.setText(musicList.get(position).getArtist());

        // Every branch sets both colours because a recycled holder keeps the colours of the row it
        // showed before.
        if (CSmartApplication.getInstance().getCloudMusic()) {
            mHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.text_deep_black));
            mHolder.tvArtist.setTextColor(mContext.getResources().getColor(R.color.color_text_grey));
        } else {
            if (MediaManager.getInstance().getMusicInfo() != null) {
                String mUrl = MediaManager.getInstance().getCurMusicUrl();

                if (mUrl.equals(musicList.get(position).getUrl())) {
                    mHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.color_pink));
                    mHolder.tvArtist.setTextColor(mContext.getResources().getColor(R.color.color_pink));
                } else {
                    mHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.text_deep_black));
                    mHolder.tvArtist.setTextColor(mContext.getResources().getColor(R.color.color_text_grey));
                }
            } else {
                mHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.text_deep_black));
                mHolder.tvArtist.setTextColor(mContext.getResources().getColor(R.color.color_text_grey));
            }
        }

        mHolder.ivAdd.setVisibility(View.VISIBLE);
        // The listener captures the position of this bind; it is replaced on each bind, so after
        // notifyDataSetChanged it follows the row's new index.
        mHolder.ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicInfo musicInfo = musicList.get(position);

                Intent intent = new Intent(mContext, AddPlaylistActivity.class);
                intent.putExtra("info", musicInfo);
                mContext.startActivity(intent);
            }
        });

        mHolder.layItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the application reports an animation in progress.
                if (!CSmartApplication.getInstance().isAnimation()) {
                    AlinkUtils.destroyMusic(true);
                    CSmartApplication.getInstance().setCloudMusic(true, false);

                    CSmartApplication.getInstance().setMusicError(false);
                    final MusicInfo info = musicList.get(position);

                    // 对比上一首，重复则暂停或播放
                    String oldUrl = MediaManager.getInstance().getCurMusicUrl();
                    // oldUrl was read before the manager's list and index are replaced here, so it
                    // still names the track that was current before this tap.
                    MediaManager.getInstance().setMusicList(musicList);
                    String newUrl = info.getUrl();
                    MediaManager.getInstance().setMusicIndex(position);

                    // With the cloud flag set, playback always starts afresh. Otherwise tapping
                    // the current track toggles it: tapping the playing row pauses it, and a
                    // second tap resumes it. A different track starts playing at the new index.
                    if (CSmartApplication.getInstance().getCloudMusic()) {
                        CSmartApplication.getInstance().setStartPlayer(true);
                        MediaManager.getInstance().playMusic();
                    } else {
                        if (newUrl.equals(oldUrl)) {
                            if (MediaManager.getInstance().isPlaying()) {
                                MediaManager.getInstance().pauseMusicUser();
                            } else {
                                MediaManager.getInstance().startMusicUser();
                            }
                        } else {
                            CSmartApplication.getInstance().setStartPlayer(true);
                            MediaManager.getInstance().playMusic();
                        }
                    }

                    // Clearing every flag first leaves exactly one track in this list selected.
                    for (MusicInfo music : musicList) {
                        music.setSelect(false);
                    }

                    info.setSelect(true);
                    // Rebinds all rows so the pink highlight moves to the newly current track.
                    MusicAdapter.this.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    /**
     * Fields stay package-private because the generated binder assigns them directly.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_title)
        TextView tvTitle;
        @Bind(R.id.tv_artist)
        TextView tvArtist;
        @Bind(R.id.lay_item)
        LinearLayout layItem;
        @Bind(R.id.iv_add)
        ImageView ivAdd;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Logs at error level; onBindViewHolder calls it on every bind.
     */
    private void logShow(String text) {
        Log.e(TAG, text);
    }
}

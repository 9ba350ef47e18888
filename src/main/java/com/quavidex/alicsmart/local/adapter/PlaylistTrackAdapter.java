/*
 * Lists the tracks of a playlist and plays a tapped track through MediaManager. Tapping a row
 * resets the player state, passes the whole list and the tapped index to MediaManager, and then
 * either starts playback or, if the same track is already loaded, toggles pause and play. After
 * 200 ms it calls initData on the hosting PlaylistTrackActivity. Rows are highlighted by comparing
 * their URL with MediaManager's current track unless cloud music mode is on.
 */
package com.quavidex.alicsmart.local.adapter;

import android.content.Context;
import android.os.Handler;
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
import com.quavidex.alicsmart.local.activity.PlaylistTrackActivity;
import com.quavidex.alicsmart.music.MediaManager;
import com.quavidex.alicsmart.music.PlayerController;

import java.util.ArrayList;
import java.util.HashMap;

public class PlaylistTrackAdapter extends RecyclerView.Adapter<PlaylistTrackAdapter.ViewHolder> {

    private static final String TAG = PlaylistTrackAdapter.class.getSimpleName();
    private Context mContext;
    private ArrayList<MusicInfo> musicList = new ArrayList<>();

    public PlaylistTrackAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the contents with a copy of the given items and does not notify the view.
     */
    public void setData(ArrayList<MusicInfo> musicList) {
        this.musicList.clear();
        this.musicList.addAll(musicList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_music, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder mHolder, final int position) {
        // Logs at error level on every bind.
        logShow("onBindViewHolder");
        // Kept final so the click handler below can use this item and position.
        final MusicInfo musicInfo = musicList.get(position);
        mHolder.tvTitle.setText(musicInfo.getTitle());
        mHolder.tvArtist.setText(musicInfo.getArtist());
        // In cloud music mode, rows are never highlighted.
        if (CSmartApplication.getInstance().getCloudMusic()) {
            mHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.text_deep_black));
            mHolder.tvArtist.setTextColor(mContext.getResources().getColor(R.color.color_text_grey));
        } else {
            // The current track is matched by URL against the held MusicInfo.
            if (MediaManager.getInstance().getMusicInfo() != null && MediaManager.getInstance().getMusicInfo().getUrl().equals(musicInfo.getUrl())) {
                mHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.color_pink));
                mHolder.tvArtist.setTextColor(mContext.getResources().getColor(R.color.color_pink));
            } else {
                mHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.text_deep_black));
                mHolder.tvArtist.setTextColor(mContext.getResources().getColor(R.color.color_text_grey));
            }
        }

        mHolder.layItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While an animation is flagged, the tap is ignored entirely.
                if (!CSmartApplication.getInstance().isAnimation()) {
                    AlinkUtils.destroyMusic(true);
                    CSmartApplication.getInstance().setCloudMusic(true, false);
                    CSmartApplication.getInstance().setMusicError(false);
                    // The controller may be absent, and its map is cleared only when it exists.
                    PlayerController controller = MediaManager.getInstance().getmPlayerController();
                    if (controller != null) {
                        HashMap<String, MusicInfo> map = controller.getHashMap();
                        map.clear();
                    }
                    // Redraws the rows so the highlight reflects the state just reset.
                    notifyDataSetChanged();

                    // Read before setMusicList and setMusicIndex so it holds the track that was
                    // current before this tap, for comparison below.
                    String oldUrl = MediaManager.getInstance().getCurMusicUrl();

                    // Passes the adapter's whole list and the tapped position, so playback can
                    // move on from this row through the list.
                    MediaManager.getInstance().setMusicList(musicList);
                    String newUrl = musicInfo.getUrl();
                    MediaManager.getInstance().setMusicIndex(position);

                    // Cloud mode is read again after setCloudMusic above, and in that mode
                    // playback always restarts.
                    if (CSmartApplication.getInstance().getCloudMusic()) {
                        CSmartApplication.getInstance().setStartPlayer(true);
                        MediaManager.getInstance().playMusic();
                    } else {
                        // Tapping the track that is already loaded toggles pause and play instead
                        // of restarting it.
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

                    // Clears the select flag on every item so only the tapped one stays marked,
                    // then the second notify shows it.
                    for (MusicInfo music : musicList) {
                        music.setSelect(false);
                    }
                    musicInfo.setSelect(true);
                    notifyDataSetChanged();

                    // The Handler is created on the thread running onClick. The cast throws if the
                    // context is not a PlaylistTrackActivity.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            ((PlaylistTrackActivity) mContext).initData();
                        }
                    }, 200);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        // One row per track, with no header rows.
        return musicList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        //hold the UI
        @Bind(R.id.tv_title)
        TextView tvTitle;
        @Bind(R.id.tv_artist)
        TextView tvArtist;
        @Bind(R.id.iv_add)
        ImageView ivAdd;
        @Bind(R.id.lay_item)
        LinearLayout layItem;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Writes to the log at error level under the class's simple name.
     */
    private void logShow(String msg) {
        Log.e(TAG, msg);
    }
}

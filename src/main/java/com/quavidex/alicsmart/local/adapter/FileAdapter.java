/*
 * Shows folder paths followed by music tracks in one RecyclerView list. Positions below
 * files.size() are folder rows, and the rest index into musics, offset by files.size().
 * onBindViewHolder, getItem and getItemCount all use this split. When cloud music mode is off, a
 * track row is highlighted if its URL matches the track MediaManager currently holds. Taps pass
 * through a double-click guard to the listener from setOnItemClickListener, which is called
 * without a null check, so it must be set before any row is tapped.
 */
package com.quavidex.alicsmart.local.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.bean.MusicInfo;
import com.quavidex.alicsmart.music.MediaManager;
import com.quavidex.alicsmart.utils.DoubleClick;

import java.io.File;
import java.util.ArrayList;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.ViewHolder> {

    private static final String TAG = FileAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * Folder paths, shown first, in rows 0 to files.size()-1.
     */
    private ArrayList<String> files = new ArrayList<>();
    /**
     * Tracks shown after the folders, starting at row files.size().
     */
    private ArrayList<MusicInfo> musics = new ArrayList<>();
    private OnItemClickListener listener;

    public FileAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the contents with the given list's items without notifying the view, so the caller
     * must trigger a refresh; a null argument throws from addAll.
     */
    public void setFilesData(ArrayList<String> files) {
        this.files.clear();
        this.files.addAll(files);
    }

    public void setMusicsData(ArrayList<MusicInfo> musics) {
        this.musics.clear();
        this.musics.addAll(musics);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_local_file, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder mHolder, final int position) {
        // Example: with 2 folders and 3 tracks, positions 0 and 1 are folders, and positions 2 to
        // 4 map to musics 0 to 2.
        if (position < files.size()) {
            String filePath = files.get(position);
            File file = new File(filePath);
            mHolder.tvTitle.setText(file.getName());
            // Colour and icon are set on every bind because holders are recycled between folder
            // and track rows.
            mHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.text_deep_black));
            mHolder.iv_track.setImageResource(R.drawable.ic_folder_folder);
        } else {
            mHolder.tvTitle.setText(musics.get(position - files.size()).getTitle());
            // In cloud music mode, tracks are never highlighted.
            if (CSmartApplication.getInstance().getCloudMusic()) {
                mHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.text_deep_black));
                mHolder.iv_track.setImageResource(R.drawable.ic_folder_music);
            } else {
                // The current track is matched by URL, so the held MusicInfo must have a non-null
                // URL whenever it is non-null.
                if (MediaManager.getInstance().getMusicInfo() != null && MediaManager.getInstance().getMusicInfo().getUrl().equals(musics.get(position - files.size()).getUrl())) {
                    mHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.color_pink));
                    mHolder.iv_track.setImageResource(R.drawable.ic_folder_musicselect);
                } else {
                    mHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.text_deep_black));
                    mHolder.iv_track.setImageResource(R.drawable.ic_folder_music);
                }
            }
        }
        // A new listener is attached on each bind, and it reports the position captured at bind
        // time.
        mHolder.layItem.setOnClickListener(new DoubleClick.onNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // 防止快速连续点击事件
                listener.onItemClick(position);
            }
        });
    }

    /**
     * Returns a String for folder rows and a MusicInfo for track rows, so callers must check the
     * type.
     */
    public Object getItem(int position) {
        if (position < files.size()) {
            return files.get(position);
        } else {
            return musics.get(position - files.size());
        }
    }

    @Override
    public int getItemCount() {
        // The folder count plus the track count, which matches the split used in onBindViewHolder.
        return files.size() + musics.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        //hold the UI
        @Bind(R.id.tv_title)
        TextView tvTitle;
        @Bind(R.id.img_track)
        ImageView iv_track;
        @Bind(R.id.lay_item)
        RelativeLayout layItem;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    private void logShow(String msg) {
        // Logs at error level under the class's simple name.
        Log.e(TAG, msg);
    }

    public interface OnItemClickListener {
        void onItemClick(int postion);
    }
}

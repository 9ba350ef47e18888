/*
 * Keeps its own copy of the names and shows one per row. Clicks go to one listener by position,
 * after a one-second debounce. The view type comes from the preset array read at construction.
 */
package com.quavidex.alicsmart.local.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.utils.DoubleClick;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One row per name: genres, or playlist names. Names from the playlist_prefabrication array have
 * view type 0 and every other name view type 1, so a swipe menu can be offered for stored
 * playlists only.
 */
public class GenresAdapter extends RecyclerView.Adapter<GenresAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<String> names = new ArrayList<>();
    /**
     * Read once in the constructor; a name counts as preset only when it equals an entry exactly,
     * since List.contains uses equals.
     */
    private List<String> prefabrication;
    private OnItemClickListener listener;

    public GenresAdapter(Context context) {
        mContext = context;
        prefabrication = Arrays.asList(context.getResources().getStringArray(R.array.playlist_prefabrication));
    }

    /**
     * Copies the names into the adapter's own list. The caller must notify.
     */
    public void setData(ArrayList<String> names) {
        // Clearing before copying drops the old rows even when the new list is empty.
        this.names.clear();
        this.names.addAll(names);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return prefabrication.contains(names.get(position)) ? 0 : 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types inflate the same layout, so the type matters only to code that reads
        // getItemViewType.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_local_genres, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder mHolder, final int position) {
        mHolder.tvTitle.setText(names.get(position));
        // 防止快速连续点击事件
        mHolder.layItem.setOnClickListener(new DoubleClick.onNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The listener is called without a null check, so it must be set before rows can
                // be tapped; position is the one given at bind time.
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_title)
        TextView tvTitle;
        @Bind(R.id.lay_item)
        RelativeLayout layItem;

        ViewHolder(View view) {
            super(view);
            // Fills tvTitle and layItem through the generated ViewBinder, which is why these
            // fields are not private.
            ButterKnife.bind(this, view);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}

/*
 * Adds the track passed in the "info" extra to a playlist the user picks. onCreate reads the
 * track, then initUI builds the list and its adapter, and initData loads the playlist names from
 * SqlUtil into it. initUI must run before initData, because initData uses the adapter that initUI
 * creates. Tapping a name inserts the track into that playlist, shows a success or failure toast
 * and closes the screen. The create button opens CreatePlaylistFragment, and OnConfirm reloads the
 * names.
 */
package com.quavidex.alicsmart.local.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.activity.BaseActivity;
import com.quavidex.alicsmart.bean.MusicInfo;
import com.quavidex.alicsmart.dialog.CreatePlaylistFragment;
import com.quavidex.alicsmart.listener.OnConfirmListener;
import com.quavidex.alicsmart.local.adapter.GenresAdapter;
import com.quavidex.alicsmart.utils.SqlUtil;
import com.quavidex.alicsmart.utils.ToastUI;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;

import java.util.ArrayList;

public class AddPlaylistActivity extends BaseActivity implements OnConfirmListener, SwipeItemClickListener {

    private static final String TAG = AddPlaylistActivity.class.getSimpleName();

    @Bind(R.id.rv_list)
    RecyclerView rvPlaylist;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_create)
    TextView tvCreate;
    @Bind(R.id.img_left)
    ImageView imgLeft;

    private GenresAdapter mAdapter;
    /**
     * Holds the same names the adapter shows, so an adapter position indexes this list directly.
     */
    private ArrayList<String> playlist = new ArrayList<>();

    private MusicInfo musicInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        musicInfo = getIntent().getParcelableExtra("info");

        initUI();
        initData();
    }

    private void initData() {
        // Clearing first makes a reload after OnConfirm replace the names instead of adding them
        // twice.
        playlist.clear();
        playlist.addAll(SqlUtil.queryPlaylist());
        mAdapter.setData(playlist);
        mAdapter.notifyDataSetChanged();
    }

    private void initUI() {
        tvTitle.setText(R.string.local_add_playlist);
        imgLeft.setImageResource(R.drawable.icon_back);
        tvCreate.setVisibility(View.VISIBLE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvPlaylist.setHasFixedSize(true);
        rvPlaylist.setLayoutManager(layoutManager);

        mAdapter = new GenresAdapter(this);
        rvPlaylist.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new GenresAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The tapped position selects the playlist name; SqlUtil reports through its
                // boolean whether the insert succeeded.
                boolean result = SqlUtil.insertPlaylistTrack(musicInfo, playlist.get(position));
                if (result) {
                    ToastUI.showShort(getResources().getString(R.string.add_playlist_success, playlist.get(position)));
                } else {
                    ToastUI.showShort(R.string.add_playlist_failed);
                }
                // The screen closes after any insert attempt, whether it succeeded or failed.
                finish();
            }
        });
    }

    @Override
    protected int getContentView() {
        // Reuses the activity_local_music layout, which holds the list, title and create views
        // bound above.
        return R.layout.activity_local_music;
    }


    @Override
    protected boolean showPlayer() {
        return true;
    }

    private void logShow(String logString) {
        Log.e(TAG, logString);
    }


    @OnClick({R.id.lay_left, R.id.tv_create})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lay_left:
                finish();
                break;
            case R.id.tv_create:
                CreatePlaylistFragment playlistFragment = new CreatePlaylistFragment();
                // Shown with an empty tag, so nothing here can look the dialog up again by tag.
                playlistFragment.show(getSupportFragmentManager(), "");
                break;
        }
    }

    @Override
    public void OnConfirm(Object result) {
        // The result is ignored; every confirmation simply re-reads all playlist names.
        initData();
    }

    /**
     * Item taps are handled by the GenresAdapter listener set in initUI, not by this method.
     */
    @Override
    public void onItemClick(View itemView, int position) {

    }
}

/*
 * Shows the list of playlists in a swipe-menu RecyclerView: built-in names from a string array
 * come first, then playlists stored through SqlUtil. Tapping a row opens PlaylistTrackActivity
 * with the row's name in the "type" extra. A row of view type 1 gets a swipe delete item that
 * shows a confirmation dialog carrying the adapter position. The create button shows a dialog. The
 * activity implements OnConfirm and OnDeleteConfirm, which rebuild the list, and OnDeleteConfirm
 * first deletes the named playlist. initUI must run before initData, because initData uses the
 * adapter that initUI creates.
 */
package com.quavidex.alicsmart.local.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.activity.BaseActivity;
import com.quavidex.alicsmart.dialog.CreatePlaylistFragment;
import com.quavidex.alicsmart.dialog.DeletePlaylistDialogFragment;
import com.quavidex.alicsmart.listener.OnConfirmListener;
import com.quavidex.alicsmart.listener.OnDeletePlayListConfirmListener;
import com.quavidex.alicsmart.local.adapter.GenresAdapter;
import com.quavidex.alicsmart.utils.SqlUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.Collections;

public class PlaylistActivity extends BaseActivity implements OnDeletePlayListConfirmListener, OnConfirmListener, SwipeItemClickListener {
    private static final String TAG = PlaylistActivity.class.getSimpleName();
    @Bind(R.id.img_left)
    ImageView imgLeft;
    @Bind(R.id.rv_list)
    SwipeMenuRecyclerView rvPlaylist;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_create)
    TextView tvCreate;
    private GenresAdapter mAdapter;
    /**
     * Row order here matches adapter positions; the item click handler and OnDeleteConfirm both
     * index into this list by position.
     */
    private ArrayList<String> playlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        initData();
    }

    /**
     * Rebuilds from scratch, so repeated calls never duplicate rows. With 2 built-in names and 3
     * stored playlists, the stored ones land at indexes 2 to 4.
     */
    private void initData() {
        playlist.clear();
        String[] prefabrication = getResources().getStringArray(R.array.playlist_prefabrication);
        Collections.addAll(playlist, prefabrication);
        playlist.addAll(SqlUtil.queryPlaylist());
        mAdapter.setData(playlist);
        mAdapter.notifyDataSetChanged();
    }

    private void initUI() {
        tvTitle.setText(R.string.local_playlist);
        imgLeft.setImageResource(R.drawable.icon_back);
        tvCreate.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvPlaylist.setHasFixedSize(true);
        rvPlaylist.setLayoutManager(layoutManager);
        // mAdapter is created here, which is why initData can only run after initUI.
        mAdapter = new GenresAdapter(this);
        rvPlaylist.setItemViewSwipeEnabled(false);
        rvPlaylist.setSwipeMenuItemClickListener(mMenuItemClickListener);
        rvPlaylist.setSwipeMenuCreator(mSwipeMenuCreator);
        rvPlaylist.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new GenresAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(PlaylistActivity.this, PlaylistTrackActivity.class);
                intent.putExtra("type", playlist.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_playlist_music;
    }

    @Override
    protected boolean showPlayer() {
        return true;
    }

    private void logShow(String str) {
        Log.e(TAG, str);
    }

    /**
     * Both bound clicks share this handler and are told apart by view id: back finishes the
     * activity, and create shows the dialog.
     */
    @OnClick({R.id.lay_left, R.id.tv_create})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lay_left:
                PlaylistActivity.this.finish();
                break;
            case R.id.tv_create:
                CreatePlaylistFragment createPlaylist = new CreatePlaylistFragment();
                createPlaylist.show(getSupportFragmentManager(), "");

                break;
        }
    }

    @Override
    public void OnConfirm(Object object) {
        initData();
    }

    @Override
    public void onItemClick(View itemView, int position) {

    }

    @Override
    public void OnDeleteConfirm(int adapterPosition) {
        SqlUtil.deletePlaylist(playlist.get(adapterPosition));
        initData();
    }

    /**
     * RecyclerView的Item的Menu创建器。
     */
    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // The width is a dimension resource in pixels. Only rows whose view type is 1 get a
            // delete item; any other view type gets an empty menu and nothing to swipe open.
            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);
            if (viewType == 1) {
                int height = ViewGroup.LayoutParams.MATCH_PARENT;

                SwipeMenuItem deleteItem = new SwipeMenuItem(PlaylistActivity.this).setBackground(R.color.color_text_red).setText(R.string.delete)
                        .setTextColor(Color.WHITE).setTextSize(16).setWidth(width).setHeight(height);
                swipeRightMenu.addMenuItem(deleteItem);
            }
        }
    };
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // The menu is closed before the dialog opens. Deletion does not happen here but waits
            // for OnDeleteConfirm with the same position.
            menuBridge.closeMenu();
            int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            DeletePlaylistDialogFragment fragment = new DeletePlaylistDialogFragment(adapterPosition);
            fragment.show(getSupportFragmentManager(), "");
        }
    };

}

/*
 * Lists the genre names known to TrackManager and opens GenresTrackActivity for the genre the user
 * taps. onCreate builds the list and adapter in initUI before initData fills them, and the left
 * header area just closes the screen.
 */
package com.quavidex.alicsmart.local.activity;

import android.content.Intent;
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
import com.quavidex.alicsmart.local.adapter.GenresAdapter;
import com.quavidex.alicsmart.music.TrackManager;

import java.util.ArrayList;

public class GenresActivity extends BaseActivity {
    private static final String TAG = GenresActivity.class.getSimpleName();
    @Bind(R.id.rv_list)
    RecyclerView rvGeners;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_empty)
    TextView mTv_empty;
    @Bind(R.id.img_left)
    ImageView imgLeft;
    private GenresAdapter mAdapter;
    /**
     * Replaced by the list that TrackManager returns; tap positions index into it.
     */
    private ArrayList<String> genres = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initUI must run first because initData feeds mAdapter.
        initUI();
        initData();
    }

    private void initData() {
        genres = TrackManager.getInstance().getGenres();
        // With no genres the list is hidden and the empty notice is shown in its place.
        if (genres.size() > 0) {
            mAdapter.setData(genres);
            mAdapter.notifyDataSetChanged();
            mTv_empty.setVisibility(View.GONE);
        } else{
            rvGeners.setVisibility(View.GONE);
            mTv_empty.setVisibility(View.VISIBLE);
        }
    }

    private void initUI() {
        imgLeft.setImageResource(R.drawable.icon_back);
        tvTitle.setText(R.string.local_genres);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvGeners.setHasFixedSize(true);
        rvGeners.setLayoutManager(layoutManager);
        mAdapter = new GenresAdapter(this);
        rvGeners.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new GenresAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(GenresActivity.this, GenresTrackActivity.class);
                // GenresTrackActivity reads the 'type' key as its genre name and title.
                intent.putExtra("type", genres.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_local_music;
    }

    @Override
    protected boolean showPlayer() {
        return true;
    }

    private void logShow(String msg) {
        Log.e(TAG, msg);
    }

    @OnClick(R.id.lay_left)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lay_left:
                // This screen has no nested levels, so a tap on the back area closes it.
                finish();
                break;
        }
    }
}

package com.quavidex.alicsmart.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.adapter.TagGridViewAdapter;
import com.quavidex.alicsmart.fragment.CloudAlbumFragment;
import com.quavidex.alicsmart.weidge.GridScrollView;

import java.util.ArrayList;

/**
 * The albums of one cloud category: the category's tags in a grid (extras "id", "name" and
 * "list" from the cloud tab) and, below, the albums of the selected tag in a CloudAlbumFragment.
 * The first tag is selected at start.
 */
public class XmlyCategoryAlbumActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = XmlyCategoryAlbumActivity.class.getSimpleName();

    private int mCategoryId;
    private String mCategoryName;
    private ArrayList<String> mTagList = new ArrayList<String>();
    private TagGridViewAdapter mTagAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCategoryId = getIntent().getIntExtra("id", 0);
        mCategoryName = getIntent().getStringExtra("name");
        ArrayList<String> list = getIntent().getStringArrayListExtra("list");
        if (list != null) {
            mTagList.addAll(list);
        }
        logShow("mCategoryId:" + mCategoryId + " mCategoryName:" + mCategoryName + " tags:" + mTagList.size());
        initUI();
        showAlbums(0);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_cloud_category_album;
    }

    private void initUI() {
        ((ImageView) findViewById(R.id.img_left)).setImageResource(R.drawable.icon_back);
        ((TextView) findViewById(R.id.tv_title)).setText(mCategoryName);
        findViewById(R.id.lay_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_error).setVisibility(View.GONE);

        GridScrollView gvTag = (GridScrollView) findViewById(R.id.gview_tag);
        mTagAdapter = new TagGridViewAdapter(this, this, mTagList);
        gvTag.setAdapter(mTagAdapter);
        gvTag.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mTagAdapter.setSelectedPosition(position);
        mTagAdapter.notifyDataSetChanged();
        showAlbums(position);
    }

    /**
     * Puts a new CloudAlbumFragment for the tag at this position in place of the one showing; with
     * no tags, the albums of the whole category show.
     */
    private void showAlbums(int position) {
        Bundle args = new Bundle();
        args.putInt("id", mCategoryId);
        args.putString("name", mTagList.isEmpty() ? "" : mTagList.get(position));
        CloudAlbumFragment fragment = new CloudAlbumFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.lay_album, fragment).commit();
    }

    private void logShow(String msg) {
        Log.e(TAG, msg);
    }
}

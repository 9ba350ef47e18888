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
    private ArrayList<String> mTagList = new ArrayList<String>();
    private TagGridViewAdapter mTagAdapter;
    private GridScrollView gvTag;
    protected TextView tvTitle;
    protected TextView tvError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        loadCategory();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_cloud_category_album;
    }

    private void initUI() {
        ((ImageView) findViewById(R.id.img_left)).setImageResource(R.drawable.icon_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.lay_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvError = (TextView) findViewById(R.id.tv_error);
        gvTag = (GridScrollView) findViewById(R.id.gview_tag);
        gvTag.setOnItemClickListener(this);
    }

    /**
     * Shows the category the cloud tab hands over in the extras.
     */
    protected void loadCategory() {
        tvTitle.setText(getIntent().getStringExtra("name"));
        tvError.setVisibility(View.GONE);
        ArrayList<String> list = getIntent().getStringArrayListExtra("list");
        showTags(getIntent().getIntExtra("id", 0), list == null ? new ArrayList<String>() : list);
    }

    /**
     * Shows the tags of the category in the grid, the first one selected, and the albums of that tag.
     */
    protected void showTags(int categoryId, ArrayList<String> tags) {
        logShow("mCategoryId:" + categoryId + " tags:" + tags.size());
        mCategoryId = categoryId;
        mTagList = tags;
        mTagAdapter = new TagGridViewAdapter(this, this, mTagList);
        gvTag.setAdapter(mTagAdapter);
        showAlbums(0);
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

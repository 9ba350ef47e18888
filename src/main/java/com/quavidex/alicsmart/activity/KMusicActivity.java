package com.quavidex.alicsmart.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.adapter.TagGridViewAdapter;
import com.quavidex.alicsmart.bean.CloudCategoriesEntity;
import com.quavidex.alicsmart.bean.CloudCategoriesTagEntity;
import com.quavidex.alicsmart.cloudhttp.Categories;
import com.quavidex.alicsmart.cloudhttp.CategoriesTag;
import com.quavidex.alicsmart.fragment.CloudAlbumFragment;
import com.quavidex.alicsmart.weidge.GridScrollView;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * The audiobook screen: finds the cloud category titled R.string.cloud_category_audiobook, then
 * shows its tags in a grid and the albums of the selected tag in a CloudAlbumFragment, as the
 * category album screen does.
 */
public class KMusicActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = KMusicActivity.class.getSimpleName();

    private int mCategoryId;
    private ArrayList<String> mTagList = new ArrayList<String>();
    private TagGridViewAdapter mTagAdapter;
    private GridScrollView gvTag;
    private TextView tvError;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 20000:
                    logShow("MSG_GET_CATEGORY_SUCC");
                    ArrayList<CloudCategoriesEntity> categoryList = (ArrayList<CloudCategoriesEntity>) bundle.getSerializable("list");
                    CloudCategoriesEntity audiobook = null;
                    for (CloudCategoriesEntity category : categoryList) {
                        if (getString(R.string.cloud_category_audiobook).equals(category.getTitle())) {
                            audiobook = category;
                        }
                    }
                    if (audiobook == null) {
                        tvError.setText(R.string.cloud_no_albums);
                        break;
                    }
                    mCategoryId = audiobook.getId();
                    try {
                        CategoriesTag.getInstance(KMusicActivity.this, mHandler).getCategorieTagById(mCategoryId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 20040:
                    logShow("MSG_GET_CATEGORY_TAG_SUCC");
                    ArrayList<CloudCategoriesTagEntity> tagList = (ArrayList<CloudCategoriesTagEntity>) bundle.getSerializable("list");
                    mTagList.clear();
                    for (CloudCategoriesTagEntity tag : tagList) {
                        mTagList.add(tag.getName());
                    }
                    tvError.setVisibility(View.GONE);
                    mTagAdapter = new TagGridViewAdapter(KMusicActivity.this, KMusicActivity.this, mTagList);
                    gvTag.setAdapter(mTagAdapter);
                    showAlbums(0);
                    break;
                case 20001:
                case 20041:
                    logShow("MSG_GET_CATEGORY_FAIL " + msg.what);
                    tvError.setText(R.string.network_error);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        try {
            Categories.getInstance(this, mHandler).getCategories();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_cloud_category_album;
    }

    private void initUI() {
        ((ImageView) findViewById(R.id.img_left)).setImageResource(R.drawable.icon_back);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.cloud_category_audiobook);
        findViewById(R.id.lay_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvError = (TextView) findViewById(R.id.tv_error);
        tvError.setText(R.string.cloud_data_loading);
        gvTag = (GridScrollView) findViewById(R.id.gview_tag);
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

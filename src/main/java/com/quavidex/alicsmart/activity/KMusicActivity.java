/*
 * Works in two steps through one handler. loadCategory asks Categories for the category list. On
 * success the handler picks the audiobook category, keeps its id and asks CategoriesTag for its
 * tags. On that success it passes the tag names and the stored id to the inherited showTags. A
 * failure in either step puts the network error in tvError, which otherwise holds the loading or
 * no-albums text.
 */
package com.quavidex.alicsmart.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.bean.CloudCategoriesEntity;
import com.quavidex.alicsmart.bean.CloudCategoriesTagEntity;
import com.quavidex.alicsmart.cloudhttp.Categories;
import com.quavidex.alicsmart.cloudhttp.CategoriesTag;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * The audiobook screen: finds the cloud category titled R.string.cloud_category_audiobook and its
 * tags, then shows them as the category album screen does.
 */
public class KMusicActivity extends XmlyCategoryAlbumActivity {
    private static final String TAG = KMusicActivity.class.getSimpleName();

    /**
     * Set in the category step and read in the tag step, so the tags are shown under the category
     * they were asked for.
     */
    private int mAudiobookId;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Answers that arrive after the screen began finishing are dropped, and its views stay
            // untouched.
            if (isFinishing()) {
                return;
            }
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case Categories.MSG_GET_CATEGORY_SUCC:
                    logShow("MSG_GET_CATEGORY_SUCC");
                    ArrayList<CloudCategoriesEntity> categoryList = (ArrayList<CloudCategoriesEntity>) bundle.getSerializable("list");
                    CloudCategoriesEntity audiobook = null;
                    // There is no break, so if several categories share the title, the last one in
                    // the list is used.
                    for (CloudCategoriesEntity category : categoryList) {
                        if (getString(R.string.cloud_category_audiobook).equals(category.getTitle())) {
                            audiobook = category;
                        }
                    }
                    // Without a match the tags are never asked for, and the no-albums text
                    // replaces the loading text.
                    if (audiobook == null) {
                        tvError.setText(R.string.cloud_no_albums);
                        break;
                    }
                    mAudiobookId = audiobook.getId();
                    try {
                        CategoriesTag.getInstance(KMusicActivity.this, mHandler).getCategorieTagById(mAudiobookId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case CategoriesTag.MSG_GET_CATEGORY_TAG_SUCC:
                    logShow("MSG_GET_CATEGORY_TAG_SUCC");
                    ArrayList<CloudCategoriesTagEntity> tagList = (ArrayList<CloudCategoriesTagEntity>) bundle.getSerializable("list");
                    // Only the tag names are passed on, in the order they were received.
                    ArrayList<String> tags = new ArrayList<String>();
                    for (CloudCategoriesTagEntity tag : tagList) {
                        tags.add(tag.getName());
                    }
                    // The status text is hidden only once the tags are at hand.
                    tvError.setVisibility(View.GONE);
                    showTags(mAudiobookId, tags);
                    break;
                // A failure in either step ends the flow with the network error text.
                case Categories.MSG_GET_CATEGORY_FAIL:
                case CategoriesTag.MSG_GET_CATEGORY_TAG_FAIL:
                    logShow("MSG_GET_CATEGORY_FAIL " + msg.what);
                    tvError.setText(R.string.network_error);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Asks for the categories; the audiobook one's tags follow in the handler.
     */
    @Override
    protected void loadCategory() {
        // The title is set before the request, and the loading text stays until the handler
        // replaces it.
        tvTitle.setText(R.string.cloud_category_audiobook);
        tvError.setText(R.string.cloud_data_loading);
        try {
            Categories.getInstance(this, mHandler).getCategories();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void logShow(String msg) {
        Log.e(TAG, msg);
    }
}

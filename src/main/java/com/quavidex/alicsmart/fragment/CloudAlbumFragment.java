/*
 * Lists the albums of one category id and tag name, taken from the fragment arguments, fetching
 * them from HotAlbums ten per page, and opens XmlyTrackActivity for a tapped album. HotAlbums
 * reports back through mHandler. A success message carries the page number, the total count and
 * that page's albums, which are appended to mCategoryAlbumsList. A failure shows the list again
 * and raises a toast. Pulling at the list end asks for the page after mCurAlbumPager. onAttach
 * must store activity before onCreateView runs, and initUI must build the adapter before loadData
 * starts a request, since both are used when a reply arrives.
 */
package com.quavidex.alicsmart.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.activity.XmlyTrackActivity;
import com.quavidex.alicsmart.adapter.CloudAlbumsAdapter;
import com.quavidex.alicsmart.bean.CloudAlbumsEntity;
import com.quavidex.alicsmart.cloudhttp.HotAlbums;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class CloudAlbumFragment extends Fragment{
	private static final String TAG = "CloudAlbumFragment";
	private Activity activity;

	/**
	 * Page size sent with every request and used in the end-of-list check in onRefresh.
	 */
	private final static int PAGER_NUM=10;
	/**
	 * Sent by mHandler to itself to end the pull-to-refresh animation 100 ms after each reply.
	 */
	private final int REFRESH_COMPLETED = 100;
	private int mCurAlbumPager; //当前的page
	/**
	 * Total reported by the last successful reply; onRefresh uses it to decide whether another
	 * page exists.
	 */
	private int mAlbumNumTotal; //返回的专辑的总数
	private int mCategoryId; // 每个分类id
	private String mTagName; //每个子分类名称
	private List<CloudAlbumsEntity> mCategoryAlbumsList = new ArrayList<CloudAlbumsEntity>();
	private CloudAlbumsAdapter mAlbumsAdapter;

	private View mLoading;
	private View mLoadingHint;
	private PullToRefreshListView mListViewAlbums;

	// 子线程Handler向ui线程发送消息
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case REFRESH_COMPLETED:
						mListViewAlbums.onRefreshComplete();
						break;
					case HotAlbums.MSG_GET_CATEGORY_ALBUM_SUCC:
						log("MSG_GET_CATEGORY_ALBUM_SUCC");
						//update adapter data
						Bundle data = msg.getData();
						// Page number and total come from the reply, so mCurAlbumPager only
						// advances once a page has actually arrived.
						mCurAlbumPager = data.getInt("pager");
						mAlbumNumTotal = data.getInt("count");
						ArrayList<CloudAlbumsEntity> albumlist = (ArrayList<CloudAlbumsEntity>) data.getSerializable("album");
						// Pages are appended, not replaced, so earlier albums stay in
						// mCategoryAlbumsList. This is the list the adapter was constructed with
						// and the one item clicks read from.
						mCategoryAlbumsList.addAll(albumlist);
						mAlbumsAdapter.refresh(albumlist);
						if(mCategoryAlbumsList!= null){
								log("mHandler..mCurAlbumPager:"+mCurAlbumPager+" mAlbumNumTotal:"+mAlbumNumTotal);
								log("mHandler..mCategoryId:"+mCategoryId+" mTagName:"+mTagName);
								log("mHandler mCategoryAlbumsList sizeof:"+mCategoryAlbumsList.size());
						}
						updateUI();
						mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETED, 100);
						break;
					case HotAlbums.MSG_GET_CATEGORY_ALBUM_FAIL:
						//stop loading
						log("MSG_GET_CATEGORY_ALBUM_FAIL");
						// Puts the list back in view after a failed request so the screen does not
						// stay on the spinner, and ends the pull so that another pull asks again.
						setLoadingShown(false);
						mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETED, 100);
						showNetworkErrorToast();
						break;
				}
				super.handleMessage(msg);
			}
		};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		log("onCreate...");
		// Missing arguments leave the id at 0 and the tag name null, and both are sent as they are
		// with every request.
		final Bundle bundle = getArguments();
		if (bundle != null) {
			mTagName = bundle.getString("name");
			mCategoryId = bundle.getInt("id", 0);
			log("onCreate..mCategoryId:"+mCategoryId+" mTagName:"+mTagName);
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		log("onAttach ... ");
		super.onAttach(activity);
	}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        log("onCreateView ... mTagName:"+mTagName);
        View rootView = inflater.inflate(R.layout.fragment_cloud_album, container, false);
        mListViewAlbums = (PullToRefreshListView) rootView.findViewById(R.id.listview_album);
        mLoading = rootView.findViewById(R.id.progressbar_loading);
        mLoadingHint = rootView.findViewById(R.id.tv_loadinghint);
        initVariable();
        initUI();
        loadData();
        return rootView;
    }

	private void initVariable() {
	}

	
	private void initUI() {
		mAlbumsAdapter = new CloudAlbumsAdapter(activity, mCategoryAlbumsList);
		mListViewAlbums.setAdapter(mAlbumsAdapter);
        mListViewAlbums.setClickable(true);
		mListViewAlbums.setOnItemClickListener(mItemClickListener);
		
		//Set PullToRefresh Mode 
		mListViewAlbums.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		
		//Set OnRefreshListener
		mListViewAlbums.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					log("onRefresh = mCurAlbumPager:"+mCurAlbumPager);
					int index = mCurAlbumPager+1;
					log("onRefresh = mCurAlbumPager:"+mCurAlbumPager+"  index:"+index);
					// A page is requested while its first item can still exist. With a total of
					// 25, page 3 gives 30 <= 35 and is fetched, while page 4 gives 40 <= 35 and
					// the pull just ends.
					if(index*PAGER_NUM <= mAlbumNumTotal+PAGER_NUM){
						getMoreData(index);
					}else{
						mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETED, 100);
					}
			}
		});
		
		// The list stays hidden behind the spinner until the first success or failure message
		// arrives.
		setLoadingShown(true);
	}
	
	private void getMoreData(int pager){
		try {
			// A new HotAlbums is made for each request and all of them share mHandler; a
			// JSONException is only printed here.
			HotAlbums hotalbums = new HotAlbums(activity,mHandler);
			hotalbums.getHotAlbumsByTag(mCategoryId, mTagName, pager, PAGER_NUM);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void loadData() {
		// Clearing first means a recreated view starts again from page 1 with an empty list.
		mCategoryAlbumsList.clear();
		try {
			HotAlbums hotalbums = new HotAlbums(activity,mHandler);
			hotalbums.getHotAlbumsByTag(mCategoryId, mTagName, 1, PAGER_NUM);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void updateUI() {
		setLoadingShown(false);
		// setLoadingShown runs directly on mHandler's thread, while notifyDataSetChanged is posted
		// through runOnUiThread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
                if (activity != null) {
                    mAlbumsAdapter.notifyDataSetChanged();
                }
			}
		});
	}

	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			log("mItemClickListener  arg2:"+arg2+"  arg3:"+arg3);
			// The row id arg3, not the position arg2, is what gets used as the index into
			// mCategoryAlbumsList.
			goToStartTrackActivity((int)arg3);
		}
	};

	private void goToStartTrackActivity(int aPosition) {
		log("goToStartTrackActivity");
		log("albumId:"+mCategoryAlbumsList.get(aPosition).getId());
		log("albumName:"+mCategoryAlbumsList.get(aPosition).getTitle());
        Intent intent=new Intent();
        intent.setClass(activity, XmlyTrackActivity.class) ;
		// Passes the album's track count, its id under the key track_id, its title and its large
		// cover URL as extras.
		intent.putExtra("count", mCategoryAlbumsList.get(aPosition).getTracks_count());
		intent.putExtra("track_id", mCategoryAlbumsList.get(aPosition).getId());
		intent.putExtra("title", mCategoryAlbumsList.get(aPosition).getTitle());
		intent.putExtra("url", mCategoryAlbumsList.get(aPosition).getCover_url_large());
        startActivity(intent);
    }

    /**
     * Shows either the spinner with its hint or the list, never both: true once from initUI, false
     * on each reply.
     */
    public void setLoadingShown(boolean isLoading) {
		if (isLoading) {
			mListViewAlbums.setVisibility(View.GONE);
			mLoading.setVisibility(View.VISIBLE);
			mLoadingHint.setVisibility(View.VISIBLE);
		} else {
			mListViewAlbums.setVisibility(View.VISIBLE);
			mLoading.setVisibility(View.GONE);
			mLoadingHint.setVisibility(View.GONE);
		}
	}

	private void showNetworkErrorToast(){
		Toast.makeText(activity, activity.getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
	}

	private void log(String msg) {
		// Every message in this fragment is logged at error level under TAG.
		Log.e(TAG, msg);
	}
	
}

/*
 * Shows a grid of cloud channel items for the connected device and buttons for fixed cloud
 * categories. Category lists come from the Categories and CategoriesTag singletons as messages to
 * mHandler; each success is handled after a one-second delay. Tapping a category button loads its
 * tags and opens XmlyCategoryAlbumActivity. The grid is filled six items at a time from an ALink
 * channel-detail request and pages through with the from cursor. A grid tap sends a quick-play
 * request. Results and errors come back as broadcasts to CSmartReceiver, which switches between
 * the grid, the error text and the refresh button.
 */
package com.quavidex.alicsmart.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.business.alink.ALinkBusinessEx;
import com.aliyun.alink.page.soundbox.bluetooth.music.SpeechManager;
import com.aliyun.alink.pal.business.ALinkManager;
import com.aliyun.alink.sdk.net.anet.api.AError;
import com.aliyun.alink.sdk.net.anet.api.transitorynet.TransitoryRequest;
import com.aliyun.alink.sdk.net.anet.api.transitorynet.TransitoryResponse;
import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.activity.KMusicActivity;
import com.quavidex.alicsmart.activity.MainActivity;
import com.quavidex.alicsmart.activity.XmlyCategoryAlbumActivity;
import com.quavidex.alicsmart.adapter.GridViewAdapter;
import com.quavidex.alicsmart.bean.AliData;
import com.quavidex.alicsmart.bean.CloudCategoriesEntity;
import com.quavidex.alicsmart.bean.CloudCategoriesTagEntity;
import com.quavidex.alicsmart.cloudhttp.Categories;
import com.quavidex.alicsmart.cloudhttp.CategoriesTag;
import com.quavidex.alicsmart.dialog.ToastDialogFragment;
import com.quavidex.alicsmart.utils.Constants;
import com.quavidex.alicsmart.utils.MusicUtils;
import com.quavidex.alicsmart.utils.ToastUI;
import com.quavidex.alicsmart.weidge.GridScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 蓝牙阿里云界面
 */
public class CloudFragment extends Fragment implements View.OnClickListener, android.widget.AdapterView.OnItemClickListener {
    private static final String TAG = CloudFragment.class.getSimpleName();

    /**
     * Indices into mConTag and mConCategory; CATEGORY_FIX_NUM is the size of both arrays and the
     * bound of the matching loop in parseData.
     */
    private static final int CATEGORY_AUDIOBOOK = 0;
    private static final int CATEGORY_MUSIC = 1;
    private static final int CATEGORY_ENTERTAINMENT = 2;
    private static final int CATEGORY_CROSSTALK = 3;
    private static final int CATEGORY_CHILDREN = 4;
    private static final int CATEGORY_FIX_NUM = 5;

    /**
     * Milliseconds after which MSG_CLOSE_DIALOG closes a progress dialog that no response has
     * dismissed.
     */
    private static final int TIME_DELAY = 15000;

    //"有声书","音乐","娱乐","相声小品","儿童"
    private CloudCategoriesEntity[] mConCategory = new CloudCategoriesEntity[CATEGORY_FIX_NUM];
    /**
     * Localized titles of the fixed categories, filled by initVariable(); parseData() compares
     * server titles against them, so initVariable() must run before any category message is
     * handled.
     */
    private String[] mConTag;

    /**
     * Names copied from mCategoryTagList by getTagData() and passed to XmlyCategoryAlbumActivity
     * as the "list" extra.
     */
    private ArrayList<String> mTagList = new ArrayList<String>();

    /**
     * Every category received so far; each success message appends to it rather than replacing it,
     * and parseData() rescans the whole list.
     */
    private List<CloudCategoriesEntity> mCategoryALLList = new ArrayList<CloudCategoriesEntity>();
    /**
     * Categories whose title matches none of the fixed titles, rebuilt from scratch on every
     * parseData() call.
     */
    private List<CloudCategoriesEntity> mDynaCategoryList = new ArrayList<CloudCategoriesEntity>();
    /**
     * Replaced, not merged, by the list in each tag-success message.
     */
    private List<CloudCategoriesTagEntity> mCategoryTagList = new ArrayList<CloudCategoriesTagEntity>();

    private GridViewAdapter mGviewAdpter;
    private Context mContext;
    private ProgressDialog mProgressDialog;
    private CSmartReceiver mReceiver;

    private GridScrollView gvCategory;
    private ImageView mImg_refresh;//刷新音乐列表的按钮
    private TextView tvError;

    /**
     * Read from ALinkManager on each getMusicList() call and reused as the uuid parameter of the
     * quick-play request in onItemClick().
     */
    private String mBluetoothUUID = "";
    private static final int MSG_CLOSE_DIALOG = 10000;
    /**
     * mTagName and mCategoryId are set in goToStartNextContext() when tags are requested and read
     * by the delayed tag-success runnable, which runs after that method has returned.
     */
    private String mTagName;
    private int mCategoryId;
    /**
     * Category the user asked for before categories had loaded. The category-success path reopens
     * it unless it is still CATEGORY_AUDIOBOOK or the server sent no such category, then clears it.
     */
    private int select_statue = CATEGORY_AUDIOBOOK;//选择第几个按钮
    /**
     * Handler created on the main thread; it receives both the fragment's own dialog timeout and
     * the results that Categories and CategoriesTag post to it.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // mContext is null after onDestroyView(), so messages that arrive once the view is
            // gone are dropped here.
            if (null == mContext)
                return;
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case MSG_CLOSE_DIALOG:
                    log("MSG_CLOSE_DIALOG");
                    dismissDialog();
                    break;
                case Categories.MSG_GET_CATEGORY_SUCC:
                    log("MSG_GET_CATEGORY_SUCC");
                    // The category list is applied one second after the message; the Bundle is
                    // captured by the runnable.
                    this.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            ArrayList<CloudCategoriesEntity> categoryList = (ArrayList<CloudCategoriesEntity>) bundle.getSerializable("list");
                            // Appends the received list, then parseData() fills mConCategory so a
                            // pending category choice can be reopened below.
                            mCategoryALLList.addAll(categoryList);
                            log("mCategoryALLList sizeof:" + mCategoryALLList.size());
                            parseData();
                            dismissDialog();
                            if (select_statue != CATEGORY_AUDIOBOOK && mConCategory[select_statue] != null)
                                goToStartNextContext(select_statue);
                            select_statue = CATEGORY_AUDIOBOOK;
                        }
                    }, 1000);
                    break;
                case Categories.MSG_GET_CATEGORY_FAIL:
                    log("MSG_GET_CATEGORY_FAIL");
                    dismissDialog();
                    break;
                case CategoriesTag.MSG_GET_CATEGORY_TAG_SUCC:
                    log("MSG_GET_CATEGORY_TAG_SUCC");
                    this.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            dismissDialog();
                            mCategoryTagList.clear();
                            // The old list is cleared and then the field is pointed at the
                            // deserialized list from the bundle.
                            mCategoryTagList = (ArrayList<CloudCategoriesTagEntity>) bundle.getSerializable("list");
                            getTagData();

                            // Opens the album screen only when none is already running, so
                            // repeated tag responses do not stack copies.
                            if (!CSmartApplication.getInstance().isActivityExist(XmlyCategoryAlbumActivity.class)) {
                                goToStartCategoryAlbumActivity();
                            }
                        }
                    }, 1000);
                    break;
                case CategoriesTag.MSG_GET_CATEGORY_TAG_FAIL:
                    log("MSG_GET_CATEGORY_TAG_FAIL");
                    dismissDialog();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * For each received category, checks every fixed title; a match stores it at that index in
     * mConCategory, otherwise it goes to mDynaCategoryList. Example: if the server sends three
     * categories whose titles equal mConTag[1], mConTag[4] and an unknown title, mConCategory[1]
     * and [4] are set and only the third lands in mDynaCategoryList. When two received categories
     * share a fixed title, the later one wins.
     */
    private void parseData() {
        boolean isAdd = false;
        //清空列表
        mDynaCategoryList.clear();
        for (int i = 0; i < mCategoryALLList.size(); i++) {
            for (int j = 0; j < CATEGORY_FIX_NUM; j++) {
                // isAdd records whether any fixed slot took this entry, and it is reset after each
                // entry.
                if (mConTag[j].equals(mCategoryALLList.get(i).getTitle())) {
                    mConCategory[j] = mCategoryALLList.get(i);
                    isAdd = true;
                }
            }
            if (!isAdd)
                mDynaCategoryList.add(mCategoryALLList.get(i));

            isAdd = false;
        }
    }

    /**
     * Paging cursor for getMusicList(): "0" requests the first page, "-1" marks that the last page
     * was passed, and any other value is the item id of the last grid entry.
     */
    String from = "0";
    private boolean hasDevice = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cloud, container, false);
        mContext = getContext();
        // Sets the field; the local hasDevice below re-reads the same flag to choose the initial
        // visibility.
        this.hasDevice = CSmartApplication.getInstance().getHasDevice();

        // The order matters: titles must exist before category results can be parsed, and the
        // adapter and views from initUI() must exist before loadData() or getMusicList() can touch
        // them.
        initVariable();
        initUI(view);
        loadData();

        boolean hasDevice = CSmartApplication.getInstance().getHasDevice();
        if (hasDevice) {
            gvCategory.setVisibility(View.VISIBLE);
            tvError.setVisibility(View.GONE);
        } else {
            gvCategory.setVisibility(View.GONE);
            tvError.setVisibility(View.VISIBLE);
            tvError.setText(R.string.toast_no_device);
        }

        // Registered on the host activity here and unregistered in onDestroyView(), so the
        // receiver lives exactly as long as this view.
        mReceiver = new CSmartReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.ACTION_UPDATE_DEVICE);
        filter.addAction(Constants.ACTION_ALIDATA_SUC);
        filter.addAction(Constants.ACTION_UPDATE_APP);
        filter.addAction(Constants.ACTION_NETERROR_SUCCESS);
        getActivity().registerReceiver(mReceiver, filter);

        // Loads the first grid page straight away; on an empty adapter with from "0", the request
        // starts from "0".
        getMusicList();
        return view;
    }

    //获取音乐列表
    public void getMusicList() {

        // Each early return below dismisses any progress dialog, because callers such as the
        // tv_other click show one before calling.
        mBluetoothUUID = ALinkManager.getInstance().getUUID();
        log("mBluetoothUUID: " + mBluetoothUUID);

        // With no device connected no request is made; onCreateView has already shown the
        // no-device text in that case.
        if (!CSmartApplication.getInstance().getHasDevice()) {

            dismissDialog();

            return;
        }

        //本地播放的状态下，不能切换音乐
        if (MusicUtils.getInstance().getAudioMode() == AudioManager.MODE_IN_COMMUNICATION) {
            dismissDialog();

            ToastDialogFragment fragment = new ToastDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString(Constants.INTENT_TOAST, getString(R.string.audio_no_device));
            fragment.setArguments(bundle);
            fragment.show(getActivity().getSupportFragmentManager(), "");

            return;
        }

        // An empty UUID means no device id to send, so nothing is requested.
        if (TextUtils.isEmpty(mBluetoothUUID)) {
            dismissDialog();
            return;
        }

        //如果不是从-1开始，并且音乐多于一首(一页)，则处于加载模式，否则刷新模式。
        if (mGviewAdpter.getCount() > 0 && !from.equals("-1")) {
            // Load-more mode: the next page starts after the last grid entry. Example: with six
            // items whose last id is "812", from becomes "812"; a null item leaves from unchanged.
            AliData itemBean = (AliData) mGviewAdpter.getItem(mGviewAdpter.getCount() - 1);
            if (null != itemBean)
                from = itemBean.getItemId();

        } else if (from.equals("-1")) {
            from = "0";
        }

        tvError.setVisibility(View.GONE);

        // Asks for six entries starting after from; the other parameter values are passed
        // unchanged as literals.
        TransitoryRequest req = new TransitoryRequest();
        req.setMethod("mtop.openalink.pal.channeldetaillist.get");
        req.putParam("uuid", mBluetoothUUID);
        req.putParam("from", from);
        req.putParam("size", "6");
        req.putParam("direct", "1");
        req.putParam("channelId", "1.0");
        req.putParam("channelType", "7");
        req.putParam("collectionId", "0");

        ALinkBusinessEx mALinkBusiness = new ALinkBusinessEx();
        // ALinkBusinessEx calls back with either onSuccess or onFailed; both broadcast, and
        // CSmartReceiver updates the views.
        mALinkBusiness.request(req, new ALinkBusinessEx.IListener() {
            @Override
            public void onSuccess(TransitoryRequest transitoryRequest, TransitoryResponse transitoryResponse) {
                log("getMusicList: " + transitoryResponse.data.toString());

                // Closes the dialog one second later, while the list is parsed at once.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                    }
                }, 1000);

                ParseMusicList(transitoryResponse.data.toString());

                // Received by this fragment's own CSmartReceiver, which shows the grid and hides
                // the error text and refresh button.
                Intent intent = new Intent(Constants.ACTION_ALIDATA_SUC);
                CSmartApplication.getInstance().sendBroadcast(intent);
            }

            @Override
            public void onFailed(TransitoryRequest transitoryRequest, AError aError) {
                log("getMusicList: " + aError.getMsg());
                log("getMusicList" + aError.getCode());
                log("getMusicList" + aError.getSubCode());

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                    }
                }, 1000);

                // A non-empty INTENT_ERROR extra makes CSmartReceiver clear the grid and show this
                // text, as long as a device is still reported.
                Intent intent = new Intent(Constants.ACTION_UPDATE_DEVICE);
                intent.putExtra(Constants.INTENT_ERROR, CSmartApplication.getInstance().getString(R.string.get_music_error));
                CSmartApplication.getInstance().sendBroadcast(intent);
            }
        });
    }

    //解析返回的json数据
    private void ParseMusicList(String data) {
        // Uses fastjson; a response without "datas" yields null and leaves the grid and from
        // unchanged.
        JSONArray jsonArray = JSON.parseObject(data).getJSONArray("datas");
        if (jsonArray != null) {
            if (jsonArray.size() != 0) {
                // The grid shows only the current page, so the previous page is dropped only when
                // a non-empty page has arrived.
                mGviewAdpter.clear();//当更新数据的时候一定要先清空之前的数据
                gvCategory.setVisibility(View.VISIBLE);
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (null != jsonObject) {
                        AliData itemBean = new AliData();
                        itemBean.setTitle(jsonObject.getString("name"));
                        itemBean.setImageUrl(jsonObject.getString("logo"));
                        itemBean.setSongUrl(jsonObject.getString("playUrl"));
                        itemBean.setItemId(jsonObject.getString("id"));
                        itemBean.setOutId(jsonObject.getString("outId"));
                        itemBean.setCollectionId(jsonObject.getString("collectionId"));
                        mGviewAdpter.addItem(itemBean);
                    }
                }
                mGviewAdpter.notifyDataSetChanged();
            } else if (!from.equals("0")) {
                //如果不是从-1开始算，则代表是翻页到最后一页了，故需要刷新
                // An empty first page ends there.
                from = "-1";
                // Recursing with from "-1" makes getMusicList() reset from to "0" and fetch the
                // first page again, so paging wraps around. Example: after pages starting at "0"
                // and "812", an empty page at "915" leads to a new request from "0".
                getMusicList();
            }
        }
    }

    /**
     * Asynchronous; the outcome arrives as MSG_GET_CATEGORY_SUCC or MSG_GET_CATEGORY_FAIL on
     * mHandler, and a JSONException only gets logged.
     */
    private void loadData() {
        try {
            Categories.getInstance(mContext, mHandler).getCategories();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The crosstalk slot is filled too, although no click handler in this fragment opens it.
     */
    private void initVariable() {
        mConTag = new String[CATEGORY_FIX_NUM];
        mConTag[CATEGORY_AUDIOBOOK] = getResources().getString(R.string.cloud_category_audiobook);
        mConTag[CATEGORY_MUSIC] = getResources().getString(R.string.cloud_category_music);
        mConTag[CATEGORY_ENTERTAINMENT] = getResources().getString(R.string.cloud_category_entertainment);
        mConTag[CATEGORY_CROSSTALK] = getResources().getString(R.string.cloud_category_crosstalk);
        mConTag[CATEGORY_CHILDREN] = getResources().getString(R.string.cloud_category_children);
    }

    /**
     * Binds the buttons and the grid; the adapter is created here, so getMusicList() and
     * ParseMusicList() rely on this having run.
     */
    private void initUI(View view) {
        tvError = (TextView) view.findViewById(R.id.tv_error);

        view.findViewById(R.id.rl_category_music).setOnClickListener(this);
        view.findViewById(R.id.rl_category_entertainment).setOnClickListener(this);
        view.findViewById(R.id.rl_category_children).setOnClickListener(this);
        view.findViewById(R.id.rl_category_audiobook).setOnClickListener(this);

        gvCategory = (GridScrollView) view.findViewById(R.id.gview_category);
        mImg_refresh = (ImageView) view.findViewById(R.id.img_refresh);//刷新音乐列表的按钮
        mImg_refresh.setOnClickListener(this);
        // The adapter holds the AliData items that paging reads back by position.
        mGviewAdpter = new GridViewAdapter(mContext, getActivity());
        gvCategory.setAdapter(mGviewAdpter);

        TextView tvOther = (TextView) view.findViewById(R.id.tv_other);
        tvOther.setOnClickListener(this);

        gvCategory.setOnItemClickListener(this);
    }

    /**
     * True when either the Wi-Fi or the mobile network reports CONNECTED; getNetworkInfo may
     * return null for a type the device lacks, which counts as not connected.
     */
    private boolean checkNetWork() {
        boolean isGprstrue = false;
        boolean isWifitrue = false;
        ConnectivityManager mConnectivityManager = (ConnectivityManager) CSmartApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobNetInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if (wifiNetInfo != null) {
            isWifitrue = (wifiNetInfo.getState() == NetworkInfo.State.CONNECTED);
        }
        if (mobNetInfo != null) {
            isGprstrue = (mobNetInfo.getState() == NetworkInfo.State.CONNECTED);
        }
        return isWifitrue || isGprstrue;
    }

    /**
     * Either starts a category reload and remembers the choice, or requests the tags of an already
     * loaded category; the tag result later opens the album screen through mHandler. Offline, only
     * a toast is shown.
     */
    public void goToStartNextContext(int category) {
        if (checkNetWork()) {
            if (mConCategory[category] == null) {
                //分类尚未加载，记录选择的分类，加载完成后再打开
                select_statue = category;
                showDialog();
                loadData();
            } else {
                // The dialog stays up until a tag message arrives or the 15-second timeout fires;
                // if the request throws, it is closed here.
                showDialog();
                try {
                    CategoriesTag.getInstance(mContext, mHandler).getCategorieTagById(mConCategory[category].getId());
                    mTagName = mConCategory[category].getTitle();
                    mCategoryId = mConCategory[category].getId();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissDialog();
                }
            }
        } else {
            ToastUI.showShort(R.string.network_error);
        }
    }

    @Override
    public void onClick(View v) {
        // Audiobook opens KMusicActivity directly instead of loading cloud tags, unlike music,
        // entertainment and children.
        switch (v.getId()) {
            case R.id.rl_category_music:
                goToStartNextContext(CATEGORY_MUSIC);
                break;
            case R.id.rl_category_audiobook:
                Intent intent = new Intent(getActivity(), KMusicActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_category_entertainment:
                goToStartNextContext(CATEGORY_ENTERTAINMENT);
                break;
            case R.id.rl_category_children:
                goToStartNextContext(CATEGORY_CHILDREN);
                break;

            // Fetches the next page, or the first after wrapping, using the cursor logic in
            // getMusicList().
            case R.id.tv_other:
                //刷新音乐列表
                if (CSmartApplication.getInstance().getHasDevice()) {
                    showDialog();
                    getMusicList();
                }
                break;
            // Hides the error views and asks other components, via broadcast and a BLE status
            // check, to recover; the dialog closes on ACTION_NETERROR_SUCCESS or after the
            // timeout.
            case R.id.img_refresh:
                tvError.setVisibility(View.GONE);
                mImg_refresh.setVisibility(View.GONE);
                getActivity().sendBroadcast(new Intent(Constants.ACTION_NETERROR_REFRESH));
                SpeechManager.getInstance().checkBleStatus();
                showDialog();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored entirely while the application reports an animation running.
        if (!CSmartApplication.getInstance().isAnimation()) {
            //本地播放的状态下，不能切换音乐
            if (MusicUtils.getInstance().getAudioMode() == AudioManager.MODE_IN_COMMUNICATION) {
                ToastDialogFragment fragment = new ToastDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString(Constants.INTENT_TOAST, getString(R.string.audio_no_device));
                fragment.setArguments(bundle);
                fragment.show(getActivity().getSupportFragmentManager(), "");

                return;
            }

            // If the adapter returns no item, the method returns with the dialog still open, and
            // MSG_CLOSE_DIALOG closes it after 15 seconds.
            showDialog();
            AliData item = (AliData) mGviewAdpter.getItem(position);
            if (null == item)
                return;

            TransitoryRequest transitoryRequest = new TransitoryRequest();
            // Asks the cloud to play the tapped item on the device identified by mBluetoothUUID.
            transitoryRequest.setMethod("mtop.openalink.pal.quick.play");
            transitoryRequest.putParam("uuid", mBluetoothUUID);
            transitoryRequest.putParam("itemId", item.getItemId());
            transitoryRequest.putParam("collectionId", item.getCollectionId());
            transitoryRequest.putParam("auditionType", "4");
            ALinkBusinessEx aLinkBusinessEx = new ALinkBusinessEx();

            aLinkBusinessEx.request(transitoryRequest, new ALinkBusinessEx.IListener() {
                @Override
                public void onSuccess(TransitoryRequest transitoryRequest, TransitoryResponse transitoryResponse) {
                    log("播放歌曲指令发送成功");
                    // The cast requires the host activity to be MainActivity; the flags mark
                    // playback as cloud, not local.
                    if (getActivity() != null)
                        ((MainActivity) getActivity()).setLocal(false);
                    CSmartApplication.getInstance().setCloudMusic(true, true);

                    // After half a second the dialog closes and the player screen is asked to
                    // open, but only while the activity is alive.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();
                            if (getActivity() != null && !getActivity().isFinishing())
                                getActivity().sendBroadcast(new Intent(Constants.ACTION_START_PLAYER));
                        }
                    }, 500);
                }

                @Override
                public void onFailed(TransitoryRequest transitoryRequest, final AError aError) {
                    log("播放歌曲指令发送失败" + aError.getMsg());
                    log("播放歌曲指令发送失败" + aError.getCode());
                    log("播放歌曲指令发送失败" + aError.getSubCode());

                    // The failure toast is also delayed half a second and skipped if the activity
                    // is gone or finishing.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();
                            if (getActivity() != null && !getActivity().isFinishing())
                                Toast.makeText(getActivity(), R.string.play_failed, Toast.LENGTH_SHORT).show();
                        }
                    }, 500);
                }
            });
        }
    }

    /**
     * Creates at most one dialog at a time and only while mContext is set; each new dialog
     * schedules MSG_CLOSE_DIALOG, so it cannot stay open longer than TIME_DELAY.
     */
    private void showDialog() {
        if (null == mProgressDialog && mContext != null) {
            mProgressDialog = ProgressDialog.show(mContext, "", mContext
                    .getResources().getString(R.string.cloud_data_loading), true);

            //设置进入加载界面，15秒后移除dialog
            mHandler.sendEmptyMessageDelayed(MSG_CLOSE_DIALOG, TIME_DELAY);
        }
    }

    /**
     * Does nothing while the activity is missing or finishing; the field then keeps the old
     * dialog, and showDialog() will not open another.
     */
    private void dismissDialog() {
        if (mProgressDialog != null && getActivity() != null && !getActivity().isFinishing()) {
            mProgressDialog.dismiss();
            // Drops the pending timeout so it cannot close a later dialog, and clearing the field
            // lets showDialog() create a new one.
            mHandler.removeMessages(MSG_CLOSE_DIALOG);
            mProgressDialog = null;
        }
    }

    /**
     * Rebuilds the names in the same order as mCategoryTagList; an empty tag list gives an empty
     * extra.
     */
    private void getTagData() {
        mTagList.clear();

        for (int i = 0; i < mCategoryTagList.size(); i++) {
            mTagList.add(mCategoryTagList.get(i).getName());
        }
    }

    /**
     * Sends the id, title and tag names saved by goToStartNextContext() and getTagData(); nothing
     * starts once the fragment is detached.
     */
    private void goToStartCategoryAlbumActivity() {
        if (mContext != null) {
            Intent intent = new Intent();

            intent.setClass(mContext, XmlyCategoryAlbumActivity.class);
            intent.putExtra("id", mCategoryId);
            intent.putExtra("name", mTagName);
            intent.putStringArrayListExtra("list", mTagList);

            if (CloudFragment.this.isAdded()) {
                startActivity(intent);
            }
        }
    }

    /**
     * Logs at error level, so these traces show up under the default log filters.
     */
    private void log(String str) {
        Log.e(TAG, str);
    }

    /**
     * Both the unregister call and the null context depend on onCreateView() having run for this
     * view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // 取消注册广播
        getActivity().unregisterReceiver(mReceiver);

        // Makes mHandler ignore late messages and turns showDialog() into a no-op until
        // onCreateView() sets it again.
        mContext = null;
    }

    /**
     * Handles three of the four registered actions; ACTION_UPDATE_APP matches no branch here.
     */
    private class CSmartReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Sent by getMusicList() after a successful page.
            if (action.equals(Constants.ACTION_ALIDATA_SUC)) {
                gvCategory.setVisibility(View.VISIBLE);
                tvError.setVisibility(View.GONE);
                mImg_refresh.setVisibility(View.GONE);
            } else if (action.equals(Constants.ACTION_UPDATE_DEVICE)) {
                hasDevice = CSmartApplication.getInstance().getHasDevice();

                // An update without an error extra leaves the views unchanged.
                if (hasDevice) {
                    String error = intent.getStringExtra(Constants.INTENT_ERROR);
                    if (!TextUtils.isEmpty(error)) {
                        mGviewAdpter.clear();
                        mGviewAdpter.notifyDataSetChanged();

                        // The refresh button is hidden only for the application-error text,
                        // compared against the string resource.
                        gvCategory.setVisibility(View.GONE);
                        tvError.setVisibility(View.VISIBLE);
                        tvError.setText(error);

                        //如果为程序异常，则不显示刷新按钮
                        if (error.equals(getString(R.string.toast_no_applicationiserror))) {
                            mImg_refresh.setVisibility(View.GONE);
                        } else {
                            mImg_refresh.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    //当没有设备连接的时候，就需要清空音乐列表。
                    mGviewAdpter.clear();
                    // Clearing and notifying keeps the grid from showing items of a device that is
                    // gone.
                    mGviewAdpter.notifyDataSetChanged();

                    gvCategory.setVisibility(View.GONE);
                    tvError.setVisibility(View.VISIBLE);
                    mImg_refresh.setVisibility(View.GONE);
                    tvError.setText(R.string.toast_no_device);
                }
            } else if (action.equals(Constants.ACTION_NETERROR_SUCCESS)) {
                // Closes the dialog shown by the img_refresh click once recovery has been
                // reported.
                dismissDialog();
            }
        }
    }
}

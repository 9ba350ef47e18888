/*
 * Shows a list of places that match a spoken destination and starts navigation to one of them by
 * voice or touch. initData reads the last known location and picks a search. It runs a nearby
 * search (boundSearch) when the request contains a round_search phrase and a "的", and otherwise a
 * keyword search in a city (poiSearch). Both searches run asynchronously and report to
 * onPoiSearched, which builds ChoseBean rows with distances, fills the adapter and speaks the
 * outcome. EventBus messages then page through the results, pick a row by number or confirm,
 * sharing pageIndex, boundSearch and keyWord with the search methods.
 */
package com.quavidex.alicsmart.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aliyun.alink.page.soundbox.bluetooth.music.SpeechManager;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.adapter.ChoseNaviAdapter;
import com.quavidex.alicsmart.aliyun.AlinkUtils;
import com.quavidex.alicsmart.bean.ChoseBean;
import com.quavidex.alicsmart.bean.EventBusMessage;
import com.quavidex.alicsmart.dialog.ToastDialogFragment;
import com.quavidex.alicsmart.utils.AppUtil;
import com.quavidex.alicsmart.utils.Constants;
import com.quavidex.alicsmart.utils.GaodeUtils;
import com.quavidex.alicsmart.utils.ParseCity;
import com.quavidex.alicsmart.utils.StringUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChoseNaviActivity extends BaseSettingActivity implements
        PoiSearch.OnPoiSearchListener {
    private static final String TAG = ChoseNaviActivity.class.getSimpleName();

    @Bind(R.id.rv_result)
    RecyclerView rvResult;
    @Bind(R.id.iv_ctr)
    ImageView ivCtr;
    @Bind(R.id.tv_empty)
    TextView tvEmpty;
    @Bind(R.id.lay_root)
    LinearLayout layRoot;

    /**
     * Listens for the animation start and stop broadcasts; it is registered in regReceiver and
     * unregistered in onDestroy.
     */
    private CSmartReceiver mReceiver;
    /**
     * Time of the last accepted voice-button press, used for the 3000 ms guard in onViewClicked.
     */
    private long lastTime = 0;
    private ChoseNaviAdapter mAdapter;
    /**
     * 1-based page number passed to the search query; nextSearch and preSearch move it, and both
     * search methods reset it to 1 when the search mode changes.
     */
    private int pageIndex = 1;
    /**
     * Phrases from the round_search array; a request that contains any of them asks for a nearby
     * search.
     */
    private String[] roundStr;
    /**
     * Which search the paging commands repeat: true for the nearby search, false for the keyword
     * search.
     */
    private boolean boundSearch = false;
    private String keyWord = "";
    private final int pageSize = 10;
    private Handler mHandler = new Handler();
    private AnimationDrawable animation;
    /**
     * Location snapshot taken in initData; both searches and the distance step in onPoiSearched
     * read it.
     */
    private AMapLocation location;

    @Override
    protected int getContentView() {
        return R.layout.activity_chose;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Before showing results, stops any running navigation and asks the phone screen to close;
        // the click flag is cleared here and again in onDestroy.
        sendBroadcast(new Intent(Constants.ACTION_NAVI_STOP));
        CSmartApplication.getInstance().setNaviOrPhoneOnClick(false);
        EventBus.getDefault().post(new EventBusMessage(Constants.ACTION_CLOSE_PHONE));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvResult.setHasFixedSize(true);
        rvResult.setLayoutManager(layoutManager);
        mAdapter = new ChoseNaviAdapter(this);
        rvResult.setAdapter(mAdapter);
        regReceiver();
        // Loaded before initData, which loops over it.
        roundStr = getResources().getStringArray(R.array.round_search);
        String result = getIntent().getStringExtra(Constants.INTENT_RESULT);
        layRoot.setPadding(0, AppUtil.createStatusView(this), 0, 0);
        initData(result);
        EventBus.getDefault().register(this);
    }

    /**
     * Starts a fresh search for a spoken request, or reports that no location is known. When a
     * location exists, result must not be null because contains is called on it. Example: a
     * request "X的Y" where X holds a round_search phrase sets keyWord to "Y" and runs the nearby
     * search. A matching request with no "的" falls back to the keyword search on the whole text.
     */
    private void initData(String result) {
        location = GaodeUtils.getInstance().getaMapLocation();
        if (location != null) {
            tvEmpty.setVisibility(View.GONE);
            rvResult.setVisibility(View.VISIBLE);
            logShow("city: " + location.getCity());
            boolean hasBound = false;
            // Paging restarts for every new request, whichever mode was active before.
            pageIndex = 1;
            for (String aRoundStr : roundStr) {
                if (result.contains(aRoundStr)) {
                    hasBound = true;
                    break;
                }
            }
            if (hasBound) {
                String[] split = result.split("的");
                if (split.length > 1) {
                    keyWord = split[1];
                    boundSearch();
                } else {
                    keyWord = result;
                    poiSearch();
                }
            } else {
                keyWord = result;
                poiSearch();
            }
        } else {
            // Without a location no search can run, so this asks for a fresh fix, shows and speaks
            // the no-permission text and, 2000 ms later, broadcasts the task-status reset.
            GaodeUtils.getInstance().startLocation();
            tvEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText(R.string.chose_no_navi_permission);
            rvResult.setVisibility(View.GONE);
            AlinkUtils.playTTSText(getString(R.string.chose_no_navi_permission), false);
            mHandler.postDelayed(resetRunnable, 2000);
        }
    }

    /**
     * Runs a keyword search limited to a circle of radius 3000 around the stored location,
     * pageSize results per page. pageIndex is reset only when switching over from keyword mode, so
     * repeated calls from nextSearch or preSearch keep the current page. Results arrive in
     * onPoiSearched.
     */
    public void boundSearch() {
        if (!boundSearch) {
            pageIndex = 1;
        }
        boundSearch = true;
        PoiSearch.Query query = new PoiSearch.Query(keyWord, "", "");
        query.setPageSize(pageSize);
        query.setPageNum(pageIndex);
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(location
                .getLatitude(), location.getLongitude()), 3000));
        poiSearch.searchPOIAsyn();
    }

    /**
     * Runs a keyword search inside one city: the keyword itself when ParseCity.getResult accepts
     * it, otherwise the city of the stored location. Like boundSearch, it resets pageIndex only
     * when the mode switches, and its results reach onPoiSearched.
     */
    private void poiSearch() {
        if (boundSearch) {
            pageIndex = 1;
        }
        boundSearch = false;
        PoiSearch.Query query;
        if (!TextUtils.isEmpty(keyWord) && ParseCity.getResult(keyWord)) {
            query = new PoiSearch.Query(keyWord, "", keyWord);
        } else {
            query = new PoiSearch.Query(keyWord, "", location.getCity());
        }
        query.setPageSize(pageSize);
        query.setPageNum(pageIndex);
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            if (mAdapter != null) {
                mAdapter.setData(new ArrayList<ChoseBean>());
                mAdapter.notifyDataSetChanged();
            }
            String result = intent.getStringExtra(Constants.INTENT_RESULT);
            initData(result);
        }
    }

    /**
     * Swaps in the animated drawable and keeps a reference so that the stop broadcast can halt it.
     */
    private void animSpeechCtrPicture() {
        ivCtr.setImageResource(R.drawable.anim_ctr);
        animation = (AnimationDrawable) ivCtr.getDrawable();
        animation.start();
    }

    @OnClick({R.id.lay_left, R.id.iv_ctr})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lay_left:
                finish();
                break;
            // The voice button does nothing while AppUtil.getPhoneState() is true. Presses within
            // 3000 ms of the last accepted one are ignored: with lastTime 10000, a press at 12000
            // is dropped and one at 13001 goes through. lastTime moves only when a device is
            // present, so the no-device notice can show again at once.
            case R.id.iv_ctr:
                if (AppUtil.getPhoneState()) {
                    return;
                }
                long time = System.currentTimeMillis();
                if (time - lastTime > 3000) {
                    logShow("operaSpeech");
                    if (CSmartApplication.getInstance().getHasDevice()) {
                        if(CSmartApplication.getInstance().isHasBind()) {
                            SpeechManager.getInstance().switchRecModeType(401);
                            sendBroadcast(new Intent(Constants.ACTION_START_OPERA));
                        }else {
                            ToastDialogFragment fragment = new ToastDialogFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString(Constants.INTENT_TOAST, getString(R.string.toast_no_bind));
                            fragment.setArguments(bundle);
                            fragment.show(getSupportFragmentManager(), "");
                        }
                        lastTime = time;
                    } else {
                        ToastDialogFragment fragment = new ToastDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString(Constants.INTENT_TOAST, getString(R.string.toast_no_device));
                        fragment.setArguments(bundle);
                        fragment.show(getSupportFragmentManager(), "");
                    }
                }
                break;
        }
    }

    private void nextSearch() {
        // Moves on only while the adapter holds a full page (pageSize items). A shorter page means
        // there is no further page.
        if (mAdapter != null && mAdapter.getDataSize() < pageSize) {
            AlinkUtils.playTTSText(getString(R.string.chose_no_result), true);
        } else {
            // Example: with pageIndex 2 and a full page of 10 rows, the next command asks for page
            // 3 in the same mode.
            pageIndex++;
            if (boundSearch) {
                boundSearch();
            } else {
                poiSearch();
            }
        }
    }

    /**
     * Goes back one page in the current mode; on page 1 it only speaks the already-first prompt.
     */
    private void preSearch() {
        if (pageIndex > 1) {
            pageIndex--;
            if (boundSearch) {
                boundSearch();
            } else {
                poiSearch();
            }
        } else {
            AlinkUtils.playTTSText(getString(R.string.chose_isfirst_pleaseagain), true);
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int code) {
        logShow("code: " + code);
        if (poiResult != null && poiResult.getPois() != null) {
            ArrayList<PoiItem> pois = poiResult.getPois();
            logShow("poiResult: " + pois.toString());
            ArrayList<ChoseBean> results = new ArrayList<ChoseBean>();
            if (pois.size() != 0) {
                if (location != null) {
                    for (int i = 0; i < pois.size(); i++) {
                        PoiItem item = pois.get(i);
                        if (item != null) {
                            if (!TextUtils.isEmpty(item.getAdCode())) {
                                double latitude = item.getLatLonPoint().getLatitude();
                                double longitude = item.getLatLonPoint().getLongitude();
                                String name = item.getTitle();
                                LatLng curLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                                LatLng resultLatLng = new LatLng(latitude, longitude);
                                int distance = (int) AMapUtils.calculateLineDistance(curLatLng, resultLatLng);
                                results.add(new ChoseBean(name, item.getSnippet(), distance, latitude, longitude));
                            }
                        }
                    }
                }
            }
            if (results.size() == 0) {
                AlinkUtils.playTTSText(getString(R.string.toast_no_loaction, keyWord), false);
                mHandler.postDelayed(resetRunnable, 2000);
                tvEmpty.setVisibility(View.VISIBLE);
                tvEmpty.setText(getString(R.string.toast_no_loaction, keyWord));
                rvResult.setVisibility(View.GONE);
            } else if (results.size() == 1) {
                mAdapter.setData(results);
                mAdapter.notifyDataSetChanged();
                rvResult.smoothScrollToPosition(0);
                if (mAdapter != null) {
                    mAdapter.startNavi(0);
                }
                tvEmpty.setVisibility(View.GONE);
                rvResult.setVisibility(View.VISIBLE);
            } else {
                mAdapter.setData(results);
                mAdapter.notifyDataSetChanged();
                // A new page replaces the rows, so the list is scrolled back to its top.
                rvResult.smoothScrollToPosition(0);
                AlinkUtils.playTTSText(getString(R.string.chose_navi_normal,
                        results.get(0).getResult()), true);
                tvEmpty.setVisibility(View.GONE);
                rvResult.setVisibility(View.VISIBLE);
            }
        } else {
            AlinkUtils.playTTSText(getString(R.string.toast_no_loaction, keyWord), false);
            mHandler.postDelayed(resetRunnable, 2000);
            tvEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText(getString(R.string.toast_no_loaction, keyWord));
            rvResult.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int code) {
        logShow("poiItem: " + poiItem);
        logShow("poiItem: " + code);
    }

    /**
     * Posted 2000 ms after a failed search or a missing location; onDestroy removes any pending
     * run.
     */
    Runnable resetRunnable = new Runnable() {

        @Override
        public void run() {
            CSmartApplication.getInstance().sendBroadcast(new Intent(Constants.ACTION_RESET_TASK_STATUS));
        }
    };

    /**
     * Keeps the voice button image in step with the speech animation broadcasts.
     */
    private class CSmartReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            logShow("action: " + action);
            if (Constants.ACTION_ANIM_START.equals(action)) {
                animSpeechCtrPicture();
            } else if (Constants.ACTION_ANIM_STOP.equals(action)) {
                // 关闭动画
                if (animation != null) {
                    // Runs only once an animation has been started, then puts the still image
                    // back.
                    animation.stop();
                    ivCtr.setImageResource(R.drawable.ic_speech_one);
                }
            }
        }
    }

    private void regReceiver() {
        mReceiver = new CSmartReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.ACTION_ANIM_START);
        intentFilter.addAction(Constants.ACTION_ANIM_STOP);
        registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Handles voice commands on the main thread, since they touch views. Previous, next, number,
     * confirm and cancel act only while the application allows speech output, and otherwise
     * broadcast the task-status reset instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBus(EventBusMessage eventBusMessage) {
        logShow("eventBusMessage: " + eventBusMessage);
        String message = eventBusMessage.message;
        if (Constants.ACTION_CLOSE_NAVI.equals(message) ||
                Constants.ACTION_CHOOSE_STOP.equals(message)) {
            finish();
        } else if (Constants.ACTION_CHOOSE_PRE.equals(message)) {
            if (CSmartApplication.getInstance().isCanPlayTTS()) {
                preSearch();
            } else {
                sendBroadcast(new Intent(Constants.ACTION_RESET_TASK_STATUS));
            }
        } else if (Constants.ACTION_CHOOSE_NEXE.equals(message)) {
            if (CSmartApplication.getInstance().isCanPlayTTS()) {
                nextSearch();
            } else {
                sendBroadcast(new Intent(Constants.ACTION_RESET_TASK_STATUS));
            }
        } else if (Constants.ACTION_CHOOSE_NUM.equals(message)) {
            if (CSmartApplication.getInstance().isCanPlayTTS()) {
                String number = (String) eventBusMessage.value;
                // After changeNumber the text must be a number from 1 in ASCII digits. The spoken
                // number is 1-based, so "3" selects position 2.
                number = StringUtils.changeNumber(number);
                // The pattern rejects zero and leading zeros, so "0" or "03" is answered with the
                // invalid-command prompt.
                Pattern pattern = Pattern.compile("[1-9][0-9]*");
                Matcher isNum = pattern.matcher(number);
                if (isNum.matches()) {
                    if (mAdapter != null) {
                        mAdapter.startNavi(Integer.parseInt(number) - 1);
                        mAdapter.notifyDataSetChanged();
                        rvResult.smoothScrollToPosition(Integer
                                .parseInt(number) - 1);
                    }
                } else {
                    AlinkUtils.playTTSText(getString(R.string.opera_invalid), true);
                }
            } else {
                sendBroadcast(new Intent(Constants.ACTION_RESET_TASK_STATUS));
            }
        } else if (Constants.ACTION_CHOOSE_CONFIRM.equals(message)) {
            // Confirm navigates to the first row of the current page.
            if (CSmartApplication.getInstance().isCanPlayTTS()) {
                if (mAdapter != null) {
                    mAdapter.startNavi(0);
                }
            } else {
                sendBroadcast(new Intent(Constants.ACTION_RESET_TASK_STATUS));
            }
        } else if (Constants.ACTION_CHOOSE_CANCEL.equals(message)) {
            if (CSmartApplication.getInstance().isCanPlayTTS()) {
                AlinkUtils.playTTSText(getString(R.string.choose_other_tip), true);
            } else {
                sendBroadcast(new Intent(Constants.ACTION_RESET_TASK_STATUS));
            }
        } else if (Constants.ACTION_CHOOSE_START.equals(message)) {
            // Start calls the no-argument startNavi and, unlike the commands above, does not check
            // isCanPlayTTS.
            mAdapter.startNavi();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases what onCreate set up: view bindings, the EventBus subscription, the
        // receiver and the pending task reset.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        unregisterReceiver(mReceiver);
        mHandler.removeCallbacksAndMessages(null);
        animation = null;
        // Leaves the click flag cleared, as onCreate did.
        CSmartApplication.getInstance().setNaviOrPhoneOnClick(false);
    }

    private void logShow(String str) {
        // Every log line of this screen goes through here at error level, tagged with the class
        // name.
        Log.e(TAG, str);
    }
}

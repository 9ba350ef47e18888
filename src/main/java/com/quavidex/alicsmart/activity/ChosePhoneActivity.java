/*
 * Shows the contacts that match a spoken call request, reads the first choice aloud, and lets
 * voice commands page through, pick or confirm an entry. The request text arrives as the
 * INTENT_RESULT extra. Once CALL_PHONE is granted, initData runs on a worker thread and fills
 * resultAll with every match. Back on the UI thread it then speaks a failure, calls a single match
 * at once, or shows a first page of up to ten rows. Commands delivered over EventBus move the
 * 1-based page index and rebuild resultAdapterData from resultAll, or hand a row to the adapter to
 * call. A broadcast receiver drives the ivCtr animation, and failure paths broadcast a task reset
 * two seconds later.
 */
package com.quavidex.alicsmart.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.adapter.ChosePhoneAdapter;
import com.quavidex.alicsmart.aliyun.AlinkUtils;
import com.quavidex.alicsmart.bean.ChoseBean;
import com.quavidex.alicsmart.bean.ContactInfo;
import com.quavidex.alicsmart.bean.EventBusMessage;
import com.quavidex.alicsmart.dialog.ToastDialogFragment;
import com.quavidex.alicsmart.utils.AppUtil;
import com.quavidex.alicsmart.utils.Constants;
import com.quavidex.alicsmart.utils.ContactUtils;
import com.quavidex.alicsmart.utils.PinyinUtils;
import com.quavidex.alicsmart.utils.StringUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择打电话的名称
 */
public class ChosePhoneActivity extends BaseSettingActivity {
    private static final String TAG = ChosePhoneActivity.class.getSimpleName();
    @Bind(R.id.rv_result)
    RecyclerView rvResult;
    @Bind(R.id.iv_ctr)
    ImageView ivCtr;
    @Bind(R.id.tv_empty)
    TextView tvEmpty;
    private AnimationDrawable animation;
    private long lastTime = 0;
    private CSmartReceiver mReceiver;
    @Bind(R.id.lay_root)
    LinearLayout layRoot;
    private int pageIndex = 1;
    private ChosePhoneAdapter mAdapter;
    private ArrayList<ContactInfo> contactInfos = new ArrayList<>();
    private String result;
    private ProgressDialog mProgressDialog;
    /**
     * Message id handled by mHandler; showDialog schedules it TIME_DELAY (5000 ms) ahead, so the
     * loading dialog closes by itself if the search never dismisses it.
     */
    private static final int MSG_CLOSE_DIALOG = 10000;
    private static final int TIME_DELAY = 5000;
    /**
     * Current page, counted from 1; page n covers resultAll positions (n - 1) * pageSize up to n *
     * pageSize - 1.
     */
    private int index = 1;
    /**
     * Copy of resultAll.size() taken when initData finishes; nextSearch pages against this value.
     */
    private int resultAllSize;
    //联系人全部数据
    private ArrayList<ChoseBean> resultAll = new ArrayList<>();
    //联系人每页数据
    private ArrayList<ChoseBean> resultAdapterData = new ArrayList<>();
    private final int pageSize = 10;
    private Context mContext;
    /**
     * Created as an activity field, so it is bound to the main thread's looper; the posted
     * runnables that touch views therefore run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CLOSE_DIALOG:
                    logShow("MSG_CLOSE_DIALOG");
                    dismissDialog();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        // Clears the application's navigation-or-phone click flag and asks any navigation screen,
        // through EventBus, to close before this screen takes over.
        CSmartApplication.getInstance().setNaviOrPhoneOnClick(false);
        EventBus.getDefault().post(new EventBusMessage(Constants.ACTION_CLOSE_NAVI));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvResult.setHasFixedSize(true);
        rvResult.setLayoutManager(layoutManager);
        mAdapter = new ChosePhoneAdapter(this);
        rvResult.setAdapter(mAdapter);
        // Registration here is matched by unregisterReceiver in onDestroy; the EventBus
        // registration a few lines below is matched the same way.
        regReceiver();
        result = getIntent().getStringExtra(Constants.INTENT_RESULT);
        // Takes the contact list from the ContactUtils singleton; initData reads it on the worker
        // thread.
        contactInfos = ContactUtils.getInstance().getContactInfos();
        initPremission(result);
        EventBus.getDefault().register(this);
        layRoot.setPadding(0, AppUtil.createStatusView(this), 0, 0);
    }

    /**
     * Asks for CALL_PHONE each time a request arrives. Only when it is granted does the search
     * start, on a new thread behind the loading dialog.
     */
    private void initPremission(final String result) {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .requestEach(Manifest.permission.CALL_PHONE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            showDialog();
                            new Thread(searchRunnable).start();
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            AlinkUtils.playTTSText(getString(R.string.chose_no_phone_permission), false);
                            tvEmpty.setVisibility(View.VISIBLE);
                            tvEmpty.setText(R.string.chose_no_phone_permission);
                            rvResult.setVisibility(View.GONE);
                            mHandler.postDelayed(resetRunnable, 2000);
                        } else {
                            AlinkUtils.playTTSText(getString(R.string.chose_no_phone_permission), false);
                            tvEmpty.setVisibility(View.VISIBLE);
                            tvEmpty.setText(R.string.chose_no_phone_permission);
                            rvResult.setVisibility(View.GONE);
                            mHandler.postDelayed(resetRunnable, 2000);
                        }
                    }
                });
    }

    /**
     * Same permission gate as initPremission, but on a grant it shows an already built page
     * through initDataNew instead of searching again.
     */
    private void initPremissionNew(final ArrayList<ChoseBean> resultNew) {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .requestEach(Manifest.permission.CALL_PHONE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            initDataNew(resultNew);
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            AlinkUtils.playTTSText(getString(R.string.chose_no_phone_permission), false);
                            tvEmpty.setVisibility(View.VISIBLE);
                            tvEmpty.setText(R.string.chose_no_phone_permission);
                            rvResult.setVisibility(View.GONE);
                            mHandler.postDelayed(resetRunnable, 2000);
                        } else {
                            AlinkUtils.playTTSText(getString(R.string.chose_no_phone_permission), false);
                            tvEmpty.setVisibility(View.VISIBLE);
                            tvEmpty.setText(R.string.chose_no_phone_permission);
                            rvResult.setVisibility(View.GONE);
                            mHandler.postDelayed(resetRunnable, 2000);
                        }
                    }
                });
    }

    /**
     * Runs on the worker thread started from searchRunnable. It builds the match list, stores it
     * in resultAll, and posts every view change through runOnUiThread.
     */
    private void initData(final String result) {
        final ArrayList<ChoseBean> results = new ArrayList<>();
        // Strips every non-digit from the request. For example, "call 1380000" gives "1380000",
        // while a name with at most two digits, such as "abc12" giving "12", falls to the name
        // search below.
        String number = result.replaceAll("\\D", "");
        if (number.length() > 2) {
            for (ContactInfo contactInfo : contactInfos) {
                // Keeps only contacts whose phone equals the digits exactly. A contact is skipped
                // when its phone text already appears in the string form of the list, so repeated
                // entries for one number are added once.
                if (!results.toString().contains(contactInfo.getPhone()) && contactInfo.getPhone().equals(number)) {
                    results.add(new ChoseBean(contactInfo.getName(), contactInfo.getPhone()));
                }
            }
            // With no contact holding that number, the digits themselves become the only entry,
            // with an empty phone. The single-result branch below then hands it straight to
            // startCall(0).
            if (results.size() == 0) {
                results.add(new ChoseBean(number, ""));
            }
        } else {
            // An empty contact list ends the search early. The no-contact message is shown and
            // spoken, the reset is scheduled and the dialog closed; resultAll keeps its earlier
            // content.
            if (contactInfos.size() == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlinkUtils.playTTSText(getString(R.string.no_contact), false);
                        mHandler.postDelayed(resetRunnable, 2000);
                        tvEmpty.setVisibility(View.VISIBLE);
                        tvEmpty.setText(R.string.no_contact);
                        rvResult.setVisibility(View.GONE);
                        dismissDialog();
                    }
                });
                return;
            } else {
                // Name matching is left to PinyinUtils.getPhone. A null or empty answer leaves
                // results empty, which the UI step reports as connect_no_number.
                ArrayList<ContactInfo> phone = PinyinUtils.getPhone(contactInfos, result);
                if (phone == null || phone.size() == 0) {
                } else {
                    for (ContactInfo contactInfo : phone) {
                        results.add(new ChoseBean(contactInfo.getName(), contactInfo.getPhone()));
                    }
                }
            }
        }
        // Replaces the previous search's data, so paging always works on the latest request.
        resultAll.clear();
        resultAdapterData.clear();
        resultAll.addAll(results);
        resultAllSize = resultAll.size();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mContext != null) {
                    // mContext is null only after onDestroy, so a search that finishes after the
                    // screen has closed changes no views.
                    if (results.size() == 0) {
                        AlinkUtils.playTTSText(getString(R.string.connect_no_number, result), false);
                        mHandler.postDelayed(resetRunnable, 2000);
                        tvEmpty.setVisibility(View.VISIBLE);
                        tvEmpty.setText(getString(R.string.connect_no_number, result));
                        rvResult.setVisibility(View.GONE);
                    } else if (results.size() == 1) {
                        mAdapter.setData(results);
                        mAdapter.notifyDataSetChanged();
                        rvResult.smoothScrollToPosition(0);
                        if (mAdapter != null) {
                            mAdapter.startCall(0);
                        }
                        tvEmpty.setVisibility(View.GONE);
                        rvResult.setVisibility(View.VISIBLE);
                    } else {
                        // Multiple matches fill at most one page. For example, 7 matches show all
                        // 7, while 23 show positions 0 to 9 and leave the rest for nextSearch.
                        if (resultAll.size() <= pageSize) {
                            resultAdapterData.addAll(resultAll);
                            tvEmpty.setVisibility(View.GONE);
                            rvResult.setVisibility(View.VISIBLE);
                            mAdapter.setData(resultAdapterData);
                            mAdapter.notifyDataSetChanged();
                            rvResult.scrollToPosition(0);
                            // One second later the first row is read out. When its phone is empty
                            // only its result text is spoken; otherwise the phone is appended with
                            // its non-digits removed.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ChoseBean choseBean = results.get(0);
                                    if (TextUtils.isEmpty(choseBean.getPhone())) {
                                        AlinkUtils.playTTSText(getString(R.string.chose_phone_normal, results.get(0).getResult()), true);
                                    } else {
                                        String phone = results.get(0).getPhone();
                                        phone = phone.replaceAll("\\D", "");
                                        AlinkUtils.playTTSText(getString(R.string.chose_phone_normal, results.get(0).getResult() + " " + phone), true);
                                    }
                                }
                            }, 1000);
                        } else {
                            logShow("5: " + System.currentTimeMillis());
                            for (int i = 0; i < pageSize; i++) {
                                resultAdapterData.add(resultAll.get(i));
                            }
                            tvEmpty.setVisibility(View.GONE);
                            rvResult.setVisibility(View.VISIBLE);
                            mAdapter.setData(resultAdapterData);
                            mAdapter.notifyDataSetChanged();
                            rvResult.scrollToPosition(0);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ChoseBean choseBean = results.get(0);
                                    if (TextUtils.isEmpty(choseBean.getPhone())) {
                                        AlinkUtils.playTTSText(getString(R.string.chose_phone_normal, results.get(0).getResult()), true);
                                    } else {
                                        String phone = results.get(0).getPhone();
                                        phone = phone.replaceAll("\\D", "");
                                        AlinkUtils.playTTSText(getString(R.string.chose_phone_normal, results.get(0).getResult() + " " + phone), true);
                                    }
                                }
                            }, 1000);
                        }
                    }
                    // The loading dialog closes 200 ms after the results are applied, whichever
                    // branch was taken.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();
                        }
                    }, 200);
                }
            }
        });


    }


    /**
     * Shows a page built by nextSearch or preSearch and, after one second, reads out its first row
     * the same way initData does. It expects the page to hold at least one entry.
     */
    private void initDataNew(final ArrayList<ChoseBean> resultNew) {
        mAdapter.setData(resultNew);
        mAdapter.notifyDataSetChanged();
        rvResult.scrollToPosition(0);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ChoseBean choseBean = resultNew.get(0);
                if (TextUtils.isEmpty(choseBean.getPhone())) {
                    AlinkUtils.playTTSText(getString(R.string.chose_phone_normal, resultNew.get(0).getResult()), true);
                } else {
                    String phone = resultNew.get(0).getPhone();
                    phone = phone.replaceAll("\\D", "");
                    AlinkUtils.playTTSText(getString(R.string.chose_phone_normal, resultNew.get(0).getResult() + " " + phone), true);
                }
            }
        }, 1000);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            if (mAdapter != null) {
                mAdapter.setData(new ArrayList<ChoseBean>());
                mAdapter.notifyDataSetChanged();
            }
            this.result = intent.getStringExtra(Constants.INTENT_RESULT);
            this.index = 1;
            initPremission(result);
        }
    }

    /**
     * Shared by every failure path, each of which posts it 2000 ms after speaking its message; it
     * sends ACTION_RESET_TASK_STATUS through the application context.
     */
    Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            CSmartApplication.getInstance().sendBroadcast(new Intent(Constants.ACTION_RESET_TASK_STATUS));
        }
    };

    /**
     * Reads the result field when it runs, so it always searches the latest request text.
     */
    Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            initData(result);
        }
    };

    /**
     * Swaps ivCtr to the anim_ctr drawable and keeps its AnimationDrawable, so the receiver can
     * stop it later.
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
            case R.id.iv_ctr:
                // Clicks on ivCtr are ignored entirely while AppUtil.getPhoneState() reports true.
                if (!AppUtil.getPhoneState()) {
                    long time = System.currentTimeMillis();
                    //3S内只允许点击一次
                    if ((time - lastTime) > 3000) {
                        logShow("operaSpeech");
                        // Without a device, a toast dialog is shown and lastTime is left
                        // unchanged, so the next click is not throttled. With a device, the
                        // three-second window starts whether or not it is bound.
                        if (CSmartApplication.getInstance().getHasDevice()) {
                            if (CSmartApplication.getInstance().isHasBind()) {
                                SpeechManager.getInstance().switchRecModeType(401);
                                sendBroadcast(new Intent(Constants.ACTION_START_OPERA));
                            } else {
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
                }
                break;
        }
    }

    /**
     * ACTION_ANIM_START starts the ivCtr animation. ACTION_ANIM_STOP stops it and restores
     * ic_speech_one, but only if an animation was started before.
     */
    private class CSmartReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String ACTION = intent.getAction();
            if (Constants.ACTION_ANIM_START.equals(ACTION)) {
                animSpeechCtrPicture();
            } else if (Constants.ACTION_ANIM_STOP.equals(ACTION)) {
                if (animation != null) {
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
     * 下一页
     */
    private void nextSearch() {
        // Advances first and checks what remains afterward. With 23 results, moving to page 2
        // leaves 13, so a full page of positions 10 to 19 is shown. Page 3 leaves 3, so positions
        // 20 to 22 are shown. Page 4 leaves a negative count, so chose_no_result is spoken and
        // index returns to 3.
        index++;
        if (resultAllSize - ((index - 1) * pageSize) > 0) {
            resultAdapterData.clear();
            if ((resultAllSize - ((index - 1) * pageSize)) > pageSize) {
                //剩余内容超过一页，加载满一页
                for (int i = 0; i < pageSize; i++) {
                    resultAdapterData.add(resultAll.get((index - 1) * pageSize + i));
                }
            } else {
                //不够一页数据，就只加载剩余内容
                for (int i = 0; i < (resultAllSize - ((index - 1) * pageSize)); i++) {
                    resultAdapterData.add(resultAll.get((index - 1) * pageSize + i));
                }
            }
            initPremissionNew(resultAdapterData);
        } else {
            AlinkUtils.playTTSText(getString(R.string.chose_no_result), true);
            index--;
        }
    }

    /**
     * 上一页
     */
    private void preSearch() {
        // Going back from page 1 speaks a prompt and restores index to 1. Otherwise the page is
        // rebuilt with exactly pageSize rows, starting at (index - 1) * pageSize. For example,
        // going from page 3 to page 2 shows positions 10 to 19.
        index--;
        if (index < 1) {
            AlinkUtils.playTTSText(getString(R.string.chose_isfirst_pleaseagain), true);
            index = 1;
        } else {
            resultAdapterData.clear();
            for (int i = 0; i < pageSize; i++) {
                resultAdapterData.add(resultAll.get((index - 1) * pageSize + i));
            }
            initPremissionNew(resultAdapterData);
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes each registration made in onCreate, closes the dialog and drops the pending
        // callbacks. The setNaviOrPhoneOnClick flag is cleared again here.
        super.onDestroy();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        unregisterReceiver(mReceiver);
        dismissDialog();
        mHandler.removeCallbacksAndMessages(null);
        animation = null;
        mContext = null;
        CSmartApplication.getInstance().setNaviOrPhoneOnClick(false);
    }

    /**
     * Opens at most one loading dialog. Scheduling MSG_CLOSE_DIALOG after removing any pending one
     * keeps a single timeout of TIME_DELAY.
     */
    private void showDialog() {
        if (mProgressDialog == null && mContext != null) {
            mProgressDialog = ProgressDialog.show(
                    mContext, "",
                    mContext.getResources().getString(R.string.cloud_data_loading), true);
            mHandler.removeMessages(MSG_CLOSE_DIALOG);
            mHandler.sendEmptyMessageDelayed(MSG_CLOSE_DIALOG, TIME_DELAY);
        }
    }

    /**
     * Clearing the reference lets showDialog open a new dialog for the next search. Both the
     * timeout message and initData may call this, and the second call finds nothing to do.
     */
    private void dismissDialog() {
        if (mProgressDialog != null && mContext != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Handles voice-command messages on the main thread. Each choose command except START first
     * asks the application whether TTS may play; when it may not, a task reset is broadcast
     * instead of acting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBus(EventBusMessage eventBusMessage) {
        logShow("eventBusMessage: " + eventBusMessage);
        String message = eventBusMessage.message;
        // Both the close-phone and stop-choosing messages simply finish the activity.
        if (Constants.ACTION_CLOSE_PHONE.equals(message)||Constants.ACTION_CHOOSE_STOP.equals(message)) {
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
                // The spoken value is first passed through StringUtils.changeNumber before it is
                // matched as a number.
                String number = (String) eventBusMessage.value;
                number = StringUtils.changeNumber(number);
                // Only a number from 1 is used, as a 1-based row on the current page: "3" calls row
                // index 2.
                Pattern pattern = Pattern.compile("[1-9][0-9]*");
                Matcher isNum = pattern.matcher(number);
                if (isNum.matches()) {
                    if (mAdapter != null) {
                        // The number indexes rows of the page the adapter currently holds; the
                        // adapter is also refreshed and the list scrolls to that row.
                        mAdapter.startCall(Integer.parseInt(number) - 1);
                        mAdapter.notifyDataSetChanged();
                        rvResult.smoothScrollToPosition(Integer.parseInt(number) - 1);
                    }
                } else {
                    AlinkUtils.playTTSText(getString(R.string.opera_invalid), true);
                }
            } else {
                sendBroadcast(new Intent(Constants.ACTION_RESET_TASK_STATUS));
            }
        } else if (Constants.ACTION_CHOOSE_CONFIRM.equals(message)) {
            // Confirming always calls the first row of the current page.
            if (CSmartApplication.getInstance().isCanPlayTTS()) {
                if (mAdapter != null) {
                    mAdapter.startCall(0);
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
            // ACTION_CHOOSE_START skips the TTS check and lets the adapter place the call
            // directly.
            mAdapter.CallNumber();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_chose;
    }

    private void logShow(String str) {
        Log.e(TAG, str);
    }
}

/*
 * Runs the main screen: it hosts a cloud and a local music fragment behind two tabs and ties a
 * paired speaker to speech recognition, ALink device binding and music playback. A2DP connect
 * broadcasts and the profile proxy set mDevice and open a GaiaLink SPP channel, and sppHandler
 * turns fixed five-byte frames from the speaker into SpeechManager start and stop calls.
 * SpeechManager's device-event listener sends back the device MAC and UUID, recognition results,
 * and TTS and music events; these drive ALink validation and binding, voice-history storage, and
 * navigation and phone-chooser flows posted through EventBus and broadcasts. Fields such as
 * taskStatus, domainIntent, asrRet, nlpRetBean, mPlayControl and isLocal carry state from a
 * recognition result to the TTS-end event that follows it. mHandler runs the timers, the
 * installed-app scan and banner results, and is set to null in onDestroy, so late callbacks check
 * it first.
 */
package com.quavidex.alicsmart.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.business.alink.ALinkBusinessEx;
import com.aliyun.alink.page.soundbox.bluetooth.music.SpeechManager;
import com.aliyun.alink.page.soundbox.bluetooth.tools.LogUtils;
import com.aliyun.alink.pal.business.ALinkManager;
import com.aliyun.alink.sdk.net.anet.api.AError;
import com.aliyun.alink.sdk.net.anet.api.transitorynet.TransitoryRequest;
import com.aliyun.alink.sdk.net.anet.api.transitorynet.TransitoryResponse;
import com.amap.api.location.AMapLocation;
import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.alihttp.CloudInfo;
import com.quavidex.alicsmart.alihttp.CurMusicInfo;
import com.quavidex.alicsmart.aliyun.AlinkUtils;
import com.quavidex.alicsmart.aliyun.SpeechIntentReceiver;
import com.quavidex.alicsmart.bean.BannerRequestResult;
import com.quavidex.alicsmart.bean.EventBusMessage;
import com.quavidex.alicsmart.bean.MusicInfo;
import com.quavidex.alicsmart.bean.PackageInfo;
import com.quavidex.alicsmart.bean.SpeechCtrHistoryEntity;
import com.quavidex.alicsmart.bean.UpdateDevice;
import com.quavidex.alicsmart.cloudhttp.Banner;
import com.quavidex.alicsmart.cloudhttp.manager.HttpReqManager;
import com.quavidex.alicsmart.cloudhttp.manager.RequestServices;
import com.quavidex.alicsmart.entity.MusicEntity;
import com.quavidex.alicsmart.fragment.CloudFragment;
import com.quavidex.alicsmart.fragment.LocalNewFragment;
import com.quavidex.alicsmart.music.MediaManager;
import com.quavidex.alicsmart.music.TrackManager;
import com.quavidex.alicsmart.utils.AppUtil;
import com.quavidex.alicsmart.utils.BleUtils;
import com.quavidex.alicsmart.utils.Constants;
import com.quavidex.alicsmart.utils.ContactUtils;
import com.quavidex.alicsmart.utils.ErrorCode;
import com.quavidex.alicsmart.utils.GaodeUtils;
import com.quavidex.alicsmart.utils.MD5Utils;
import com.quavidex.alicsmart.utils.MediaUtil;
import com.quavidex.alicsmart.utils.MusicUtils;
import com.quavidex.alicsmart.utils.PermissionUtils;
import com.quavidex.alicsmart.utils.SharePreferecnceUtils;
import com.quavidex.alicsmart.utils.SqlUtilSpeechCtrHistory;
import com.quavidex.alicsmart.utils.ToastUI;
import com.quavidex.alicsmart.weidge.BannerView;
import com.quavidex.btota.bean.DeviceScanBean;
import com.quavidex.btota.ble.BleApiConfig;
import com.quavidex.btota.ble.BleManager;
import com.quavidex.btota.presenter.ConnectPresenter;
import com.csr.gaia.library.GaiaLink;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity {

    private static final String TAG = MainActivity.class.getSimpleName();
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.img_left)
    ImageView imgLeft;
    @Bind(R.id.tab_layout)
    TabLayout tabLayout;
    @Bind(R.id.img_right)
    ImageView imgRight;
    @Bind(R.id.img_right_connect)
    ImageView imgRightConnect;
    @Bind(R.id.tv_right)
    TextView tvRight;
    @Bind(R.id.ll_scroll)
    LinearLayout mLl_scroll;
    @Bind(R.id.lay_content)
    FrameLayout layContent;
    @Bind(R.id.iv_banner)
    ImageView ivBanner;
    @Bind(R.id.banner_view)
    BannerView mBannerView;
    /**
     * Holds the banner image list from the last successful banner request; it is replaced by the
     * server content and may become null if the result carries none.
     */
    List<String> bannerList = new ArrayList<>();
    private CSmartReceiver mReceiver;
    private CloudFragment mCloudFragment;
    private LocalNewFragment mLocalFragment;
    private FragmentManager fm;
    private Context mContext;
    /**
     * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
     * finishes the app.
     */
    private long exitTime = 0;
    /**
     * Filled in onRequestPermissionsResult and turned into one toast; it is cleared only at the
     * start of requestPermissions on API 23 and above.
     */
    private List<String> deniedPermissions = new ArrayList<>();
    private BannerRequestResult mBannerResult = new BannerRequestResult();
    /**
     * Recognised text of the last phone or navigation result; it is set to null for other domains,
     * and checkASR and the ChooseNav and ChooseCall branches dereference it.
     */
    private String asrRet;
    /**
     * Playback controller code from the last recognition result; 1 keeps playMusicAfterTTSComplete
     * from resuming music, and most handled codes reset it to 0 right away.
     */
    private int mPlayControl;
    /**
     * Name and MAC from the last onReceiveDeviceMac report; checkName builds the expected BLE
     * advertising name from them.
     */
    private String audioName;
    private String audioMac;
    /**
     * BLE address found by checkName, read by the connectBle worker once scanOver turns true.
     */
    private String bleMac;
    private ConnectPresenter mConnectPresenter;
    /**
     * Separate debounce timestamps for the two start frames: a frame of a given kind within 3000
     * ms of the last accepted one is ignored.
     */
    private long lastOldTime = 0;
    private long lastNewTime = 0;
    /**
     * What codes for mHandler; banner results arrive on the same handler under Banner's own codes.
     */
    private final int MSG_GET_APP = 101;
    private final int MSG_OPERA_TIMEOUT = 102;
    private final int MSG_SEND_DEVICE = 103;
    /**
     * Worker thread for getAppInfos; a new one is started for each MSG_GET_APP, so a second
     * request can run while the first is still going.
     */
    private Thread mThread;
    /**
     * Counts SPP ERROR messages up to 7 and is reset on CONNECTED; it only limits the icon update,
     * the reconnect is scheduled every time.
     */
    private int sppErrorCount = 0;
    /**
     * True from a stop frame until its delayed stop runs; while set, further start and stop frames
     * of the second kind are ignored.
     */
    boolean isOpera = false;
    private MusicEntity.NlpRetBean nlpRetBean;
    /**
     * Set by startNaviChoose and startPhoneChoose and cleared on ACTION_RESET_TASK_STATUS; at TTS
     * end it decides between asking the device to listen again and resuming music.
     */
    private boolean taskStatus = false;//true 表示 还有多个选项
    private BluetoothAdapter mBluetoothAdapter;
    //employ spp param
    private FoundDeviceReceiver mFondDevieReceiver;
    /**
     * Current A2DP device, set by FoundDeviceReceiver or ProxyListener and cleared by
     * bluetootDisConnect; sppHandler drops every message while it is null, and connectDevice does
     * nothing.
     */
    private BluetoothDevice mDevice;
    /**
     * Serial derived from the last reported MAC and name; validation runs only when it changes,
     * and clearing it on disconnect or ACTION_NETERROR_REFRESH forces the next report to validate
     * again.
     */
    private String lastSn = null;
    /**
     * Latest reported MAC; a validation reply for a different MAC is ignored so that a stale
     * success cannot start ALink for a device no longer reported.
     */
    private String lastMac = null;
    /**
     * Intent of a fresh phone or navigation result; the TTS-end handler consumes it and sets it to
     * null, so a later TTS end without a new result takes the taskStatus path.
     */
    private String domainIntent = "";
    /**
     * Number of MSG_SEND_DEVICE sends on the current link, capped at 3 and reset in
     * bluetootDisConnect.
     */
    private int sendCount = 0;
    /**
     * Tracks the GaiaLink CONNECTED and DISCONNECTED messages; sendData drops data while it is
     * false.
     */
    private boolean sppConnected = false;
    private GaiaLink mGaiaLink;
    /**
     * Debounces system volume changes: each VOLUME_CHANGED broadcast restarts a 1500 ms delay, and
     * only the last change is pushed to the server.
     */
    private Handler mHandler_systemvolunm = new Handler();
    private Runnable mRunnable_systemVolum = new Runnable() {
        @Override
        public void run() {
            int localVolume = MediaUtil.getLocalVolume(getApplicationContext());
            logShow("localVolume: " + localVolume);
            // No volume is pushed while the listening animation runs, so volume changes during
            // capture are not reported.
            if (!CSmartApplication.getInstance().isAnimation()) {
                ALinkManager.getInstance().updateServerVolume(localVolume);
            }
        }
    };

    /**
     * Set when a recognised control command acted on local music; TTS start and onMusicInfo then
     * drop the cloud stream, and both reset it to false.
     */
    public boolean isLocal = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initUI must run before replaceCloudFragment and the Bluetooth setup, because it fills
        // the views, registers CSmartReceiver, and mCloudFragment must exist before any bind
        // callback calls getMusicList.
        super.onCreate(savedInstanceState);
        logShow("onCreate");
        mContext = this;
        fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        initUI();
        replaceCloudFragment(ft);
        requestPermissions();

        SpeechManager.getInstance().switchVoiceMode(303);
        AlinkUtils.alinkLoginUser();

        // listenBlueState may call connectDevice before mGaiaLink is set further down;
        // connectDevice returns without effect while mGaiaLink is null, and a later broadcast or
        // proxy callback connects again.
        mBluetoothAdapter = BleUtils.getBleAdapter();
        listenBlueState();
        getBluetoothDeviceStatus();
        getBanner();

        // packnames must be loaded before MSG_GET_APP, since getAppInfos loops over it on its
        // worker thread.
        packnames = getResources().getStringArray(R.array.packnames);
        mHandler.sendEmptyMessage(MSG_GET_APP);

        checkUpdata();

        mGaiaLink = GaiaLink.getInstance();
        // From here on every GaiaLink event (data frames, connect, disconnect, errors) is
        // delivered to sppHandler.
        mGaiaLink.setReceiveHandler(sppHandler);
    }

    //    start for spp60
    @SuppressLint("HandlerLeak")
    private android.os.Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // mContext is set in onCreate before any message is sent, so this only guards against
            // use outside the normal life cycle.
            if (mContext == null) return;
            switch (msg.what) {
                case MSG_GET_APP:
                    logShow("MSG_GET_APP");
                    // The launcher query and icon loading in getAppInfos run on a fresh thread, so
                    // this case returns at once.
                    mThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            getAppInfos();
                        }
                    });
                    mThread.start();
                    break;
                case MSG_OPERA_TIMEOUT:
                    // Posted 15 s after a start frame of the second kind; if no stop frame has
                    // cancelled it by then, speech capture is stopped here.
                    logShow("MSG_OPERA_TIMEOUT");
                    SpeechManager.getInstance().stopSpeech();
                    isOpera = false;
                    break;
                case MSG_SEND_DEVICE:
                    logShow("MSG_SEND_DEVICE: " + sendCount);
                    // Sends up to three times, one second apart, starting from the SPP CONNECTED
                    // message. For example, with the device bound, sends go out at 0, 1 and 2 s,
                    // and at 3 s sendCount is 3 and the loop ends; while the device is not bound
                    // it keeps rescheduling without counting.
                    if (sendCount < 3) {
                        if (mGaiaLink != null && CSmartApplication.getInstance().isHasBind()) {
                            sendCount++;
                            sendData(new byte[]{});
                        }
                        // The 0x5B reply frame in sppHandler removes this pending message, which
                        // ends the loop early.
                        sendEmptyMessageDelayed(MSG_SEND_DEVICE, 1000);
                    }
                    break;

                case Banner.SERVER_BANNER_SUCC:
                    logShow("sam MSG_REQ_BANNER_SUCC");
                    Bundle bundle = msg.getData();
                    // Banner passes its result as a serialized BannerRequestResult under the key
                    // "result".
                    mBannerResult = (BannerRequestResult) bundle.getSerializable("result");
                    bannerList = mBannerResult.getContent();
                    // The carousel replaces the static image only for a non-empty list; an empty
                    // or null list leaves both views as they were.
                    if (mBannerView != null && bannerList != null && bannerList.size() != 0) {
                        mBannerView.setList(bannerList);
                        mBannerView.setVisibility(View.VISIBLE);
                        if (ivBanner != null) ivBanner.setVisibility(View.GONE);
                    }
                    break;
                case Banner.SERVER_BANNER_FAIL:
                    logShow("sam MSG_REQ_BANNER_FAIL");
                    // On failure the static banner image is shown and the carousel hidden.
                    if (ivBanner != null) ivBanner.setVisibility(View.VISIBLE);
                    if (mBannerView != null) mBannerView.setVisibility(View.GONE);
                    break;

            }
            super.handleMessage(msg);
        }
    };
    @SuppressLint("HandlerLeak")
    private Handler sppHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Events that arrive after disconnection or destruction, when mDevice or mContext is
            // null, are ignored.
            if (mContext == null || mDevice == null) return;
            switch (GaiaLink.Message.valueOf(msg.what)) {
                case DATA:
                    // Frames are dropped while a phone call is active or audio is in communication
                    // mode, so speech capture cannot start during a call.
                    if (AppUtil.getPhoneState() || MusicUtils.getInstance().getAudioMode() == AudioManager.MODE_IN_COMMUNICATION)
                        return;//conflict
                    byte[] data = (byte[]) msg.obj;
                    logShow("data: " + Arrays.toString(data));
                    // Frames are matched on their first five bytes, so each frame must hold at
                    // least five bytes. This kind clears new-ALink mode, starts capture with
                    // record mode 401 and cloud VAD left on, and replies. For example, frames at 0
                    // and 2000 ms start capture once, and a third at 3500 ms starts it again.
                    if (data[0] == (byte) 0xA5 && data[1] == 0x01 && data[2] == 0x01 && data[3] == 0x01 && data[4] == 0x58) {
                        CSmartApplication.getInstance().setNewAlinkMode(false);
                        long time = System.currentTimeMillis();
                        if (time - lastOldTime > 3000) {
                            SpeechManager.getInstance().switchRecModeType(401);
                            ALinkManager.getInstance().setCloudVadClose(false);
                            SpeechManager.getInstance().operaSpeech();
                            sendData(new byte[]{});
                            lastOldTime = time;
                        }
                    } else if (data[0] == (byte) 0xA5 && data[1] == 0x02 && data[2] == 0x01 && data[3] == 0x01 && data[4] == 0x58) {
                        if (!isOpera) {
                            SpeechManager.getInstance().switchRecModeType(402);
                            ALinkManager.getInstance().setCloudVadClose(true);
                            SpeechManager.getInstance().operaSpeech();
                            sendData(new byte[]{});
                            if (mHandler != null) {
                                mHandler.sendEmptyMessageDelayed(MSG_OPERA_TIMEOUT, 15000);
                            }
                        }
                    } else if (data[0] == (byte) 0xA5 && data[1] == 0x02 && data[2] == 0x02 && data[3] == 0x01 && data[4] == 0x58) {
                        // isOpera blocks repeated stop frames until the delayed stop has run; the
                        // 5 ms post runs the stop after this message has been handled.
                        if (!isOpera) {
                            isOpera = true;
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The pending timeout is removed first so it cannot call
                                    // stopSpeech a second time after this stop.
                                    if (mHandler != null)
                                        mHandler.removeMessages(MSG_OPERA_TIMEOUT);
                                    SpeechManager.getInstance().stopSpeech();
                                    sendData(new byte[]{});
                                    isOpera = false;
                                }
                            }, 5);

                        }
                    } else if (data[0] == (byte) 0xA5 && data[1] == 0x01 && data[2] == 0x01 && data[3] == 0x01 && data[4] == 0x5B) {
                        // This frame cancels the pending MSG_SEND_DEVICE retries.
                        if (mHandler != null)
                            mHandler.removeMessages(MSG_SEND_DEVICE);
                    } else if (data[0] == (byte) 0xA5 && data[1] == 0x01 && data[2] == 0x01 && data[3] == 0x02 && data[4] == 0x57) {
                        CSmartApplication.getInstance().setNewAlinkMode(true);
                        long time = System.currentTimeMillis();
                        if (time - lastNewTime > 3000) {
                            SpeechManager.getInstance().switchRecModeType(401);
                            ALinkManager.getInstance().setCloudVadClose(false);
                            SpeechManager.getInstance().operaSpeech();
                            sendData(new byte[]{});
                            lastNewTime = time;
                        }
                    }

                    break;
                case CONNECTED:
                    logShow("SPP CONNECTED");
                    // A successful connect clears the error count and starts the MSG_SEND_DEVICE
                    // loop.
                    sppErrorCount = 0;
                    sppConnected = true;
                    if (imgRightConnect != null)
                        imgRightConnect.setImageResource(R.drawable.device_connect);
                    if (mHandler != null) mHandler.sendEmptyMessage(MSG_SEND_DEVICE);
                    break;
                case DISCONNECTED:
                    logShow("SPP DISCONNECTED");
                    sppConnected = false;
                    if (imgRightConnect != null)
                        imgRightConnect.setImageResource(R.drawable.device_disconnect);
                    // Reconnects after 1500 ms; if bluetootDisConnect has cleared mDevice in the
                    // meantime, connectDevice does nothing and the retries stop.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            connectDevice();
                        }
                    }, 1500);
                    break;
                case ERROR:
                    logShow("SPP ERROR");
                    // Every error schedules a reconnect 1500 ms later; the icon is reset only for
                    // the first seven errors since the last connect.
                    if (sppErrorCount < 7) {
                        sppErrorCount++;
                        if (imgRightConnect != null)
                            imgRightConnect.setImageResource(R.drawable.device_disconnect);
                    }
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            connectDevice();
                        }
                    }, 1500);
                    break;
                case STREAM:
                    // Stream and packet events are only logged.
                    logShow("SPP STREAM");
                    break;
                case PACKET:
                    logShow("SPP PACKET");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void getBanner() {
        // Banner reports back through mHandler with SERVER_BANNER_SUCC or SERVER_BANNER_FAIL.
        Banner banner = new Banner(mHandler);
        try {
            banner.getBanner();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initUI() {
        tvTitle.setText(R.string.title_sing);
        imgLeft.setImageResource(R.drawable.icon_set_black);
        imgRight.setImageResource(R.drawable.ic_search_black);
        imgRightConnect.setBackgroundResource(R.drawable.device_disconnect);
        // TabLayout keeps its tab views in a LinearLayout at child 0; a divider is set on it to
        // draw lines between the tabs.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.layout_divider_vertical));
        // The tab positions given here, 0 and 1, are the positions the selection listener switches
        // on.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.title_cloud), 0);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.title_local), 1);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A new transaction is opened for each selection, because a transaction can be
                // committed only once.
                FragmentTransaction ft = fm.beginTransaction();
                switch (tab.getPosition()) {
                    case 0:
                        replaceCloudFragment(ft);
                        break;
                    case 1:
                        replaceLocalFragment(ft);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Banner clicks are accepted but do nothing.
        mBannerView.setOnBannerItemClickListener(new BannerView.OnBannerItemClickListener() {
            @Override
            public void onClick(int position) {
            }
        });
        // Registered once here and unregistered in onDestroy.
        regReceiver();

        DisplayMetrics screeMessage = AppUtil.getScreeMessage(this);
        // Banner width is the screen width minus 32 dp of margin, and the height keeps a 984:312
        // ratio. For example, 1080 px at density 3 gives 1080 - 96 = 984 px wide and 984 * 312 /
        // 984 = 312 px high.
        int widthPixels = screeMessage.widthPixels - (int) (32 * screeMessage.density);

        int bannerHeight = widthPixels * 312 / 984;
        LinearLayout.LayoutParams lp_ivBanner = (LinearLayout.LayoutParams) ivBanner.getLayoutParams();
        lp_ivBanner.height = bannerHeight;
        LinearLayout.LayoutParams lp_mBannerView = (LinearLayout.LayoutParams) mBannerView.getLayoutParams();
        lp_mBannerView.height = bannerHeight;
        LinearLayout.LayoutParams lp_ll_scroll = (LinearLayout.LayoutParams) mLl_scroll.getLayoutParams();
        // The scroll container gets the banner height plus 52 dp plus 2 px, and at least 40 dp
        // plus 1 px.
        lp_ll_scroll.height = (int) (bannerHeight + 52 * screeMessage.density + 2);
        mLl_scroll.setMinimumHeight((int) (40 * screeMessage.density + 1));
    }

    @OnClick({R.id.lay_left, R.id.img_right, R.id.img_right_connect})
    public void onViewClicked(View view) {
        // The settings row, the search icon and the connect icon each open their own activity; any
        // other id is ignored.
        switch (view.getId()) {
            case R.id.lay_left:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.img_right:
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.img_right_connect:
                startActivity(new Intent(this, IntelligentControlActivity.class));
                break;
            default:
                break;
        }
    }

    private void getBluetoothDeviceStatus() {
        // The listener is installed before startSpeechService is called at the end, so device
        // events from the service have a receiver.
        LogUtils.openLog(true);
        SpeechManager.getInstance().setDeviceEventListener(new SpeechManager.onDeviceEventListener() {
            @Override
            public void onAsrStreamingResult(int status, String text) {
                logShow("status: " + status + "; record: " + text);
            }

            @Override
            public void onReceiveDeviceMac(String name, String mac) {
                logShow("name: " + name + "; mac: " + mac);
                lastMac = mac;
                audioName = name;
                audioMac = mac;
                // The serial is derived from MAC and name, and validation runs only when it
                // differs from lastSn, so repeated reports of the same speaker do not restart
                // ALink.
                String sn = MD5Utils.snEncode(mac, name);
                if (TextUtils.isEmpty(lastSn) || !lastSn.equals(sn)) {
                    lastSn = sn;
                    CSmartApplication.getInstance().setHasDevice(true, name);
                    checkDeviceValid(sn, mac);
                }
            }

            @Override
            public void onBluetoothStatus(int status) {
                logShow("status: " + status);
                // Status 102, logged as disconnect, restarts the 2 s status poll and tears down
                // the link; 101, logged as connect, stops the poll.
                if (status == 102) {
                    logShow("disconnect");
                    mHandler.removeCallbacks(runnable);
                    mHandler.postDelayed(runnable, 2000);
                    bluetootDisConnect();
                } else if (status == 101) {
                    logShow("connect");
                    mHandler.removeCallbacks(runnable);
                } else if (status == 103) {
                    // In new-ALink mode music is paused as a user pause, otherwise as a plain
                    // pause; then the listening animation starts, TTS is blocked and any task is
                    // switched off.
                    if (CSmartApplication.getInstance().isNewAlinkMode()) {
                        MediaManager.getInstance().pauseMusicUser();
                    } else {
                        MediaManager.getInstance().pauseMusic();
                    }
                    sendBroadcast(new Intent(Constants.ACTION_ANIM_START));
                    sendBroadcast(new Intent(Constants.ACTION_STOP_IFLY));
                    CSmartApplication.getInstance().setCanPlayTTS(false);
                    CSmartApplication.getInstance().setAnimation(true);
                    CSmartApplication.getInstance().setTaskOn(false);
                    sendData(new byte[]{});
                } else if (status == 104) {
                    // Ends the listening animation and replies to the device.
                    sendBroadcast(new Intent(Constants.ACTION_ANIM_STOP));
                    CSmartApplication.getInstance().setAnimation(false);
                    sendData(new byte[]{});
                }

            }

            @Override
            public void onReceiveDeviceUUID(String uuid) {
                logShow("uuid: " + uuid);
                // A reported UUID marks the device as bound before the server binding is checked.
                CSmartApplication.getInstance().setHasBind(true);
                checkDeviceStatus(uuid);
                AudioManager am = (AudioManager) MainActivity.this.getSystemService(Context.AUDIO_SERVICE);
                float maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Volume step for ALink as 100 divided by the music stream maximum; for example a
                // maximum of 15 gives about 6.67 per step.
                float waveLen = 100 / maxVolume;
                ALinkManager.getInstance().setVolFall(waveLen);
                ALinkManager.getInstance().updateServerVolume(MediaUtil.getLocalVolume(MainActivity.this));
                logShow("MainActivtiy local volumn: " + MediaUtil.getLocalVolume(MainActivity.this));
                // Reports the device MAC with the current location; mDevice is null when no A2DP
                // connection was seen.
                if (mDevice != null) setUpdateDeviceMac(mDevice.getAddress());
            }

            @Override
            public void onRecognizeResult(int status, String resp) {
                logShow("onRecognizeResult>>>status: " + status);
                logShow("onRecognizeResult>>>resp: " + resp);
                // For status 208, music resumes when no call is active; during a call cloud
                // playback is destroyed instead, and any open chooser is stopped.
                if (status == 208) {
                    if (!AppUtil.getPhoneState()) {
                        MediaManager.getInstance().startMusic();
                    } else {
                        if (CSmartApplication.getInstance().getCloudMusic()) {
                            AlinkUtils.destroyMusic(true);
                            MediaManager.getInstance().destoryMusic();
                            sendBroadcast(new Intent(Constants.ACTION_UPDATE_GUI)
                            );
                        }
                    }
                    sendBroadcast(new Intent(Constants.ACTION_STATUS_COMPLETE));
                    EventBus.getDefault().post(new EventBusMessage(Constants.ACTION_CHOOSE_STOP));
                } else {
                    // A JSON reply whose status_code is not 200 stops the chooser and clears
                    // taskStatus, but history, music info and domain handling still run.
                    JSONObject jbt = JSONObject.parseObject(resp);
                    if (jbt != null) {
                        int status_code = jbt.getIntValue("status_code");
                        if (status_code != 200) {
                            EventBus.getDefault().post(new EventBusMessage(Constants.ACTION_CHOOSE_STOP));
                            taskStatus = false;
                        }
                    }
                    saveHistory(resp);
                    updateMusicInfo(resp);
                    nlpRetBean = CloudInfo.getNlpRetBean(resp);
                    // Only phone and navigation results keep their intent and recognised text for
                    // the TTS-end handler; any other domain closes the chooser. A result with no
                    // domain leaves the earlier values in place.
                    if (nlpRetBean != null && !TextUtils.isEmpty(nlpRetBean.getDomain())) {
                        if ("com.aliyun.iot.phone".equals(nlpRetBean.getDomain())) {
                            domainIntent = nlpRetBean.getIntent();
                            asrRet = CloudInfo.getAsrRet(resp);
                        } else if ("com.aliyun.iot.navigation".equals(nlpRetBean.getDomain())) {
                            domainIntent = nlpRetBean.getIntent();
                            asrRet = CloudInfo.getAsrRet(resp);
                        } else {
                            EventBus.getDefault().post(new EventBusMessage(Constants.ACTION_CHOOSE_STOP));
                            asrRet = null;
                            domainIntent = null;
                            taskStatus = false;
                        }
                    }
                    mPlayControl = CloudInfo.getController(resp);
                    logShow("mPlayControl: " + mPlayControl);
                    // With local music, control codes act on MediaManager directly and set
                    // isLocal, so the cloud stream started for the reply is dropped at TTS start.
                    if (!CSmartApplication.getInstance().getCloudMusic()) {
                        isLocal = false;
                        if (mPlayControl == 3) {//next
                            isLocal = true;
                            // After a track change, local playback is paused until TTS ends;
                            // mPlayControl is reset to 0 so playMusicAfterTTSComplete resumes it
                            // then.
                            MediaManager.getInstance().playNext();
                            mPlayControl = 0;
                            if (!AppUtil.getPhoneState())
                                MediaManager.getInstance().pauseLocalMusic();
                        } else if (mPlayControl == 4) {//pre
                            isLocal = true;
                            MediaManager.getInstance().playPre();
                            mPlayControl = 0;
                            if (!AppUtil.getPhoneState())
                                MediaManager.getInstance().pauseLocalMusic();
                        } else if (mPlayControl == 1) {//pause
                            isLocal = true;
                            // Pause leaves mPlayControl at 1, so playMusicAfterTTSComplete does
                            // not resume music after the spoken reply.
                            MediaManager.getInstance().pauseMusicUser();
                        } else if (mPlayControl == 2) {//start
                            isLocal = true;
                            if (!AppUtil.getPhoneState())
                                MediaManager.getInstance().startMusicUser();
                            mPlayControl = 0;
                        } else if (mPlayControl == 5) {
                            mPlayControl = 0;
                        }
                        sendBroadcast(new Intent(Constants.ACTION_STATUS_COMPLETE));
                    } else {
                        // With cloud music only codes 1, 2 and 5 close the status display here,
                        // and only pause acts on the player.
                        if (mPlayControl == 2 || mPlayControl == 5 || mPlayControl == 1) {
                            sendBroadcast(new Intent(Constants.ACTION_STATUS_COMPLETE));
                        }
                        isLocal = false;
                        if (mPlayControl == 1) {
                            MediaManager.getInstance().pauseMusicUser();
                        }
                    }
                }
            }

            @Override
            public void onMusicEvent(int status, int progress) {
                logShow("event: " + status + "; value: " + progress);
                // Event codes follow the labels in the code: 105 error, 108 TTS start, 107 TTS
                // end, 104 music complete, 103 music failed, 101 TTS failed, 102 TTS progress.
                if (status == 105) {//Error
                    MediaManager.getInstance().setCurPosition(progress);
                    if (MediaManager.getInstance().isLocalPlaying())
                        MediaManager.getInstance().pauseLocalMusic();//pause
                } else if (status == 108) {//TTS Start
                    CSmartApplication.getInstance().setCanPlayTTS(true);
                    // If the reply followed a local control command, the cloud stream is destroyed
                    // and the flag is cleared.
                    if (isLocal) {
                        AlinkUtils.destroyMusic(true);
                        sendBroadcast(new Intent(Constants.ACTION_STATUS_COMPLETE));
                        isLocal = false;
                    } else {
                        if (MediaManager.getInstance().isLocalPlaying())
                            MediaManager.getInstance().pauseLocalMusic();//pause
                        // During a call, cloud TTS or music is paused, or cloud music is
                        // destroyed, so nothing plays over the call.
                        if (AppUtil.getPhoneState()) {
                            if (!CSmartApplication.getInstance().getCloudMusic())
                                ALinkManager.getInstance().pauseTTSOrMusic();
                            else {
                                AlinkUtils.destroyMusic(true);
                                MediaManager.getInstance().destoryMusic();
                                sendBroadcast(new Intent(Constants.ACTION_UPDATE_GUI)
                                );
                            }
                        }
                        sendBroadcast(new Intent(Constants.ACTION_STATUS_PREPARED));
                    }
                } else if (status == 107) {//TTS End
                    CSmartApplication.getInstance().setCanPlayTTS(true);
                    sendBroadcast(new Intent(Constants.ACTION_STATUS_COMPLETE));
                    logShow("taskStatus: " + taskStatus + "" + CSmartApplication.getInstance().isTaskOn());
                    // The follow-up after TTS depends on the last result: no result, an empty
                    // domain or any domain other than navigation or phone simply resumes music.
                    if (nlpRetBean == null) {
                        playMusicAfterTTSComplete();
                    } else {
                        String domain = nlpRetBean.getDomain();
                        if (TextUtils.isEmpty(domain)) {
                            playMusicAfterTTSComplete();
                        } else if ("com.aliyun.iot.navigation".equalsIgnoreCase(domain)) {
                            if (!TextUtils.isEmpty(domainIntent)) {
                                // Known navigation intents go to startNaviChoose; any other intent
                                // speaks the invalid-operation prompt if TTS is allowed, otherwise
                                // it resets the task status.
                                if (domainIntent.equalsIgnoreCase("Navigation")
                                        || domainIntent.equalsIgnoreCase("")
                                        || domainIntent.equalsIgnoreCase("NextPage")
                                        || domainIntent.equalsIgnoreCase("ChooseNav")
                                        || domainIntent.equalsIgnoreCase("ConfirmNav")
                                        || domainIntent.equalsIgnoreCase("CancelNav")
                                        || domainIntent.equalsIgnoreCase("StopNav")) {
                                    taskStatus = "".equalsIgnoreCase(nlpRetBean.getTask_status());
                                    startNaviChoose(nlpRetBean);
                                } else {
                                    if (CSmartApplication.getInstance().isCanPlayTTS()) {
                                        AlinkUtils.playTTSText(getString(R.string.opera_invalid), true);
                                    } else {
                                        sendBroadcast(new Intent(Constants.ACTION_RESET_TASK_STATUS));
                                    }
                                }

                                // The intent is consumed here, so the next TTS end with no new
                                // result takes the task branch below.
                                domainIntent = null;
                            } else {
                                logShow("taskStatus: " + taskStatus);
                                logShow("" + CSmartApplication.getInstance().isTaskOn());
                                // An open task with isTaskOn set broadcasts ACTION_START_OPERA,
                                // which CSmartReceiver turns into a reply to the device, and
                                // isTaskOn is cleared; with no open task music resumes and the
                                // chooser start event is posted.
                                if (taskStatus) {
                                    if (CSmartApplication.getInstance().isTaskOn()) {
                                        sendBroadcast(new Intent(Constants.ACTION_START_OPERA));
                                        CSmartApplication.getInstance().setTaskOn(false);
                                    }
                                } else {
                                    playMusicAfterTTSComplete();
                                    EventBus.getDefault().post(new EventBusMessage(Constants.ACTION_CHOOSE_START));
                                }
                            }
                        } else if ("com.aliyun.iot.phone".equalsIgnoreCase(domain)) {
                            // Same flow as navigation, with the phone intents and
                            // startPhoneChoose.
                            if (!TextUtils.isEmpty(domainIntent)) {
                                if (domainIntent.equalsIgnoreCase("Call")
                                        || domainIntent.equalsIgnoreCase("")
                                        || domainIntent.equalsIgnoreCase("NextPage")
                                        || domainIntent.equalsIgnoreCase("ChooseCall")
                                        || domainIntent.equalsIgnoreCase("ConfirmCall")
                                        || domainIntent.equalsIgnoreCase("CancelCall")
                                        || domainIntent.equalsIgnoreCase("StopCall")) {
                                    taskStatus = "".equalsIgnoreCase(nlpRetBean.getTask_status());
                                    startPhoneChoose(nlpRetBean);
                                } else {
                                    if (CSmartApplication.getInstance().isCanPlayTTS()) {
                                        AlinkUtils.playTTSText(getString(R.string.opera_invalid), true);
                                    } else {
                                        sendBroadcast(new Intent(Constants.ACTION_RESET_TASK_STATUS));
                                    }
                                }
                                domainIntent = null;
                            } else {
                                logShow("taskStatus: " + taskStatus);
                                logShow("" + CSmartApplication.getInstance().isTaskOn());
                                if (taskStatus) {
                                    if (CSmartApplication.getInstance().isTaskOn()) {
                                        sendBroadcast(new Intent(Constants.ACTION_START_OPERA));
                                        CSmartApplication.getInstance().setTaskOn(false);
                                    }
                                } else {
                                    playMusicAfterTTSComplete();
                                    EventBus.getDefault().post(new EventBusMessage(Constants.ACTION_CHOOSE_START));
                                }
                            }
                        } else {
                            // Any other domain closes the task before resuming music.
                            taskStatus = false;
                            playMusicAfterTTSComplete();
                        }
                    }

                } else if (status == 104) {//music complete
                    sendBroadcast(new Intent(Constants.ACTION_STATUS_COMPLETE));
                    // On completion the duration is stored in the current MusicInfo and local
                    // playback is paused; during a call cloud playback is paused as well.
                    MusicInfo musicInfo = MediaManager.getInstance().getMusicInfo();
                    if (musicInfo != null) {
                        musicInfo.setDuration(progress);
                        MediaManager.getInstance().pauseLocalMusic();//pause
                    }
                    if (AppUtil.getPhoneState()) {
                        if (CSmartApplication.getInstance().getCloudMusic())
                            ALinkManager.getInstance().pauseTTSOrMusic();
                    }
                } else if (status == 103) {//music failed
                    ToastUI.showShort(R.string.play_failed);
                } else if (status == 101) {//TTS failed
                    sendBroadcast(new Intent(Constants.ACTION_STATUS_COMPLETE));
                    sendBroadcast(new Intent(Constants.ACTION_STOP_IFLY));
                    // After a TTS failure the audio listener is turned back on; cloud playback is
                    // paused once more after 1 s if a call is still active.
                    ALinkManager.getInstance().adjustAudioManagerListener(true);
                    if (AppUtil.getPhoneState()) {
                        if (CSmartApplication.getInstance().getCloudMusic()) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (AppUtil.getPhoneState()) {
                                        ALinkManager.getInstance().pauseTTSOrMusic();
                                    }
                                }
                            }, 1000);
                        }
                    }
                } else if (status == 102) {//TTS progress
                    // TTS progress resets the stored playback position to 0.
                    MediaManager.getInstance().setCurPosition(0);
                }
            }

            @Override
            public void onMusicInfo(int code, String musicInfo) {
                logShow("onMusicInfo>>>code: " + code);
                // Code 1000 with a non-empty payload means the cloud sent a track; any other code
                // skips to the next track.
                if (code == 1000 && !TextUtils.isEmpty(musicInfo)) {
                    if (isLocal) {
                        logShow("isLocal is true");
                        // The cloud track came from a local control command, so cloud TTS and
                        // music are released and local playback keeps going.
                        ALinkManager.getInstance().releaseTTS(true);
                        ALinkManager.getInstance().destroyMusic();
                        sendBroadcast(new Intent(Constants.ACTION_STATUS_COMPLETE));
                    } else {
                        MediaManager.getInstance().pauseLocalMusic();//pause
                        logShow("onMusicInfo: " + musicInfo);
                        MusicInfo info = CurMusicInfo.getInfo(musicInfo);
                        // ACTION_CLOUD_MUSIC is broadcast only when switching from local to cloud
                        // music, not for each new cloud track.
                        if (!CSmartApplication.getInstance().getCloudMusic()) {
                            sendBroadcast(new Intent(Constants.ACTION_CLOUD_MUSIC));
                        }
                        CSmartApplication.getInstance().setCloudMusic(true, true);
                        if (info != null) {
                            logShow("info: " + info.toString());
                            MediaManager.getInstance().setMusicInfo(info);
                        }
                        MediaManager.getInstance().setCurPosition(0);
                    }
                } else {
                    logShow("musicInfo is null");
                    MediaManager.getInstance().playNext();
                }
            }
        });
        SpeechManager.getInstance().startSpeechService(getApplicationContext());
    }

    private void updateMusicInfo(String resp) {
        // Parses track info from a recognition reply; a reply without track info leaves the
        // current MusicInfo unchanged.
        MusicInfo info = CloudInfo.getInfo(resp);
        if (info != null) {
            logShow("info: " + info.toString());
            MediaManager.getInstance().setMusicInfo(info);
        }
    }


    private void saveHistory(String resp) {
        // The last ASR and TTS texts are kept on the application as well as stored in the
        // database.
        CSmartApplication.getInstance().setAsr_ret(CloudInfo.getAsrRet(resp));
        CSmartApplication.getInstance().setTts_text(CloudInfo.getTts_text(resp));
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SpeechCtrHistoryEntity speechCtrHistoryEntity = new SpeechCtrHistoryEntity(CloudInfo.getAsrRet(resp), formatter.format(Calendar.getInstance().getTime()), CloudInfo.getTts_text(resp));
        //将单条语音控制历史插入数据库
        SqlUtilSpeechCtrHistory.insertHistory(this, speechCtrHistoryEntity);
        // The stored history count goes up by one per insert, and the broadcast carries the new
        // entity so open history screens can add it.
        int speechCtrHistoryAllCount = SharePreferecnceUtils.getSpeechCtrHistoryAllCount();
        SharePreferecnceUtils.setSpeechCtrHistoryAllCount(speechCtrHistoryAllCount + 1);
        Intent it = new Intent(Constants.ACTION_SPEECHCTRHISTORY_SQLDATA_CHANGE);
        it.putExtra(Constants.ACTION_SPEECHHISTORY_DATA, speechCtrHistoryEntity);
        sendBroadcast(it);
    }

            /*
            分别对于NLP返回的情况作相应的操作
             */

    public void startNaviChoose(MusicEntity.NlpRetBean nlpRetBean) {
        // taskStatus is first computed from the result's task status; the branches that end the
        // dialog set it back to false. Each intent is forwarded as an EventBus action to an open
        // navigation chooser, and with no chooser open the task is closed and music resumes.
        String task_status = nlpRetBean.getTask_status();
        taskStatus = "".equalsIgnoreCase(task_status);
        String intent = nlpRetBean.getIntent();    // 对于不同的intent数据作相应的处理
        // Stop also broadcasts ACTION_NAVI_STOP so a running navigation screen can close.
        if ("StopNav".equalsIgnoreCase(intent)) {
            taskStatus = false;
            playMusicAfterTTSComplete();
            EventBus.getDefault().post(new EventBusMessage(Constants.ACTION_CHOOSE_STOP));
            sendBroadcast(new Intent(Constants.ACTION_NAVI_STOP));
        } else if ("".equalsIgnoreCase(intent)) {
            if (CSmartApplication.getInstance().isNaviExist()) {
                EventBus.getDefault().post(new EventBusMessage(Constants.ACTION_CHOOSE_PRE));
            } else {
                taskStatus = false;
                playMusicAfterTTSComplete();
            }
        } else if ("NextPage".equalsIgnoreCase(intent)) {
            if (CSmartApplication.getInstance().isNaviExist()) {
                EventBus.getDefault().post(new EventBusMessage(Constants.ACTION_CHOOSE_NEXE));
            } else {
                taskStatus = false;
                playMusicAfterTTSComplete();
            }
        } else if ("ConfirmNav".equalsIgnoreCase(intent)) {
            if (CSmartApplication.getInstance().isNaviExist()) {
                EventBus.getDefault().post(new EventBusMessage(Constants.ACTION_CHOOSE_CONFIRM));
            } else {
                taskStatus = false;
                playMusicAfterTTSComplete();
            }
        } else if ("CancelNav".equalsIgnoreCase(intent)) {
            if (CSmartApplication.getInstance().isNaviExist()) {
                EventBus.getDefault().post(new EventBusMessage(Constants.ACTION_CHOOSE_CANCEL));
            } else {
                taskStatus = false;
                playMusicAfterTTSComplete();
            }
        } else if ("ChooseNav".equalsIgnoreCase(intent)) {
            if (CSmartApplication.getInstance().isNaviExist()) {
                MusicEntity.NlpRetBean.ParamsBean params = nlpRetBean.getParams();
                // A number choice needs params and a recognised text that passes checkASR; a text
                // of "4" is posted as a confirm and updates the history row, other texts post
                // CHOOSE_NUM with the number from params.
                if (params != null && checkASR()) {
                    if (asrRet.equals("4")) {
                        EventBus.getDefault().post(new EventBusMessage(Constants.ACTION_CHOOSE_CONFIRM));
                        SqlUtilSpeechCtrHistory.updateHistory("4", "");
                    } else if (asrRet.equals("")) {
                        EventBus.getDefault().post(new EventBusMessage(Constants.ACTION_CHOOSE_CONFIRM));
                        SqlUtilSpeechCtrHistory.updateHistory("", "");
                    } else {
                        EventBus.getDefault().post(new EventBusMessage(Constants.ACTION_CHOOSE_NUM, params.getNumber()));
                    }
                } else {
                    if (CSmartApplication.getInstance().isCanPlayTTS()) {
                        AlinkUtils.playTTSText(getString(R.string.opera_invalid), true);
                    } else {
                        sendBroadcast(new Intent(Constants.ACTION_RESET_TASK_STATUS));
                    }
                }
            } else {
                taskStatus = false;
                playMusicAfterTTSComplete();
            }
        } else if ("Navigation".equalsIgnoreCase(intent)) {
            String destination = nlpRetBean.getDestination();
            logShow("destination: " + destination);
            if (!TextUtils.isEmpty(destination)) {
                // From API 23 the fine location permission must already be granted to open the
                // chooser; otherwise the request is started on the UI thread and a spoken prompt
                // explains the missing permission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        Intent i = new Intent(mContext, ChoseNaviActivity.class);
                        i.putExtra(Constants.INTENT_RESULT, destination);
                        startActivity(i);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initLocationPermissions();
                            }
                        });
                        AlinkUtils.playTTSText(getString(R.string.chose_no_navi_permission), false);
                    }
                } else {
                    Intent i = new Intent(mContext, ChoseNaviActivity.class);
                    i.putExtra(Constants.INTENT_RESULT, destination);
                    startActivity(i);
                }
            } else {
                // A navigation intent without a destination ends the task and resumes music.
                taskStatus = false;
                playMusicAfterTTSComplete();
            }
        } else {
            // Unknown intents speak the invalid-operation prompt when TTS is allowed, otherwise
            // they only reset the task status.
            if (CSmartApplication.getInstance().isCanPlayTTS()) {
                AlinkUtils.playTTSText(getString(R.string.opera_invalid), true);
            } else {
                sendBroadcast(new Intent(Constants.ACTION_RESET_TASK_STATUS));
            }
        }
    }

    public void startPhoneChoose(MusicEntity.NlpRetBean nlpRetBean) {
        // Mirrors startNaviChoose, with isPhoneExist as the chooser check and ChosePhoneActivity
        // as the target. Its StopCall test is case-sensitive, and it sends no ACTION_NAVI_STOP
        // broadcast.
        String task_status = nlpRetBean.getTask_status();
        taskStatus = "".equalsIgnoreCase(task_status);
        String intent = nlpRetBean.getIntent();
        if ("StopCall".equals(intent)) {
            taskStatus = false;
            playMusicAfterTTSComplete();
            EventBus.getDefault().post(new EventBusMessage(Constants.ACTION_CHOOSE_STOP));
        } else if ("".equalsIgnoreCase(intent)) {
            if (CSmartApplication.getInstance().isPhoneExist()) {
                EventBus.getDefault().post(new EventBusMessage(Constants.ACTION_CHOOSE_PRE));
            } else {
                taskStatus = false;
                playMusicAfterTTSComplete();
            }
        } else if ("NextPage".equalsIgnoreCase(intent)) {
            if (CSmartApplication.getInstance().isPhoneExist()) {
                EventBus.getDefault().post(new EventBusMessage(Constants.ACTION_CHOOSE_NEXE));
            } else {
                taskStatus = false;
                playMusicAfterTTSComplete();
            }
        } else if ("ConfirmCall".equalsIgnoreCase(intent)) {
            if (CSmartApplication.getInstance().isPhoneExist()) {
                EventBus.getDefault().post(new EventBusMessage(Constants.ACTION_CHOOSE_CONFIRM));
            } else {
                taskStatus = false;
                playMusicAfterTTSComplete();
            }
        } else if ("CancelCall".equalsIgnoreCase(intent)) {
            if (CSmartApplication.getInstance().isPhoneExist()) {
                EventBus.getDefault().post(new EventBusMessage(Constants.ACTION_CHOOSE_CANCEL));
            } else {
                taskStatus = false;
                playMusicAfterTTSComplete();
            }
        } else if ("ChooseCall".equalsIgnoreCase(intent)) {
            if (CSmartApplication.getInstance().isPhoneExist()) {
                MusicEntity.NlpRetBean.ParamsBean params = nlpRetBean.getParams();
                if (params != null && checkASR()) {
                    if (asrRet.equals("4")) {
                        EventBus.getDefault().post(new EventBusMessage(Constants.ACTION_CHOOSE_CONFIRM));
                        SqlUtilSpeechCtrHistory.updateHistory("4", "");
                    } else if (asrRet.equals("")) {
                        EventBus.getDefault().post(new EventBusMessage(Constants.ACTION_CHOOSE_CONFIRM));
                        SqlUtilSpeechCtrHistory.updateHistory("", "");
                    } else {
                        EventBus.getDefault().post(new EventBusMessage(Constants.ACTION_CHOOSE_NUM, params.getNumber()));
                    }
                } else {
                    if (CSmartApplication.getInstance().isCanPlayTTS()) {
                        AlinkUtils.playTTSText(getString(R.string.opera_invalid), true);
                    } else {
                        sendBroadcast(new Intent(Constants.ACTION_RESET_TASK_STATUS));
                    }
                }
            } else {
                taskStatus = false;
                playMusicAfterTTSComplete();
            }
        } else if ("Call".equalsIgnoreCase(intent)) {
            String callTarget = nlpRetBean.getCallTarget();
            if (!TextUtils.isEmpty(callTarget)) {
                // The contact list is loaded first if the cache is empty, so the chooser can match
                // the call target.
                if (ContactUtils.getInstance().getContactInfos().size() == 0) {
                    ContactUtils.getInstance().SearchAllContact();
                }
                Intent i = new Intent(mContext, ChosePhoneActivity.class);
                i.putExtra(Constants.INTENT_RESULT, callTarget);
                startActivity(i);
            } else {
                taskStatus = false;
                playMusicAfterTTSComplete();
            }
        } else {
            if (CSmartApplication.getInstance().isCanPlayTTS()) {
                AlinkUtils.playTTSText(getString(R.string.opera_invalid), true);
            } else {
                sendBroadcast(new Intent(Constants.ACTION_RESET_TASK_STATUS));
            }
        }
    }

    private boolean checkASR() {
        // Rejects a fixed list of recognised texts, including "1" to "10" except "4"; asrRet must
        // be non-null, which holds when the result came from the phone or navigation domain.
        return !asrRet.equals("1") && !asrRet.equals("2") && !asrRet.equals("3") && !asrRet.equals("5")
                && !asrRet.equals("6") && !asrRet.equals("7") && !asrRet.equals("8") && !asrRet.equals("9")
                && !asrRet.equals("10") &&
                !asrRet.equals("") && !asrRet.equals("") && !asrRet.equals("") &&
                !asrRet.equals("") && !asrRet.equals("") && !asrRet.equals("") &&
                !asrRet.equals("") && !asrRet.equals("");
    }

    private void playMusicAfterTTSComplete() {
        // Music resumes only when the last command was not a pause, no call is active and the old
        // ALink mode is in use; mPlayControl is reset to 0 in every case.
        if (mPlayControl != 1) {
            logShow("playMusicAfterTTSComplete>>>Mode: " + CSmartApplication.getInstance().isNewAlinkMode());
            if (!AppUtil.getPhoneState()) {
                if (!CSmartApplication.getInstance().isNewAlinkMode())
                    MediaManager.getInstance().startMusic();
            }

        }
        mPlayControl = 0;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    private void checkDeviceValid(final String sn, final String mac) {
        // ALink is stopped before the request, so a device that fails validation never keeps the
        // old session.
        ALinkManager.getInstance().stopALink();
        ALinkBusinessEx businessEx = new ALinkBusinessEx();
        businessEx.request(AlinkUtils.getCheckValidRequest(sn, mac), new ALinkBusinessEx.IListener() {
            @Override
            public void onSuccess(TransitoryRequest transitoryRequest, TransitoryResponse transitoryResponse) {
                logShow("checkDeviceValid>>>onSuccess>>>mac: " + mac + ";laseMac: " + lastMac);
                // Starts ALink only if no newer MAC has been reported since the request was sent;
                // both outcomes broadcast ACTION_NETERROR_SUCCESS.
                if (lastMac == null || lastMac.equalsIgnoreCase(mac)) {
                    ALinkManager.getInstance().startALink(AlinkUtils.getAlinkParams(MainActivity.this, sn, mac));
                    sendBroadcast(new Intent(Constants.ACTION_NETERROR_SUCCESS));
                }
            }

            @Override
            public void onFailed(TransitoryRequest transitoryRequest, AError aError) {
                logShow("checkDeviceValid>>>onFailed: " + aError.getSubCode());
                logShow("checkDeviceValid>>>onFailed: " + aError.getSubMsg());
                String error;
                // A failure with subcode 0 and no message gets a generic string; any other failure
                // stops ALink and shows the formatted error code, and the device is marked unbound
                // in both cases.
                if (aError.getSubCode() == 0 && aError.getSubMsg() == null) {
                    error = getString(R.string.toast_no_applicationiserror);
                } else {
                    ALinkManager.getInstance().stopALink();
                    error = ErrorCode.formatStr(aError.getSubCode());
                }
                Intent intent = new Intent(Constants.ACTION_UPDATE_DEVICE);
                intent.putExtra(Constants.INTENT_ERROR, error);
                MainActivity.this.sendBroadcast(intent);
                CSmartApplication.getInstance().setHasBind(false);
                sendBroadcast(new Intent(Constants.ACTION_NETERROR_SUCCESS));
            }
        });
    }


    private void checkDeviceStatus(final String uuid) {
        logShow("checkDeviceStatus，uuid=" + uuid);
        ALinkBusinessEx businessEx = new ALinkBusinessEx();
        // The reply data is a JSON array of bound devices, each with a uuid. If this uuid is among
        // them no bind is needed, and if the array holds more than one entry the first entry with
        // a different uuid is unbound. For example, [A, B] with uuid B unbinds A and loads the
        // music list.
        businessEx.request(AlinkUtils.getCheckStatusRequest(), new ALinkBusinessEx.IListener() {
            @Override
            public void onSuccess(TransitoryRequest transitoryRequest, TransitoryResponse transitoryResponse) {
                if (transitoryResponse != null) {
                    boolean needBind = true;
                    try {
                        JSONArray jArray = JSONArray.parseArray((String) transitoryResponse.data);
                        String unbindUuid = "";
                        if (jArray != null && jArray.size() > 0) {
                            logShow("checkDeviceStatus: " + jArray.toString());
                            for (int i = 0; i < jArray.size(); i++) {
                                String deviceUUID = jArray.getJSONObject(i).getString("uuid");
                                if (!TextUtils.isEmpty(uuid) && uuid.equals(deviceUUID)) {
                                    needBind = false;
                                    break;
                                }
                            }

                            if (jArray.size() > 1) {
                                for (int i = 0; i < jArray.size(); i++) {
                                    JSONObject jb = jArray.getJSONObject(i);
                                    if (!jb.getString("uuid").equals(uuid)) {
                                        unbindUuid = jb.getString("uuid");
                                        logShow("unbindUuid: " + unbindUuid);
                                        AlinkUtils.unBindDevice(unbindUuid);
                                        // Only one other device is unbound per check.
                                        break;
                                    }
                                }
                            }
                        }
                        logShow("needBind: " + needBind);
                        if (needBind) {
                            bindDevice(uuid);
                        } else {
                            mCloudFragment.getMusicList();
                        }
                    } catch (Exception e) {
                        logShow("" + e.toString());
                        bindDevice(uuid);
                    }
                }
            }

            @Override
            public void onFailed(TransitoryRequest transitoryRequest, AError aError) {
                logShow("checkDeviceStatus" + aError.getMsg());
                bindDevice(uuid);
            }
        });
    }

    private void bindDevice(final String uuid) {
        logShow("bindDevice： " + uuid);
        ALinkBusinessEx businessEx = new ALinkBusinessEx();
        // A successful bind loads the cloud music list; subcode 3086 is handled the same way, and
        // any other failure broadcasts a device error.
        businessEx.request(AlinkUtils.getBindRequest(uuid), new ALinkBusinessEx.IListener() {
            @Override
            public void onSuccess(TransitoryRequest transitoryRequest, TransitoryResponse transitoryResponse) {
                logShow("bindDevice:onSuccess ");
                mCloudFragment.getMusicList();
            }

            @Override
            public void onFailed(TransitoryRequest transitoryRequest, AError aError) {
                logShow("bindDevice onFailed = aError: " + aError.getMsg());
                logShow("bindDevice onFailed = aError: " + aError.getSubCode());
                if (aError.getSubCode() == 3086) {
                    mCloudFragment.getMusicList();
                } else {
                    Intent intent = new Intent(Constants.ACTION_UPDATE_DEVICE);
                    intent.putExtra(Constants.INTENT_ERROR, getResources().getString(R.string.error_device));
                    sendBroadcast(intent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the 2 s status poll on each resume; removeCallbacks first keeps only one copy
        // of it posted.
        mHandler.removeCallbacks(runnable);
        mHandler.postDelayed(runnable, 2000);
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        ComponentName mComponentName = new ComponentName(getPackageName(), SpeechIntentReceiver.class.getName());
        // The media button receiver is registered again on every resume.
        mAudioManager.registerMediaButtonEventReceiver(mComponentName);
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Polls SpeechManager for the Bluetooth state every 2 s by posting itself again; it
            // stops only when removed on a connect status or when onDestroy clears mHandler.
            logShow("alink start? " + ALinkManager.getInstance().isALinkStart());
            SpeechManager.getInstance().checkBleStatus();
            mHandler.postDelayed(this, 2000);
        }
    };


    private void logShow(String str) {
        // Every log line goes out at error level with the process id in front.
        Log.e(TAG, "process: " + android.os.Process.myPid() + "; " + str);
    }

    /**
     * permission
     */
    private void initLocationPermissions() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // requestEach emits one Permission result; a grant starts location, and both denial cases
        // show the same toast.
        rxPermissions.requestEach(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(
                new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            GaodeUtils.getInstance().startLocation();
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            // 用户拒绝了该权限
                            Toast.makeText(MainActivity.this, getString(R.string.permissions_gps) + getString(R.string.permissions_setting), Toast.LENGTH_LONG).show();
                        } else {
                            // 用户拒绝了该权限，并且选中『不再询问』
                            Toast.makeText(MainActivity.this, getString(R.string.permissions_gps) + getString(R.string.permissions_setting), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    private void requestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            //动态申请权限
            deniedPermissions.clear();
            // Only the permissions not yet granted are requested, under code 101; features whose
            // permission is already granted start at once, and newly granted ones start in
            // onRequestPermissionsResult.
            List<String> permissions = PermissionUtils.findDeniedPermissions(this,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            );
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), 101);
            }

            int phoneStatePermission = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            if (phoneStatePermission == PackageManager.PERMISSION_GRANTED) {
                CSmartApplication.getInstance().setDeviceId(AppUtil.getDeviceID());
            }

            int contactPermission = checkSelfPermission(Manifest.permission.READ_CONTACTS);
            if (contactPermission == PackageManager.PERMISSION_GRANTED) {
                ContactUtils.getInstance().SearchAllContact();
            }

            int locationPermission = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            if (locationPermission == PackageManager.PERMISSION_GRANTED) {
                GaodeUtils.getInstance().startLocation();
            }
        } else {
            // Below API 23 permissions are granted at install, so location, device id and contacts
            // start directly.
            GaodeUtils.getInstance().startLocation();
            CSmartApplication.getInstance().setDeviceId(AppUtil.getDeviceID());
            ContactUtils.getInstance().SearchAllContact();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 101) {
            String message = null;
            // Each granted permission starts its feature, and each denied one is collected for the
            // toast.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permissions[i]);
                } else if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {
                    CSmartApplication.getInstance().setDeviceId(AppUtil.getDeviceID());
                } else if (permissions[i].equals(Manifest.permission.READ_CONTACTS)) {
                    ContactUtils.getInstance().SearchAllContact();
                } else if (permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    logShow("onRequestPermissionsResult");
                    GaodeUtils.getInstance().startLocation();
                }
            }
            // Builds one comma-separated toast; a denied coarse and fine location add the location
            // text only once. For example, denied audio and both locations give record text, a
            // comma, then location text. A denied phone-state permission adds nothing.
            for (String denied : deniedPermissions) {
                if (denied.equals(Manifest.permission.RECORD_AUDIO)) {
                    if (TextUtils.isEmpty(message)) {
                        message = getString(R.string.permissions_record);
                    } else {
                        message += "," + getString(R.string.permissions_record);
                    }
                } else if (denied.equals(Manifest.permission.READ_CONTACTS)) {
                    if (TextUtils.isEmpty(message)) {
                        message = getString(R.string.permissions_contact);
                    } else {
                        message += "," + getString(R.string.permissions_contact);
                    }
                } else if (denied.equals(Manifest.permission.ACCESS_COARSE_LOCATION)
                        || denied.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {

                    if (TextUtils.isEmpty(message)) {
                        message = getString(R.string.permissions_gps);
                    } else if (!message.contains(getString(R.string.permissions_gps))) {
                        message += "," + getString(R.string.permissions_gps);
                    }
                }
            }
            if (!TextUtils.isEmpty(message)) {
                Toast.makeText(this, message + getString(R.string.permissions_setting), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void regReceiver() {
        mReceiver = new CSmartReceiver();
        IntentFilter filter = new IntentFilter();
        // VOLUME_CHANGED_ACTION is a system broadcast; the other actions come from this app's own
        // components.
        filter.addAction(Constants.ACTION_UPDATE_INFO);
        filter.addAction(Constants.ACTION_START_OPERA);
        filter.addAction(Constants.ACTION_BLE_START);
        filter.addAction(Constants.ACTION_RESET_TASK_STATUS);
        filter.addAction(Constants.ACTION_NETERROR_REFRESH);
        filter.addAction(Constants.ACTION_TTS_STOP_PLAYMUSIC);
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        registerReceiver(mReceiver, filter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        logShow("onDestroy");
        // The GaiaLink receive handler is cleared before disconnecting, so the DISCONNECTED
        // message cannot schedule a reconnect on a destroyed activity.
        GaiaLink.getInstance().setReceiveHandler(null);
        GaiaLink.getInstance().disconnect();
        unregisterReceiver(mReceiver);
        if (mFondDevieReceiver != null) {
            unregisterReceiver(mFondDevieReceiver);
        }
        CSmartApplication.getInstance().setHasDevice(false, "");
        MediaManager.getInstance().stopMusic();
        MediaManager.getInstance().destoryMusic();
        CSmartApplication.getInstance().setCloudMusic(false, false);
        SpeechManager.getInstance().setDeviceEventListener(null);
        mHandler.removeCallbacksAndMessages(null);
        // mHandler is set to null after its queue is cleared, so later code that checks it for
        // null skips its work.
        mHandler = null;
        sppHandler.removeCallbacksAndMessages(null);
        MusicUtils.getInstance().setSpeakOn(false);
        CSmartApplication.getInstance().setAnimation(false);
        ALinkManager.getInstance().stopALink();
        MusicUtils.getInstance().adjustAudioManagerListener(false);
        mHandler_systemvolunm.removeCallbacksAndMessages(null);
    }

    private void replaceCloudFragment(FragmentTransaction ft) {
        // Each fragment is created once and then only hidden or shown, so its state survives tab
        // switches; commitAllowingStateLoss keeps the commit from throwing after the activity
        // state is saved.
        hideAllFragment(ft);
        if (mCloudFragment == null) {
            mCloudFragment = new CloudFragment();
            ft.add(R.id.lay_content, mCloudFragment);
        } else
            ft.show(mCloudFragment);
        ft.commitAllowingStateLoss();
    }

    private void replaceLocalFragment(FragmentTransaction ft) {
        hideAllFragment(ft);
        if (mLocalFragment == null) {
            mLocalFragment = new LocalNewFragment();
            ft.add(R.id.lay_content, mLocalFragment);
        } else
            ft.show(mLocalFragment);
        ft.commitAllowingStateLoss();

    }

    private void hideAllFragment(FragmentTransaction ft) {
        // Hides whichever fragments exist before the chosen one is added or shown.
        if (mCloudFragment != null)
            ft.hide(mCloudFragment);
        if (mLocalFragment != null)
            ft.hide(mLocalFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses need two taps within 2000 ms to exit. For example, presses at 0 and 1500 ms
        // exit; at 0 and 2500 ms the second press only shows the toast again.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {//判断是否点击的是返回键
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), R.string.again_exit, Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                CSmartApplication.getInstance().finishActivity();
                this.finish();
                TrackManager.getInstance().setTrackController(null);
            }
            return true;
        }
        return false;
    }

    @Override
    protected int getContentView() {
        // Layout used for this activity's content view.
        return R.layout.activity_main;
    }

    @Override
    protected boolean showPlayer() {
        // Tells the base activity to show its player.
        return true;
    }


    /***update****/
    private AppUpdateInfo appUpdateInfo;

    /**
     * Opens the update dialog whenever the offered version name differs from the installed one,
     * whether it is newer or older, and flags the update on the application.
     */
    private class MyCPCheckUpdateCallback implements CPCheckUpdateCallback {

        @Override
        public void onCheckUpdateCallback(AppUpdateInfo updateInfo, AppUpdateInfoForInstall arg1) {
            if (updateInfo != null) {
                logShow("arg0.getAppVersionName(): " + updateInfo.getAppVersionName());
                logShow("AppUtil.getVersion(): " + AppUtil.getVersion());
            } else {
                logShow("AppUpdateInfo is null");
            }
            if (updateInfo != null && !updateInfo.getAppVersionName().equals(AppUtil.getVersion())) {//更新
                appUpdateInfo = updateInfo;
                Intent it = new Intent(MainActivity.this, UpdateDialogActivity.class);
                it.putExtra("update_info", appUpdateInfo);
                MainActivity.this.startActivity(it);
                CSmartApplication.getInstance().setAPKUpdate(true);
            }
        }
    }

    private void deleteAPK() {
        // The cached package sits in external storage when it is mounted, otherwise in the app
        // cache directory; it is deleted only if present.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        String savePath = null;
        if (sdCardExist) {
            savePath = Environment.getExternalStorageDirectory().toString() + File.separator + "BTjieTingSmartautoupdatecache/";
        } else {
            savePath = this.getCacheDir().getPath() + File.separator + "BTjieTingSmartautoupdatecache/";
        }
        String saveName = "BTjieTingSmart.apk";
        File apkFile = new File(savePath + saveName);
        if (apkFile.exists()) {
            boolean result = apkFile.delete();
            Log.e(TAG, "delete==" + result);
        }
    }


    /**
     * Package-name substrings loaded from resources in onCreate; getAppInfos keeps launcher apps
     * whose package contains one of them.
     */
    private String[] packnames;

    private void getAppInfos() {
        ArrayList<PackageInfo> listInstall = new ArrayList<>();
        ArrayList<PackageInfo> listInfo = new ArrayList<>();
        List<ResolveInfo> mApps;
        // Lists every launcher activity with package, label, icon and activity name.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        String packageName;
        String appName;
        String appActivity;
        Drawable appIcon;
        PackageManager pManager = getPackageManager();
        mApps = pManager.queryIntentActivities(mainIntent, 0);
        if (mApps != null) {
            for (int i = 0; i < mApps.size(); i++) {
                ResolveInfo reInfo = mApps.get(i);
                packageName = reInfo.activityInfo.packageName;//包名实体
                appName = reInfo.loadLabel(pManager).toString();//显示的名字
                appActivity = reInfo.activityInfo.name;//start Activity
                appIcon = reInfo.activityInfo.loadIcon(pManager);//显示的图片
                listInfo.add(new PackageInfo(packageName, appName, appIcon, appActivity, true));
            }
        }
        // Substring match against every entry, so an app matching two entries is added twice. For
        // example, with entries "map" and "maps", a package containing "maps" matches both.
        for (int i = 0; i < listInfo.size(); i++) {
            for (String packname : packnames) {
                if (listInfo.get(i).getPackageName().contains(packname)) {
                    listInstall.add(listInfo.get(i));
                }
            }
        }
        CSmartApplication.getInstance().setListInstall(listInstall);
        logShow("listInstall: " + listInstall.toString());
    }

    private void checkUpdata() {
        // The check runs at most once while the application flag is set, and the flag is cleared
        // right after the check starts.
        if (AppUtil.isNetworkConnected()) {
            logShow("UPDATE_IS_UPDATE: " + CSmartApplication.getInstance().isUPDATE_IS_UPDATE());
            if (CSmartApplication.getInstance().isUPDATE_IS_UPDATE()) {
                logShow("UPDATE_IS_UPDATE start___1");
                BDAutoUpdateSDK.cpUpdateCheck(MainActivity.this, new MyCPCheckUpdateCallback());
                logShow("UPDATE_IS_UPDATE start___2");
                CSmartApplication.getInstance().setUPDATE_IS_UPDATE(false);
                logShow("UPDATE_IS_UPDATE start___3");
            }
        } else {
            logShow("isNetworkConnected is null");
        }
    }

    private void initBle() {
        // The presenter is created only when the BLE service is available; startScan and
        // connectDisDevice depend on it.
        BleApiConfig mBleService = BleManager.getInstance().getmBleApi();
        if (mBleService != null) {
            mConnectPresenter = new ConnectPresenter(MainActivity.this, mBleService);
        }
    }

    private ArrayList<DeviceScanBean> lists = new ArrayList<>();
    /**
     * Written on the main thread by checkName and read by the connectBle worker, hence volatile.
     */
    private volatile boolean scanOver = false;
    private Thread bleThread;
    private void startScan() {
        logShow("startScan");
        if (mConnectPresenter != null) {
            mConnectPresenter.startScan();
            // checkName then runs at once and, while audio info is known, every SCAN_PERIOD.
            mHandler.removeCallbacks(scanRunnable);
            mHandler.post(scanRunnable);
        }
    }

    Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            checkName();
        }
    };

    /**
     * Callback for a successful BLE connect: the MAC is stored, the scan check stops and the icon
     * is updated on the UI thread.
     */
    public void connectDeviceSuccess(String macAddress) {
        logShow("addr: " + macAddress);
        CSmartApplication.getInstance().setMac(macAddress);
        sendBroadcast(new Intent(Constants.ACTION_BLE_CONNECT));
        mHandler.removeCallbacks(scanRunnable);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (imgRightConnect != null)
                    imgRightConnect.setImageResource(R.drawable.device_connect);
            }
        });
    }

    public void connectDisDevice(final String addr) {
        // Retries the connection after 1 s while a MAC is still stored, meaning the app did not
        // choose to disconnect.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(CSmartApplication.getInstance().getMac()))//means no disconnect
                {
                    mConnectPresenter.connectDevice(addr);
                }
            }
        }, 1000);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (imgRightConnect != null)
                    imgRightConnect.setImageResource(R.drawable.device_disconnect);
            }
        });
    }

    public void connectDeviceFail() {
        logShow("connectDeviceFail");
    }

    public void notifyScanAdapterDataChange(final ArrayList<DeviceScanBean> list) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The list is cloned on the UI thread so checkName, which also runs on the main
                // thread through mHandler, reads a stable copy.
                lists = (ArrayList<DeviceScanBean>) list.clone();
            }
        });
    }

    private static final long SCAN_PERIOD = 3000;//ms

    private void checkName() {
        // The expected BLE name is the speaker name plus the last four hex digits of its MAC. For
        // example, AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF, substring(8) gives EEFF, and name Spk
        // gives SpkEEFF. Without name or MAC the check is not rescheduled.
        if (!TextUtils.isEmpty(audioMac) && !TextUtils.isEmpty(audioName)) {
            // The check reposts itself before matching, so it keeps running after a match until
            // connectDeviceSuccess removes it.
            mHandler.postDelayed(scanRunnable, SCAN_PERIOD);
            String audio = audioName + audioMac.replaceAll(":", "").substring(8);
            logShow("audio: " + audio);
            logShow("lists.size: " + lists.size());
            for (int i = 0; i < lists.size(); i++) {
                logShow("mac: " + lists.get(i).getMacAddress());
                if (lists.get(i).getDeviceName().equalsIgnoreCase(audio)) {
                    logShow("scanOver");
                    bleMac = lists.get(i).getMacAddress();
                    scanOver = true;
                    if (mConnectPresenter != null) mConnectPresenter.stopScan();
                }
            }
        }
    }

    private void connectBle() {
        // Only one worker runs at a time; it polls scanOver every second, returns if the activity
        // is destroyed, then stores bleMac and connects to it.
        if (bleThread != null && bleThread.isAlive()) return;
        bleThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!scanOver) {
                    if (isDestroyed()) return;
                    try {
                        Thread.sleep(1000);
                        logShow("sleep");
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                CSmartApplication.getInstance().setMac(bleMac);
                mConnectPresenter.connectDevice(bleMac);
                logShow("" + bleMac);
            }
        });
        bleThread.start();
    }
    //end for SPP60

    //employ spp

    private void requestProfileConnectionState() {
        // Picks the first connected profile in the order A2DP, GATT, SAP; ProxyListener then reads
        // its devices.
        int STATE_A2DP = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);// 关心音质链接的蓝牙

        int STATE_GATT = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.GATT); //关心特性连接的蓝牙
        int STATE_SAP = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.SAP);

        int flag = -1;
        if (STATE_A2DP == BluetoothProfile.STATE_CONNECTED) {
            flag = BluetoothProfile.A2DP;
        } else if (STATE_GATT == BluetoothProfile.STATE_CONNECTED) {
            flag = BluetoothProfile.GATT;
        } else if (STATE_SAP == BluetoothProfile.STATE_CONNECTED) {
            flag = BluetoothProfile.SAP;
        }
        if (flag != -1) {
            ProxyListener mProxyListener = new ProxyListener();
            mBluetoothAdapter.getProfileProxy(this, mProxyListener, flag);
        }
    }

    private void listenBlueState() {
        requestProfileConnectionState();
        // The receiver is registered once, and onDestroy unregisters it when present.
        if (null == mFondDevieReceiver) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED"); // a2dp
            intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");// BluetoothAdapter 状态改变广播
            mFondDevieReceiver = new FoundDeviceReceiver();
            registerReceiver(mFondDevieReceiver, intentFilter);
        }
    }

    private class FoundDeviceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A connected A2DP state stores the device, marks it present, opens the SPP link and
            // turns the speakerphone off; a disconnected state tears the link down.
            if ("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED".equals(action) || "android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED".equals(action)) {
                int STATE_a2dp = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                int STATE = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, Integer.MIN_VALUE);
                if (BluetoothProfile.STATE_CONNECTED == STATE_a2dp || BluetoothAdapter.STATE_CONNECTED == STATE) {
                    mDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (mDevice != null && mDevice.getAddress() != null)
                        logShow("STATE_CONNECTED: " + mDevice.getAddress());
                    if (mDevice != null && mDevice.getName() != null) {
                        CSmartApplication.getInstance().setHasDevice(true, mDevice.getName());
                    }
                    if (mDevice != null) {
                        connectDevice();
                        MusicUtils.getInstance().setSpeakOn(false);
                    }
                } else if (BluetoothProfile.STATE_DISCONNECTED == STATE_a2dp) {
                    logShow("STATE_DISCONNECTED");
                    bluetootDisConnect();
                    CSmartApplication.getInstance().setHasDevice(false, "");
                }
            }
            // Turning the Bluetooth adapter off is handled like a disconnect.
            if (action.equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
                int blueState = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", BluetoothAdapter.ERROR);
                switch (blueState) {
                    case BluetoothAdapter.STATE_OFF:
                        // Bluetooth is off.
                        logShow("STATE_OFF");
                        bluetootDisConnect();
                        CSmartApplication.getInstance().setHasDevice(false, "");
                        break;
                }
            }
        }
    }

    /**
     * Synchronized because the handler runnables, receivers and proxy callback all call it.
     */
    private synchronized void connectDevice() {
        if (mGaiaLink != null && mDevice != null) mGaiaLink.connect(mDevice);
    }

    private synchronized void sendData(byte[] data) {
        // Data sent before the SPP link is connected, or after it drops, is discarded.
        if (mGaiaLink != null && sppConnected) mGaiaLink.sendData(data);
    }

    private void bluetootDisConnect() {
        // Clears the device, serial and send count so the next connection validates again and
        // retries the device sends from zero.
        mDevice = null;
        lastSn = "";
        sendCount = 0;
        ALinkManager.getInstance().stopALink();
        AlinkUtils.destroyMusic(true);
        MediaManager.getInstance().reset();
        CSmartApplication.getInstance().setCloudMusic(false, false);
        // The icon is updated through runOnUiThread, so this method can also be called off the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (imgRightConnect != null)
                    imgRightConnect.setImageResource(R.drawable.device_disconnect);
            }
        });
        GaiaLink.getInstance().disconnect();
        sendBroadcast(new Intent(Constants.ACTION_ANIM_STOP));
        sendBroadcast(new Intent(Constants.ACTION_STATUS_COMPLETE));
        sendBroadcast(new Intent(Constants.ACTION_LOCAL_MUSIC));
        EventBus.getDefault().post(new EventBusMessage(Constants.ACTION_CHOOSE_STOP));
        EventBus.getDefault().post(new EventBusMessage(Constants.ACTION_NAVI_STOP));
        CSmartApplication.getInstance().setAnimation(false);
    }

    public void setUpdateDeviceMac(String mac) {
        // zip pairs the MAC with the first location from GaodeUtils; the update request goes out
        // in onNext and the subscription is disposed after that one item.
        Observable.zip(
                Observable.just(mac),
                GaodeUtils.getInstance().getMapLocation(),
                new BiFunction<String, AMapLocation, UpdateDevice>() {
                    @Override
                    public UpdateDevice apply(String mac, AMapLocation aMapLocation) throws Exception {
                        logShow("apply");
                        return new UpdateDevice(mac, "csmart", aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    }
                })
                .subscribe(new Observer<UpdateDevice>() {
                    Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(UpdateDevice updateDevice) {
                        logShow("onNext");
                        RequestServices iBasicRegData = HttpReqManager.createDeviceService(RequestServices.class);
                        Call<ResponseBody> call = iBasicRegData.updatedevice(updateDevice.getDeviceId(), updateDevice.getAppName(),
                                new BigDecimal(updateDevice.getLat()), new BigDecimal(updateDevice.getLng()));
                        call.enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if (response.isSuccessful()) {
                                    ResponseBody body = response.body();
                                    if (body != null) {
                                        try {
                                            String ret = body.string();
                                            if (!TextUtils.isEmpty(ret)) {
                                                JSONObject jbt = JSONObject.parseObject(ret);
                                                int retCode = jbt.getInteger("");
                                                logShow("" + retCode);
                                                // A return code of 0 marks the device update as done
                                                // in GaodeUtils; request failures are ignored.
                                                if (retCode == 0) {
                                                    GaodeUtils.getInstance().setUpdate(true);
                                                }
                                            }

                                        } catch (IOException e) {
                                            logShow("IOException: " + e);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {

                            }
                        });

                        disposable.dispose();
                    }

                    @Override
                    public void onError(Throwable e) {
                        logShow("onError: " + e);
                    }

                    @Override
                    public void onComplete() {
                        logShow("onComplete");
                    }
                });
    }

    private class ProxyListener implements BluetoothProfile.ServiceListener {

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (proxy != null) {
                List<BluetoothDevice> mDevices = proxy.getConnectedDevices();
                if (mDevices.size() > 0) {
                    for (int i = 0; i < mDevices.size(); i++) {
                        if (mDevices != null && mDevices.get(i) != null)
                            mDevice = mDevices.get(i);
                        if (mDevice != null && mDevice.getAddress() != null)
                            logShow("mDevice: " + mDevices.get(i).getAddress());
                        if (mDevice != null && mDevice.getName() != null) {
                            CSmartApplication.getInstance().setHasDevice(true, mDevice.getName());
                        }
                        if (mDevice != null) {
                            connectDevice();
                        }
                    }
                }
                mBluetoothAdapter.closeProfileProxy(profile, proxy);
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {

        }
    }

    //end for spp

    private class CSmartReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            logShow("action: " + action);
            if (action != null) {
                if (action.equals(Constants.ACTION_UPDATE_INFO)) {
                    mHandler.sendEmptyMessage(MSG_GET_APP);
                } else if (action.equals(Constants.ACTION_START_OPERA)) {
                    if (MusicUtils.getInstance().getAudioMode() != AudioManager.MODE_IN_COMMUNICATION)//phonecall
                        sendData(new byte[]{});
                } else if (action.equals(Constants.ACTION_BLE_START)) {
                    initBle();
                    startScan();
                    connectBle();
                } else if (action.equals(Constants.ACTION_RESET_TASK_STATUS)) {
                    taskStatus = false;
                } else if (action.equalsIgnoreCase(Constants.ACTION_NETERROR_REFRESH)) {
                    lastSn = "";
                } else if (action.equalsIgnoreCase(Constants.ACTION_TTS_STOP_PLAYMUSIC)) {
                    playMusicAfterTTSComplete();
                } else if (action.equals("android.media.VOLUME_CHANGED_ACTION")) {
                    int localVolume = MediaUtil.getLocalVolume(getApplicationContext());
                    Log.e(TAG, "CSmartApplication volume: " + localVolume);
                    mHandler_systemvolunm.removeCallbacks(mRunnable_systemVolum);
                    mHandler_systemvolunm.postDelayed(mRunnable_systemVolum, 1500);
                    sendBroadcast(new Intent(Constants.ACTION_CHANGEVOLUMN_PLAYER));
                }
            }
        }
    }
}

/*
 * Holds the string keys by which screens, services and helpers find each other's broadcasts,
 * extras and EventBus messages; every key is the package prefix plus a lower-case name.
 */
package com.quavidex.alicsmart.utils;

/**
 * Broadcast actions, intent extras, bundle keys and EventBus messages shared by the screens.
 */
public class Constants {
    /**
     * The trailing dot joins prefix and name, so ACTION_BLE_START is
     * com.quavidex.alicsmart.action_ble_start. Each key is a compile-time constant that Java
     * copies into the classes using it, so after a change those classes must be rebuilt too.
     */
    public static final String PACKAGE = "com.quavidex.alicsmart.";

    /**
     * Broadcast actions follow, sorted by name; a receiver reacts only to an action equal to the
     * one sent, so sender and receiver must refer to the same constant.
     */
    public static final String ACTION_ALIDATA_SUC = PACKAGE + "action_alidata_suc";
    public static final String ACTION_ANIM_START = PACKAGE + "action_anim_start";
    public static final String ACTION_ANIM_STOP = PACKAGE + "action_anim_stop";
    public static final String ACTION_BLE_CONNECT = PACKAGE + "action_ble_connect";
    /**
     * Sent by the add-device tab's search button.
     */
    public static final String ACTION_BLE_START = PACKAGE + "action_ble_start";
    public static final String ACTION_CHANGEVOLUMN_PLAYER = PACKAGE + "action_changevolumn_player";
    public static final String ACTION_CHOOSE_CANCEL = PACKAGE + "action_choose_cancel";
    public static final String ACTION_CHOOSE_CONFIRM = PACKAGE + "action_choose_confirm";
    public static final String ACTION_CHOOSE_NEXE = PACKAGE + "action_choose_nexe";
    public static final String ACTION_CHOOSE_NUM = PACKAGE + "action_choose_num";
    public static final String ACTION_CHOOSE_PRE = PACKAGE + "action_choose_pre";
    public static final String ACTION_CHOOSE_START = PACKAGE + "action_choose_start";
    public static final String ACTION_CHOOSE_STOP = PACKAGE + "action_choose_stop";
    public static final String ACTION_CLOSE_NAVI = PACKAGE + "action_close_navi";
    public static final String ACTION_CLOSE_PHONE = PACKAGE + "action_close_phone";
    public static final String ACTION_CLOUD_MUSIC = PACKAGE + "action_cloud_music";
    public static final String ACTION_LOCAL_MUSIC = PACKAGE + "action_local_music";
    /**
     * Sent by LogObserverService when its capture ends on its own rather than by being stopped.
     */
    public static final String ACTION_LOG_STOP = PACKAGE + "action_log_stop";
    public static final String ACTION_NAVI_STOP = PACKAGE + "action_navi_stop";
    public static final String ACTION_NETERROR_REFRESH = PACKAGE + "action_neterror_refresh";
    public static final String ACTION_NETERROR_SUCCESS = PACKAGE + "action_neterror_success";
    public static final String ACTION_RESET_TASK_STATUS = PACKAGE + "action_reset_task_status";
    public static final String ACTION_SPEECHCTRHISTORY_SQLDATA_CHANGE = PACKAGE + "action_speechctrhistory_sqldata_change";
    public static final String ACTION_SPEECHHISTORY_DATA = PACKAGE + "action_speechhistory_data";
    public static final String ACTION_START_OPERA = PACKAGE + "action_start_opera";
    public static final String ACTION_START_PLAYER = PACKAGE + "action_start_player";
    public static final String ACTION_STATUS_COMPLETE = PACKAGE + "action_status_complete";
    public static final String ACTION_STATUS_PREPARED = PACKAGE + "action_status_prepared";
    public static final String ACTION_STOP_IFLY = PACKAGE + "action_stop_ifly";
    public static final String ACTION_TTS_STOP_PLAYMUSIC = PACKAGE + "action_tts_stop_playmusic";
    public static final String ACTION_UPDATE_APP = PACKAGE + "action_update_app";
    public static final String ACTION_UPDATE_DEVICE = PACKAGE + "action_update_device";
    /**
     * Sent by PlayerEventListener after every player event, so receivers redraw.
     */
    public static final String ACTION_UPDATE_GUI = PACKAGE + "action_update_gui";
    public static final String ACTION_UPDATE_INFO = PACKAGE + "action_update_info";
    public static final String ACTION_WEB_STATUS = PACKAGE + "action_web_status";
    public static final String ACTION_WECHAT_CANCEL = PACKAGE + "action_wechat_cancel";
    public static final String ACTION_WECHAT_DENIED = PACKAGE + "action_wechat_denied";
    public static final String ACTION_WECHAT_SUCC = PACKAGE + "action_wechat_succ";
    public static final String ACTION_WECHAT_UNSUPPORT = PACKAGE + "action_wechat_unsupport";
    /**
     * An EventBus message string rather than a broadcast action, though it shares the same prefix.
     */
    public static final String EVENTBUS_MESSAGE_FINISH = PACKAGE + "eventbus_message_finish";
    /**
     * Keys for extras in an intent, not actions; a sender and its receiver must use the same key.
     */
    public static final String INTENT_ERROR = PACKAGE + "intent_error";
    public static final String INTENT_RESULT = PACKAGE + "intent_result";
    public static final String INTENT_TOAST = PACKAGE + "intent_toast";
}

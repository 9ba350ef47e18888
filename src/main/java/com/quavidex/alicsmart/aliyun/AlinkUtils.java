package com.quavidex.alicsmart.aliyun;

import android.content.Context;
import android.util.Log;

import com.aliyun.alink.business.alink.ALinkBusinessEx;
import com.aliyun.alink.business.login.AlinkLoginBusiness;
import com.aliyun.alink.pal.business.ALinkManager;
import com.aliyun.alink.sdk.net.anet.api.AError;
import com.aliyun.alink.sdk.net.anet.api.transitorynet.TransitoryRequest;
import com.aliyun.alink.sdk.net.anet.api.transitorynet.TransitoryResponse;
import com.quavidex.alicsmart.CSmartApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's calls to the Alink cloud and the speaker's Alink session: sign-in, the requests that
 * check, find and bind the speaker, and the speaker's speech and cloud music.
 */
public class AlinkUtils {
    private static final String TAG = AlinkUtils.class.getSimpleName();

    /** Signs the app's account in to the Alink cloud. */
    public static void alinkLoginUser() {
        AlinkLoginBusiness.getInstance().login(CSmartApplication.getInstance(), null);
    }

    /** Asks the cloud whether the speaker of this serial number and MAC is a genuine one. */
    public static TransitoryRequest getCheckValidRequest(String sn, String mac) {
        TransitoryRequest request = new TransitoryRequest();
        request.setMethod("mtop.openalink.pal.device.check");
        request.putParam("sn", sn);
        request.putParam("mac", mac);
        return request;
    }

    /** Asks the cloud for the speakers bound to the account: a JSON array of objects with a uuid. */
    public static TransitoryRequest getCheckStatusRequest() {
        TransitoryRequest request = new TransitoryRequest();
        request.setMethod("mtop.openalink.pal.device.list.get");
        return request;
    }

    public static TransitoryRequest getBindRequest(String uuid) {
        TransitoryRequest request = new TransitoryRequest();
        request.setMethod("mtop.openalink.pal.device.bind");
        request.putParam("uuid", uuid);
        return request;
    }

    /** Unbinds the speaker of this uuid from the account. */
    public static void unBindDevice(final String uuid) {
        TransitoryRequest request = new TransitoryRequest();
        request.setMethod("mtop.openalink.pal.device.unbind");
        request.putParam("uuid", uuid);
        new ALinkBusinessEx().request(request, new ALinkBusinessEx.IListener() {
            @Override
            public void onSuccess(TransitoryRequest transitoryRequest, TransitoryResponse transitoryResponse) {
                logShow("unBindDevice onSuccess: " + uuid);
            }

            @Override
            public void onFailed(TransitoryRequest transitoryRequest, AError aError) {
                logShow("unBindDevice onFailed: " + aError.getSubCode() + " " + aError.getSubMsg());
            }
        });
    }

    /** The speaker's identity that its Alink session starts with. */
    public static Map<String, String> getAlinkParams(Context context, String sn, String mac) {
        Map<String, String> params = new HashMap<>();
        params.put("sn", sn);
        params.put("mac", mac);
        return params;
    }

    /**
     * Has the speaker say the text.
     *
     * @param taskOn true when the speaker listens again once it has said it (the task goes on)
     */
    public static void playTTSText(String text, boolean taskOn) {
        CSmartApplication.getInstance().setTaskOn(taskOn);
        ALinkManager.getInstance().playTTS(text);
    }

    /**
     * Stops the speaker's cloud music.
     *
     * @param releaseTTS true also stops and frees the speech it is saying
     */
    public static void destroyMusic(boolean releaseTTS) {
        ALinkManager.getInstance().releaseTTS(releaseTTS);
        ALinkManager.getInstance().destroyMusic();
    }

    private static void logShow(String str) {
        Log.e(TAG, str);
    }
}

// Stand-in for the Alink SDK's ALinkBusinessEx (com.aliyun.alink.business.alink), which no registry
// serves here: sends a TransitoryRequest to the Alink cloud, here the in-memory AlinkCloud, and
// answers the listener on the main thread, as the SDK's network answers arrive. After a quick.play
// it has answered, the cloud has the speaker (ALinkManager) play the item.
package com.aliyun.alink.business.alink;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.alink.page.soundbox.bluetooth.tools.LogUtils;
import com.aliyun.alink.pal.business.ALinkManager;
import com.aliyun.alink.sdk.net.anet.api.AError;
import com.aliyun.alink.sdk.net.anet.api.transitorynet.TransitoryRequest;
import com.aliyun.alink.sdk.net.anet.api.transitorynet.TransitoryResponse;

public class ALinkBusinessEx {
    private static final String TAG = "ALinkBusinessEx";

    public interface IListener {
        void onSuccess(TransitoryRequest request, TransitoryResponse response);

        void onFailed(TransitoryRequest request, AError error);
    }

    public void request(final TransitoryRequest request, final IListener listener) {
        final Object answer = AlinkCloud.answer(request);
        LogUtils.log(TAG, request + " -> " + (answer instanceof AError ? ((AError) answer).getSubMsg() : answer));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (answer instanceof AError) {
                    listener.onFailed(request, (AError) answer);
                } else {
                    listener.onSuccess(request, new TransitoryResponse(answer));
                }
            }
        });
        if (!(answer instanceof AError) && AlinkCloud.METHOD_QUICK_PLAY.equals(request.getMethod())) {
            ALinkManager.getInstance().play(AlinkCloud.item(String.valueOf(request.getParams().get("itemId")), 0));
        }
    }
}

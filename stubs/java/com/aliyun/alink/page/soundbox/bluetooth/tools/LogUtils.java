// Stand-in for the Alink soundbox SDK's LogUtils (com.aliyun.alink.page.soundbox.bluetooth.tools),
// which no registry serves here: the switch for the SDK's own log, which the other Alink stand-ins
// write through.
package com.aliyun.alink.page.soundbox.bluetooth.tools;

import android.util.Log;

public class LogUtils {
    private static boolean open;

    public static void openLog(boolean isOpen) {
        open = isOpen;
    }

    public static void log(String tag, String msg) {
        if (open) {
            Log.d(tag, msg);
        }
    }
}

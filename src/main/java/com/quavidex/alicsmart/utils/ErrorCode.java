package com.quavidex.alicsmart.utils;

import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.R;

/**
 * The sub codes that the Alink cloud answers a failed speaker check with, and their texts.
 */
public class ErrorCode {
    /** The cloud knows no speaker of this serial number. */
    public static final int DEVICE_NOT_FOUND = 3001;
    /** The serial number belongs to a speaker of another MAC address. */
    public static final int DEVICE_MISMATCH = 3002;

    /**
     * @param subCode the sub code of the cloud's error
     * @return the text the cloud tab shows for it
     */
    public static String formatStr(int subCode) {
        CSmartApplication app = CSmartApplication.getInstance();
        switch (subCode) {
            case DEVICE_NOT_FOUND:
                return app.getString(R.string.error_code_device_not_found);
            case DEVICE_MISMATCH:
                return app.getString(R.string.error_code_device_mismatch);
            default:
                return app.getString(R.string.error_code_other, subCode);
        }
    }
}

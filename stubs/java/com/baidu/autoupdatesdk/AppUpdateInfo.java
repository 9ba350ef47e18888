// Stand-in for the Baidu auto-update SDK (com.baidu.autoupdatesdk), which Maven Central does not
// serve: the release that BDAutoUpdateSDK.cpUpdateCheck reports.
package com.baidu.autoupdatesdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The latest release of the app as the cloud describes it. Parcelable, so that it can travel to
 * UpdateDialogActivity as an intent extra.
 */
public class AppUpdateInfo implements Parcelable {
    private final String appVersionName;
    private final long appSize;
    private final String appUrl;

    public AppUpdateInfo(String appVersionName, long appSize, String appUrl) {
        this.appVersionName = appVersionName;
        this.appSize = appSize;
        this.appUrl = appUrl;
    }

    protected AppUpdateInfo(Parcel in) {
        appVersionName = in.readString();
        appSize = in.readLong();
        appUrl = in.readString();
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    /** @return the package's size in bytes */
    public long getAppSize() {
        return appSize;
    }

    /** @return where cpUpdateDownload fetches the package */
    public String getAppUrl() {
        return appUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appVersionName);
        dest.writeLong(appSize);
        dest.writeString(appUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppUpdateInfo> CREATOR = new Creator<AppUpdateInfo>() {
        @Override
        public AppUpdateInfo createFromParcel(Parcel in) {
            return new AppUpdateInfo(in);
        }

        @Override
        public AppUpdateInfo[] newArray(int size) {
            return new AppUpdateInfo[size];
        }
    };
}

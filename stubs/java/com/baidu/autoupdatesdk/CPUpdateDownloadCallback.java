// Stand-in for the Baidu auto-update SDK (com.baidu.autoupdatesdk), which Maven Central does not
// serve: the callback of BDAutoUpdateSDK.cpUpdateDownload.
package com.baidu.autoupdatesdk;

/**
 * Progress of {@link BDAutoUpdateSDK#cpUpdateDownload}, every call on the main thread: onStart
 * first, onPercent as the bytes arrive, then onDownloadComplete or onFail, and onStop last in both
 * cases.
 */
public interface CPUpdateDownloadCallback {

    void onStart();

    /**
     * @param percent  0 to 100
     * @param rcvLen   bytes received so far
     * @param fileSize the size the server announced, -1 when it did not
     */
    void onPercent(int percent, long rcvLen, long fileSize);

    /**
     * @param apkPath the downloaded package, to hand to {@link BDAutoUpdateSDK#cpUpdateInstall}
     */
    void onDownloadComplete(String apkPath);

    /**
     * @param error   what stopped the download
     * @param content a short description of it
     */
    void onFail(Throwable error, String content);

    /** The download has ended, completed or failed. */
    void onStop();
}

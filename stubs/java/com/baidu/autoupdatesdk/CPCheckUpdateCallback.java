// Stand-in for the Baidu auto-update SDK (com.baidu.autoupdatesdk), which Maven Central does not
// serve: the callback of BDAutoUpdateSDK.cpUpdateCheck.
package com.baidu.autoupdatesdk;

/**
 * Answer of {@link BDAutoUpdateSDK#cpUpdateCheck}, on the main thread.
 */
public interface CPCheckUpdateCallback {

    /**
     * @param appUpdateInfo           the latest release the cloud offers for this package, null when
     *                                no release could be had (no answer, or none published)
     * @param appUpdateInfoForInstall a release already downloaded and ready to install; this
     *                                stand-in keeps none, so it is always null
     */
    void onCheckUpdateCallback(AppUpdateInfo appUpdateInfo, AppUpdateInfoForInstall appUpdateInfoForInstall);
}

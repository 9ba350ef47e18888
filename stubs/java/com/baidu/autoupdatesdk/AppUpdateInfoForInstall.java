// Stand-in for the Baidu auto-update SDK (com.baidu.autoupdatesdk), which Maven Central does not
// serve: the second argument of CPCheckUpdateCallback.
package com.baidu.autoupdatesdk;

/**
 * A release that was already downloaded and only waits to be installed. The callers never read it,
 * and this stand-in keeps no downloaded release between checks, so it passes null.
 */
public class AppUpdateInfoForInstall {
}

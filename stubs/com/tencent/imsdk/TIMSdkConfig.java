// Stand-in for Tencent IM SDK 3.x, not served: Maven Central has only 5.x, with another API and
// a native library that loads only on Android. Part of a small in-process IM (see TIMManager).
package com.tencent.imsdk;

/**
 * Settings for TIMManager.init; each setter returns this config for chaining.
 */
public class TIMSdkConfig {
    private boolean logPrint = true;
    private TIMLogLevel logLevel = TIMLogLevel.DEBUG;

    /** The app id names the app on the IM service; the in-process IM serves one app only. */
    public TIMSdkConfig(int sdkAppId) {
    }

    /** The in-process IM sends no crash reports, so this changes nothing. */
    public TIMSdkConfig enableCrashReport(boolean enable) {
        return this;
    }

    public TIMSdkConfig enableLogPrint(boolean enable) {
        logPrint = enable;
        return this;
    }

    public TIMSdkConfig setLogLevel(TIMLogLevel level) {
        logLevel = level;
        return this;
    }

    /** The level the IM logs at: OFF when printing is disabled. */
    TIMLogLevel effectiveLogLevel() {
        return logPrint ? logLevel : TIMLogLevel.OFF;
    }
}

// Stand-in for com.umeng.commonsdk.UMConfigure: plain, the served 1.5.4 starts threads on init that post logs to remote hosts.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    private static String appKey, channel;
    private static boolean logEnabled, encryptEnabled;

    public static void init(Context context, String key, String channelName, int deviceType, String pushSecret) {
        appKey = key;
        channel = channelName;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setEncryptEnabled(boolean enabled) {
        encryptEnabled = enabled;
    }
}

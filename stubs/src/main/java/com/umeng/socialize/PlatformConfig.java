// Stand-in for com.umeng.socialize.PlatformConfig: plain, the sign-in and share service is not served; keeps the keys.
package com.umeng.socialize;

public class PlatformConfig {
    public static String weixinId, weixinSecret;

    public static void setWeixin(String id, String secret) {
        weixinId = id;
        weixinSecret = secret;
    }
}

/*
 * Stand-in for cn.sharesdk.framework.ShareSDK (MobTech ShareSDK, a sign-in/share service not served
 * by Maven Central). A plain stand-in that lets the code run: there is no service to start or stop;
 * sharing goes through OnekeyShare's stand-in, which needs no set-up.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }
}

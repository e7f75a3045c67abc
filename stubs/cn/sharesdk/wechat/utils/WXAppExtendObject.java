/*
 * Stand-in for cn.sharesdk.wechat.utils.WXAppExtendObject (ShareSDK's WeChat app-extend message
 * object, a sign-in/share service not served by Maven Central). A plain stand-in: the extra info
 * the message carries.
 */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}

/*
 * Stand-in for cn.sharesdk.wechat.utils.WXMediaMessage (ShareSDK's WeChat message, a sign-in/share
 * service not served by Maven Central). A plain stand-in: the message with its media object.
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
}

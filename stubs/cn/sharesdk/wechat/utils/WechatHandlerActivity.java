/*
 * Stand-in for cn.sharesdk.wechat.utils.WechatHandlerActivity (ShareSDK's WeChat callback activity, a
 * sign-in/share service not served by Maven Central). A plain stand-in: with no WeChat to call back,
 * it reads a request from its own Intent instead and hands it to the subclass, then finishes. Extra
 * "wx_command" is COMMAND_GETMESSAGE_FROM_WX (3) or COMMAND_SHOWMESSAGE_FROM_WX (4); extra
 * "wx_ext_info", when present, becomes the message's WXAppExtendObject.extInfo.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    private static final int COMMAND_GETMESSAGE_FROM_WX = 3;
    private static final int COMMAND_SHOWMESSAGE_FROM_WX = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        WXMediaMessage message = new WXMediaMessage();
        if (intent.hasExtra("wx_ext_info")) {
            WXAppExtendObject object = new WXAppExtendObject();
            object.extInfo = intent.getStringExtra("wx_ext_info");
            message.mediaObject = object;
        }
        switch (intent.getIntExtra("wx_command", 0)) {
            case COMMAND_GETMESSAGE_FROM_WX:
                onGetMessageFromWXReq(message);
                break;
            case COMMAND_SHOWMESSAGE_FROM_WX:
                onShowMessageFromWXReq(message);
                break;
            default:
                break;
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}

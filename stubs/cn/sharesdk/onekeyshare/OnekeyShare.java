/*
 * Stand-in for cn.sharesdk.onekeyshare.OnekeyShare (MobTech ShareSDK's share panel, a sign-in/share
 * service not served by Maven Central). A plain stand-in: show() offers the content through Android's
 * own share chooser (ACTION_SEND) instead of the SDK's platform list: the image file when one is set
 * (else the text), with the title as subject and the text and link as text. Without the SDK there is
 * no platform sign-in, so disableSSOWhenAuthorize() has nothing to turn off, and the title link and
 * site fields, which only the SDK's platforms show, are kept but not sent.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class OnekeyShare {

    private String title;
    private String titleUrl;
    private String text;
    private String url;
    private String site;
    private String siteUrl;
    private String imagePath;

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        if (title != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
            send.putExtra(Intent.EXTRA_TITLE, title);
        }
        String body = text == null ? url : url == null ? text : text + " " + url;
        if (body != null) {
            send.putExtra(Intent.EXTRA_TEXT, body);
        }
        if (imagePath != null && new File(imagePath).exists()) {
            send.putExtra(Intent.EXTRA_STREAM, fileUri(context, new File(imagePath)));
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            send.setType("image/*");
        } else {
            send.setType("text/plain");
        }
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /** A content: Uri through the app's own FileProvider when it declares one, else a file: Uri. */
    private static Uri fileUri(Context context, File file) {
        try {
            ProviderInfo[] providers = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            if (providers != null) {
                for (ProviderInfo provider : providers) {
                    if (FileProvider.class.getName().equals(provider.name)) {
                        return FileProvider.getUriForFile(context, provider.authority, file);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
            // not under the provider's paths: fall back to the file itself
        }
        return Uri.fromFile(file);
    }
}

package com.elvinix.share.base.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares a link through the system share sheet. A link share carries text only, so the picture
 * is not sent.
 */
public class ShareHelper {

    /**
     * Apps of the share grid, by position: WeChat friend, WeChat moments, QQ, Sina.
     */
    private static final String[] PLATFORM_PACKAGES = {"com.tencent.mm", "com.tencent.mm", "com.tencent.mobileqq", "com.sina.weibo"};

    /**
     * Lets the user pick the app to share with.
     */
    public static void share(Activity activity, String title, String text, String imageUrl, String targetUrl) {
        share(activity, -1, title, text, imageUrl, targetUrl);
    }

    /**
     * Shares straight to the app at the grid position when it is installed, else through the
     * share sheet.
     */
    public static void share(Activity activity, int platform, String title, String text, String imageUrl, String targetUrl) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, title + "\n" + text + "\n" + targetUrl);
        if (platform >= 0 && platform < PLATFORM_PACKAGES.length) {
            send.setPackage(PLATFORM_PACKAGES[platform]);
            if (send.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(send);
                return;
            }
            send.setPackage(null);
        }
        activity.startActivity(Intent.createChooser(send, "分享到"));
    }
}

/*
 * Handles push broadcasts by switching on the intent action string. When a notification arrives,
 * the receiver parses the JSON in its extra and inserts a system-message row through
 * SysMsgProvider. It then records that message's id, title, time and unread state in
 * AppVersionStore, so the next message is numbered from it. When a notification is opened, it
 * starts the system-message screen if the IM session is logged in, or the launcher otherwise.
 */
package com.elvinix.share.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.common.utils.LogUtils;
import com.elvinix.share.LauncherActivity;
import com.elvinix.share.base.util.AppVersionStore;
import com.elvinix.share.dao.SysMsgProvider;
import com.elvinix.share.im.ui.activity.SysMsgActivity;
import com.elvinix.share.im.utils.DateTimeUtils;
import com.elvinix.share.im.utils.ImSdkInitializer;

import java.util.Date;

import org.json.JSONObject;

public class JPushGXReceiver extends BroadcastReceiver {
    private static final String TAG = "JPushGXReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // printBundle turns every extra into a "key, value" line for the debug log, and gives an
        // empty string for a null bundle.
        LogUtils.debug(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            //消息注册
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            //自定义推送
            if (null != bundle) {
                processCustomMessage(context, bundle);
            }
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            if (null != bundle) {
                processCustomMessage(context, bundle, bundle.getInt("cn.jpush.android.NOTIFICATION_ID"));
            }
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            if (null != bundle) {
                String str = bundle.getString("cn.jpush.android.EXTRA");
                // The check is a substring match on the raw extra text, so any extra containing
                // "type" anywhere is routed, without parsing it as JSON.
                if (null != str && str.contains("type")) {
                    if (ImSdkInitializer.getInstance().isLoggedIn()) {
                        Intent i = new Intent(context, SysMsgActivity.class);
                        // A BroadcastReceiver context is not an activity, so Android requires
                        // NEW_TASK to start an activity from it.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    } else {
                        Intent i=new Intent(context,LauncherActivity.class);
                        // The launcher is started with extra_from set to 1, which is its only
                        // difference from a plain launch.
                        i.putExtra("extra_from",1);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }


                }
            }
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
        }
    }

    private void processCustomMessage(Context context, Bundle bundle, int notificationId) {
        if (bundle != null) {
            String str = bundle.getString("cn.jpush.android.EXTRA");
            if (null != str && str.contains("type")) {
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    // optInt gives 0 and optString gives an empty string when a key is missing, so
                    // partial JSON still produces a row.
                    int type = jsonObject.optInt("type");
                    String title = jsonObject.optString("title");
                    String content = jsonObject.optString("description");
                    String url = jsonObject.optString("url");
                    ContentResolver resolver = context.getContentResolver();
                    ContentValues cv = new ContentValues();
                    // The id is the last stored id plus one; for example, a stored 41 gives 42.
                    // Storing 42 after the insert makes the next message 43.
                    long msgID = AppVersionStore.getLastMsgId(context) + 1;
                    cv.put("msg_id", msgID);
                    String createtime = DateTimeUtils.formatWithPattern(new Date().getTime(), "yyyy-MM-dd HH:mm:ss");
                    cv.put("create_time", createtime);
                    cv.put("title", title);
                    cv.put("url", url);
                    cv.put("msg_des", content);
                    cv.put("msg_type", type);
                    // The insert runs before the AppVersionStore updates. If parsing or the insert
                    // throws, the stored id is unchanged, so the next message reuses the same id.
                    resolver.insert(SysMsgProvider.CONTENT_URI, cv);
                    AppVersionStore.setLastMsgTitle(context, title);
                    AppVersionStore.setLastMsgId(context, msgID);
                    // Marks the system messages unread so the stored state reflects the new
                    // arrival.
                    AppVersionStore.setSysMsgRead(context, false);
                    AppVersionStore.setLastMsgTime(context, createtime);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.debug("JPush", e.toString());
                }
            }
        }
    }

    private void processCustomMessage(Context context, Bundle bundle) {

    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        if (null != bundle) {
            for (String key : bundle.keySet()) {
                // The notification id is stored as an int and the connection flag as a boolean, so
                // each is read with its own typed getter. Every other key is read as a string.
                if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                    sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
                } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                    sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
                } else {
                    sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
                }
            }
        } else {
            return "";
        }
        return sb.toString();
    }
}

/*
 * Runs the update download in a fixed order. onStartCommand passes a non-empty url to a new
 * DownloadTask. Its constructor swaps in a fresh completion receiver, and its startDownload
 * cancels any earlier tracked request, deletes the old file, enqueues the new request, stores its
 * id and registers the receiver. When a download finishes, the receiver acts only if the id equals
 * the stored one and the status is successful. It then clears the stored id and hands the file to
 * installApk, and the service stops itself only after the installer is launched.
 */
package com.elvinix.share.update;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.common.utils.PreferenceUtils;
import com.common.utils.StringUtils;

import java.io.File;
import java.util.Arrays;

/**
 * Downloads the update apk through DownloadManager to Download/elvinix/elvinix_client_new.apk in
 * public external storage, and starts the install when that download succeeds. The request id is
 * kept in preferences as "apkDownloadId", so only one request is tracked at a time.
 */
public class UpdateService extends Service {

    private String downloadUrl;
    private String downloadTitle;
    private String downloadDescription;
    private DownloadManager downloadManager;
    private DownloadCompleteReceiver downloadReceiver;

    /**
     * 通过query查询下载状态DownloadManager.COLUMN_STATUS，查询不到时返回-1
     */
    public static int queryDownloadStatus(DownloadManager downloadManager, long downloadId) {
        int status = -1;
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = null;
        try {
            c = downloadManager.query(query);
            // Filtering by id yields at most one row, so only the first is read. The cursor is
            // closed in finally even when the query throws.
            if (c != null && c.moveToFirst()) {
                status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return status;
    }

    public static boolean installApk(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File apkFile = new File(apkPath);
        // Any failed check returns false without starting the installer, and the caller then keeps
        // the service running.
        if (apkFile != null && apkFile.length() > 0 && apkFile.exists()
                && apkFile.isFile() && isSignedAsThisApp(context, apkPath)) {
            intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
            // The context here may be a service or a receiver rather than an activity, so the new
            // task flag is needed to start the installer.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    private static boolean isSignedAsThisApp(Context context, String apkPath) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Requires a parseable archive with at least one signature, the same package name as
            // this app and the same signature array, compared in order.
            return archive != null && archive.signatures != null && archive.signatures.length > 0
                    && context.getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // Not finding this app's own package is treated as a mismatch.
            return false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only used through startService.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing intent or an empty url starts nothing.
        if (intent != null) {
            this.downloadUrl = intent.getStringExtra("url");
            if (!StringUtils.isEmpty(this.downloadUrl)) {
                new DownloadTask().startDownload();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(downloadReceiver);
    }

    /**
     * Writes the outer service's fields. Each task unregisters the earlier receiver, then creates a
     * new one in downloadReceiver.
     */
    class DownloadTask {

        DownloadTask() {
            try {
                downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                if (downloadReceiver != null) {
                    unregisterReceiver(downloadReceiver);
                }
                downloadReceiver = new DownloadCompleteReceiver();
            } catch (Exception e) {
            }

        }

        void startDownload() {
            long downloadApkId = PreferenceUtils.getLong(UpdateService.this, "apkDownloadId");
            // 如果已经存在一个下载任务了，那么就移除它
            if (-1L != downloadApkId) {
                downloadManager.remove(downloadApkId);
                PreferenceUtils.remove(UpdateService.this, "apkDownloadId");
            }
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
            request.setTitle(downloadTitle);
            request.setDescription(downloadDescription);
            request.setNotificationVisibility(StringUtils.isEmpty(downloadTitle) && StringUtils.isEmpty(downloadDescription) ? 8 : 0);
            // 设置下载的网络类型，包括wifi和移动网络
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            //设置通知显示
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setVisibleInDownloadsUi(false);

            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/elvinix");
            // The target folder under public Downloads is created when missing.
            if (!(dir.exists() && dir.isDirectory())) {
                dir.mkdirs();
            }
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/elvinix") + File.separator + "elvinix_client_new.apk");
            // Any earlier apk at the fixed path is deleted before queueing, because the receiver
            // installs from this same path.
            if (file.exists()) {
                file.delete();
            }
            // Since Android 10 the folder must be one of the standard ones, hence Download/elvinix.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "elvinix/elvinix_client_new.apk");
            // 按下载地址的扩展名设置MIME类型
            request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    MimeTypeMap.getFileExtensionFromUrl(downloadUrl)));
            // 加入任务队列，返回任务ID为"long downloadId"，可以用来查询任务执行情况
            long apkDownloadId = downloadManager.enqueue(request);
            // The stored id is what the receiver compares against, and a later call to
            // startDownload replaces it.
            PreferenceUtils.putLong(UpdateService.this, "apkDownloadId", apkDownloadId);
            Toast.makeText(UpdateService.this, "开始下载更新，请稍候", Toast.LENGTH_LONG).show();
            // ACTION_DOWNLOAD_COMPLETE is sent for every finished download, which is why the
            // receiver checks the id.
            registerReceiver(downloadReceiver, new IntentFilter(DownloadManager
                    .ACTION_DOWNLOAD_COMPLETE));
        }

    }

    class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without an id reads as 0.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            // start install intent only when the downloaded apk is just the we wanted
            long apkDId = PreferenceUtils.getLong(context, "apkDownloadId");
            if (downloadId == apkDId) {
                // Completion also covers failed downloads, so the status is read before
                // installing; on failure the stored id stays.
                int status = UpdateService.queryDownloadStatus(downloadManager, apkDId);
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    PreferenceUtils.remove(context, "apkDownloadId");
                    // Built to the same path that startDownload set as the destination.
                    String apkPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "elvinix" + File.separator + "elvinix_client_new.apk";
                    if (UpdateService.installApk(context, apkPath)) {
                        // Stopping the service leads to onDestroy, which unregisters this
                        // receiver.
                        stopSelf();
                    }
                }
            }
        }
    }
}

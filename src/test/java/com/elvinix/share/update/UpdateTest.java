/*
 * Tests the update offer. offer() opens MainActivity and returns the first activity it starts,
 * which must be UpdateActiviy while the Store advertises a newer version. The first test swaps in
 * version code 2 and restores the seeded version in finally. It ignores the offer and sees no new
 * offer, then backdates the ignore time by eight days to bring the offer back. It then drives
 * UpdateService and the DownloadManager shadow through a download whose file is not an installable
 * apk. The second test opens a forced offer directly and checks that its button starts the
 * service, stays on screen and disables itself.
 */
package com.elvinix.share.update;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.common.utils.PreferenceUtils;
import com.elvinix.share.MainActivity;
import com.elvinix.share.R;
import com.elvinix.share.TestServer;
import com.elvinix.share.TestSetup;
import com.elvinix.share.base.util.AppVersionStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import server.ShareServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 46: the main screen offers a newer version, "ignore" keeps the offer away for 7 days, and
 * "update" downloads the apk and installs it only when it is signed as this app.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /** Opens the main screen and returns the update screen it starts. */
    private static Intent offer() throws InterruptedException {
        TestSetup.fresco();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The version check answers asynchronously, so the helper waits until MainActivity has
        // started something.
        TestServer.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void newerVersionIsOfferedUnlessIgnoredThisWeek() throws Exception {
        ShareServer server = TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        Store.Version seeded = server.store().version;
        Store.Version newer = new Store.Version();
        newer.versionCode = 2;
        newer.version = "1.1";
        newer.downloadUrl = "/files/share-1.1.apk";
        newer.updateDes = "修复已知问题";
        // isUpdate 1 reaches the offer as its "force" extra, as the assertion below checks.
        newer.isUpdate = 1;
        server.store().version = newer;
        // The finally block puts the seeded version back so that later tests still see it.
        try {
            Intent offer = offer();
            assertEquals(UpdateActiviy.class.getName(), offer.getComponent().getClassName());
            assertEquals(1, offer.getIntExtra("force", 0));
            UpdateActiviy dialog = Robolectric.buildActivity(UpdateActiviy.class, offer).setup().get();
            assertEquals("发现新版本啦！V1.1", ((TextView) dialog.findViewById(R.id.update_version)).getText().toString());
            dialog.findViewById(R.id.btn_ignore).performClick();
            assertTrue(dialog.isFinishing());

            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // When no offer is expected there is nothing to wait for, so the looper is idled ten
            // times 50 ms apart, about half a second, before checking that nothing started.
            for (int i = 0; i < 10; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNull(shadowOf(main).getNextStartedActivity());

            // Eight days back is past the seven-day window, so the next main screen offers again.
            AppVersionStore.setIgnoreUpdateTime(app, System.currentTimeMillis() - 8 * 24 * 3600 * 1000L);
            offer = offer();
            dialog = Robolectric.buildActivity(UpdateActiviy.class, offer).setup().get();
            // A device has the system's download provider.
            PackageInfo provider = new PackageInfo();
            provider.packageName = "com.android.providers.downloads";
            shadowOf(app.getPackageManager()).installPackage(provider);
            // Earlier started services are cleared so that the next one read is the one the update
            // button starts.
            shadowOf(app).clearStartedServices();
            dialog.findViewById(R.id.btn_update).performClick();
            Intent service = shadowOf(app).getNextStartedService();
            // The recorded service intent is run by hand with flags 0 and start id 1, because
            // Robolectric only records startService.
            Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("开始下载更新，请稍候", ShadowToast.getTextOfLatestToast());

            // The download id is stored under "apkDownloadId", and the enqueued request is found
            // by that id.
            long id = PreferenceUtils.getLong(app, "apkDownloadId");
            DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = shadowOf(downloads).getRequest(id);
            // The apk is fetched from the server root (baseUrl without "/api") plus the relative
            // downloadUrl.
            assertEquals(server.baseUrl().replace("/api", "") + newer.downloadUrl, shadowOf(request).getUri().toString());
            // The download provider's part: the file arrives, but it is no apk signed as this app.
            Uri destination = shadowOf(request).getDestination();
            // Three bytes are written where the request points, the shadow marks the request
            // successful, and the completion broadcast carries the same id.
            Files.write(new File(destination.getPath()).toPath(), new byte[]{1, 2, 3});
            shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            shadowOf(Looper.getMainLooper()).idle();
            // After completion the stored id reads -1 and no install screen starts, since the file
            // is not an apk signed as this app.
            assertEquals(-1L, PreferenceUtils.getLong(app, "apkDownloadId"));
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            server.store().version = seeded;
        }
    }

    @Test
    public void forcedUpdateStaysOpenAndItsButtonStartsOneDownload() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo provider = new PackageInfo();
        provider.packageName = "com.android.providers.downloads";
        shadowOf(app.getPackageManager()).installPackage(provider);
        // A force of 2 with an absolute URL, opened without going through the main screen.
        Intent offer = new Intent(app, UpdateActiviy.class).putExtra("force", 2)
                .putExtra("url", "http://localhost/files/share-1.1.apk");
        UpdateActiviy dialog = Robolectric.buildActivity(UpdateActiviy.class, offer).setup().get();
        shadowOf(app).clearStartedServices();
        View force = dialog.findViewById(R.id.btn_force_update);
        force.performClick();
        assertEquals(UpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The forced offer stays open, and its button is disabled after one tap, so it cannot
        // start a second download.
        assertFalse(dialog.isFinishing());
        assertFalse(force.isEnabled());
    }
}

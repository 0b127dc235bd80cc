/*
 * Runs under Robolectric, which creates the application before each test. The tests check that the
 * static context, the started service, the channel lookup and the environment flag all reflect
 * that start.
 */
package com.elvinix.share;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 1: the application's start and its settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientApplicationTest {

    @Test
    public void startHandsSdkSetUpToTheService() {
        Application app = RuntimeEnvironment.getApplication();
        // The static context is the same object as the Robolectric application, so it is already
        // set when the test runs.
        assertEquals(app, ClientApplication.getAppContext());
        // The first service the application started is InitializeService.
        assertEquals(InitializeService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void channelAndEnvironmentComeFromTheManifestAndAssets() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("official", ClientApplication.getChannel(app));
        // An unknown key and a null context both give "test", so getMetaData falls back to that
        // value.
        assertEquals("test", ClientApplication.getMetaData(app, "NO_SUCH_KEY"));
        assertEquals("test", ClientApplication.getMetaData(null, "UMENG_CHANNEL"));

        // Set to true first, so the assertion proves loadEnvConfig wrote false and the flag did
        // not simply stay false.
        ClientApplication.isTestEnv = true;
        ClientApplication.loadEnvConfig(app);
        assertFalse(ClientApplication.isTestEnv);
    }
}

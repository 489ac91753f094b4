/*
 * Checks PersistentLoader's singleton setup and the tag lookup that returns stored identity
 * values. Each test starts from a cleared instance. Once initLoader has run with the application,
 * loadPersistent maps known tags to their persistent types, whose commit and get go through the
 * com.base.trackingdata preferences file.
 */
package com.base.trackingdata.storage.presistent.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.base.trackingdata.storage.presistent.LoginId;
import com.base.trackingdata.storage.presistent.RemoteSDKConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersistentLoaderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void fresh() {
        // Clears the static instance so one test's initLoader call cannot meet the next test's
        // precondition.
        PersistentLoader.instance = null;
    }

    @Test
    public void loadPersistentBeforeInitLoaderThrows() {
        try {
            // Without initLoader the call throws a RuntimeException whose message names
            // initLoader.
            PersistentLoader.loadPersistent("LOGINID");
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().contains("initLoader"));
        }
    }

    @Test
    public void tagsGiveTheirOwnValuesInTheTrackingPreferences() {
        PersistentLoader.initLoader(app);
        PersistentIdentity loginId = PersistentLoader.loadPersistent("LOGINID");
        PersistentIdentity config = PersistentLoader.loadPersistent("TRACK_CONFIG");
        assertTrue(loginId instanceof LoginId);
        assertTrue(config instanceof RemoteSDKConfig);
        loginId.commit("user-7");
        config.commit("{\"enable\":true}");
        assertEquals("user-7", PersistentLoader.loadPersistent("LOGINID").get());
        assertEquals("{\"enable\":true}", PersistentLoader.loadPersistent("TRACK_CONFIG").get());
        // Mode 0 is Context.MODE_PRIVATE; the committed login id must appear among that file's
        // values.
        assertTrue(app.getSharedPreferences("com.base.trackingdata", 0).getAll().containsValue("user-7"));
        // Unknown and empty tags give null rather than a default object.
        assertNull(PersistentLoader.loadPersistent("OTHER"));
        assertNull(PersistentLoader.loadPersistent(""));
    }
}

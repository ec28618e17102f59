/*
 * Exercises two static settings stores: a general one, and a user one whose instance can be
 * cleared. Each test starts from a newly made general instance, because an instance keeps the
 * folder of the package name it was made under. Values written, then reloaded through a new
 * instance, must come back; keys holding false must still be found. A cleared user store must drop
 * writes and answer every read with its default.
 */
package com.baidu.netdisk.util.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.netdisk.NetDiskApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Settings are saved to their file and read back; a cleared user store reads defaults. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigFacadeTest {

    @Before
    public void setUp() {
        // The app context must be set before ensureInstance, which makes the store under the
        // current package.
        NetDiskApplication.appContext = RuntimeEnvironment.getApplication();
        // The store keeps the folder of the package name it was made under; start from one made now.
        ConfigFacade.clearInstance();
        ConfigFacade.ensureInstance();
    }

    @Test
    public void savedValuesAreReadBackAfterAReload() {
        ConfigFacade.setString("config_test_name", "value");
        ConfigFacade.setInt("config_test_count", 7);
        ConfigFacade.reset();
        ConfigFacade.clearInstance();
        // After reset and a clear, ensureInstance builds a new instance, so the reads that follow
        // come from what was saved.
        ConfigFacade.ensureInstance();
        assertEquals("value", ConfigFacade.getString("config_test_name"));
        assertEquals(7, ConfigFacade.getIntOrDefault("config_test_count", 0));
        // A key that was never written returns the default that was passed in.
        assertEquals("none", ConfigFacade.getStringOrDefault("config_test_missing", "none"));
    }

    @Test
    public void hasKeyFindsAKeyStoredFalseAndGetBooleanReadsItsValue() {
        ConfigFacade.setBoolean("config_test_flag", false);
        // A stored false counts as present, so hasKey tells a saved false apart from an absent
        // key.
        assertTrue(ConfigFacade.hasKey("config_test_flag"));
        assertFalse(ConfigFacade.getBoolean("config_test_flag"));
        SafeConfigFacade.ensureInstance();
        SafeConfigFacade.setString("config_test_time", "12:00");
        assertTrue(SafeConfigFacade.hasKey("config_test_time"));
        // A string that is not a boolean, such as "12:00", reads as false.
        assertFalse(SafeConfigFacade.getBoolean("config_test_time"));
    }

    @Test
    public void clearedUserStoreDropsWritesAndReadsDefaults() {
        SafeConfigFacade.clearInstance();
        // With no instance, the write is dropped rather than stored.
        SafeConfigFacade.setString("config_test_user", "x");
        assertEquals("", SafeConfigFacade.getString("config_test_user"));
        // Without an instance the user store returns a fixed fallback for each type: "" for
        // strings, -1 for ints, the given default for getIntOrDefault, and false for booleans.
        assertEquals(-1, SafeConfigFacade.getInt("config_test_user"));
        assertEquals(5, SafeConfigFacade.getIntOrDefault("config_test_user", 5));
        assertFalse(SafeConfigFacade.getBoolean("config_test_user"));
    }
}

/*
 * Checks the preference helpers behind the bound device and the set of remembered devices.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stored settings that the device binding and the user's figures are read from. */
@RunWith(RobolectricTestRunner.class)
public class PrefsUtilTest {

    /**
     * Robolectric gives each test a fresh application, so the preferences start empty in each
     * test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void boundDeviceIsTheStoredMacExactly() {
        // An absent key and an empty string both count as no bound device.
        assertFalse(PrefsUtil.hasBoundDevice(context, false));
        PrefsUtil.putString(context, "BINDDEVICEMAC", "");
        assertFalse(PrefsUtil.hasBoundDevice(context, false));
        PrefsUtil.putString(context, "BINDDEVICEMAC", "AA:BB:CC:DD:EE:FF");
        assertTrue(PrefsUtil.hasBoundDevice(context, false));
        // Matching is exact: a lower-case address fails, and null gives false rather than an
        // exception.
        assertTrue(PrefsUtil.isBoundDeviceMac(context, "AA:BB:CC:DD:EE:FF", false));
        assertFalse(PrefsUtil.isBoundDeviceMac(context, "aa:bb:cc:dd:ee:ff", false));
        assertFalse(PrefsUtil.isBoundDeviceMac(context, null, false));
    }

    @Test
    public void myDevicesAreRememberedAsASet() {
        assertFalse(PrefsUtil.isMyDeviceMac(context, "11:22:33:44:55:66", false));
        // The same address added twice is kept once, so two distinct addresses leave a set of size
        // 2 under MYDEVICEMACSET.
        PrefsUtil.addMyDeviceMac(context, "11:22:33:44:55:66", false);
        PrefsUtil.addMyDeviceMac(context, "11:22:33:44:55:66", false);
        PrefsUtil.addMyDeviceMac(context, "66:55:44:33:22:11", false);
        assertTrue(PrefsUtil.isMyDeviceMac(context, "11:22:33:44:55:66", false));
        assertTrue(PrefsUtil.isMyDeviceMac(context, "66:55:44:33:22:11", false));
        assertEquals(2, context.getSharedPreferences(PrefsUtil.preferencesName, Context.MODE_PRIVATE)
                .getStringSet("MYDEVICEMACSET", null).size());
    }
}

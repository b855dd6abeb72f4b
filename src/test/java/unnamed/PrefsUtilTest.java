package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The stored settings that the device binding and the user's figures are read from. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // MyApplication is not in the build yet
public class PrefsUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void boundDeviceIsTheStoredMacExactly() {
        assertFalse(PrefsUtil.hasBoundDevice(context, false));
        PrefsUtil.putString(context, "BINDDEVICEMAC", "");
        assertFalse(PrefsUtil.hasBoundDevice(context, false));
        PrefsUtil.putString(context, "BINDDEVICEMAC", "AA:BB:CC:DD:EE:FF");
        assertTrue(PrefsUtil.hasBoundDevice(context, false));
        assertTrue(PrefsUtil.isBoundDeviceMac(context, "AA:BB:CC:DD:EE:FF", false));
        assertFalse(PrefsUtil.isBoundDeviceMac(context, "aa:bb:cc:dd:ee:ff", false));
        assertFalse(PrefsUtil.isBoundDeviceMac(context, null, false));
    }

    @Test
    public void myDevicesAreRememberedAsASet() {
        assertFalse(PrefsUtil.isMyDeviceMac(context, "11:22:33:44:55:66", false));
        PrefsUtil.addMyDeviceMac(context, "11:22:33:44:55:66", false);
        PrefsUtil.addMyDeviceMac(context, "11:22:33:44:55:66", false);
        PrefsUtil.addMyDeviceMac(context, "66:55:44:33:22:11", false);
        assertTrue(PrefsUtil.isMyDeviceMac(context, "11:22:33:44:55:66", false));
        assertTrue(PrefsUtil.isMyDeviceMac(context, "66:55:44:33:22:11", false));
        assertEquals(2, context.getSharedPreferences(PrefsUtil.preferencesName, Context.MODE_PRIVATE)
                .getStringSet("MYDEVICEMACSET", null).size());
    }

    @Test
    public void missingValuesReadAsTheirDefaults() {
        assertEquals(-1, PrefsUtil.getInt(context, "age"));
        assertEquals(30, PrefsUtil.getIntWithDefault(context, "age", 30));
        assertNull(PrefsUtil.getString(context, "currentIcon"));
        assertEquals(0.4f, PrefsUtil.getFloat(context, "sportfuel", 0.4f), 0f);
        PrefsUtil.putInt(context, "age", 25);
        PrefsUtil.putFloat(context, "sportfuel", 0.6f);
        assertEquals(25, PrefsUtil.getIntWithDefault(context, "age", 30));
        assertEquals(0.6f, PrefsUtil.getFloat(context, "sportfuel", 0.4f), 0f);
    }
}

/*
 * Robolectric tests that feed hand-built 20-byte frames to a SportDataHandler and check the rows
 * it leaves in the app's database for one day number. frame() builds each frame. receive() posts
 * the frames as Message objects and then drains the main looper, so the handler has run before any
 * assertion. The @Before step deletes that day's rows first. Any test that needs a saved day must
 * send header() before totals().
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import com.example.kulangxiaoyu.db.DataBaseUtils;
import com.example.kulangxiaoyu.model.DetialTable;
import com.example.kulangxiaoyu.model.MainTable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * How the sync handler reads the sensor's frames: a day header (type 7) and its totals (type 8)
 * make the day's row, frames failing the checksum are ignored, totals without their header are
 * not saved, and detail swings (type 5) are stored once each, above 301 km/h not at all.
 */
@RunWith(RobolectricTestRunner.class)
public class SportDataHandlerTest {
    /**
     * The day number that header() splits into a high and low byte (20000 gives 0x4E then 0x20)
     * and that keys every row looked up or deleted.
     */
    private static final int DAY = 20000;
    /**
     * Bound to the main looper, so idling that looper in receive() runs every queued frame on the
     * test thread before the assertions.
     */
    private final SportDataHandler handler = new SportDataHandler(Looper.getMainLooper());

    @Before
    public void forgetTheDay() {
        // the app's database handle is static and outlives one test
        DataBaseUtils.delete(MainTable.class, Integer.toString(DAY));
        // Both tables are cleared so detail rows from an earlier test can't change the row count
        // checked in detailSwingsAreStoredOnceAndImpossibleSpeedsDropped.
        DataBaseUtils.delete(DetialTable.class, Integer.toString(DAY));
    }

    /** A 20-byte sensor frame: 5F 60 type, the bytes given, zeros, and the sum of the 19 bytes. */
    private static byte[] frame(int type, int... bytes) {
        byte[] f = new byte[20];
        f[0] = 0x5F;
        f[1] = 0x60;
        f[2] = (byte) type;
        for (int i = 0; i < bytes.length; i++) {
            // The payload fills offsets 3 to 18, so 16 values at most fit; a 17th would be
            // overwritten by the checksum, and any more would throw.
            f[3 + i] = (byte) bytes[i];
        }
        int sum = 0;
        for (int i = 0; i < 19; i++) {
            // The & 0xFF makes bytes of 0x80 and above add as 128 to 255 rather than as negatives.
            sum += f[i] & 0xFF;
        }
        // Only the low byte of the sum is kept; an empty type-7 frame sums to 0x5F+0x60+7 = 198,
        // so its checksum byte is 0xC6.
        f[19] = (byte) sum;
        return f;
    }

    private void receive(byte[]... frames) {
        for (byte[] f : frames) {
            Message m = Message.obtain();
            m.obj = f;
            handler.sendMessage(m);
        }
        // Runs every message queued so far, so all frames are handled in the order they were sent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] header() {
        // DAY goes high byte first into the first two payload bytes; the 45 and 2 are what the
        // first test reads back as sport duration and session.
        return frame(7, DAY >> 8, DAY & 0xFF, 0, 0, 0, 0, 0, 45, 0, 2);
    }

    /** smash 3, block 0, lift 1, empty 5, max speed 252, clear 2, drive 1, cut 0 */
    private static byte[] totals() {
        // Each count is a two-byte pair with the high byte first, in the order the Javadoc lists,
        // so the pair 0, 252 gives 252.
        return frame(8, 0, 3, 0, 0, 0, 1, 0, 5, 0, 252, 0, 2, 0, 1, 0, 0);
    }

    private static boolean saved() {
        return DataBaseUtils.isExistsDate(MainTable.class, Integer.toString(DAY));
    }

    @Test
    public void headerAndTotalsMakeTheDaysRow() {
        receive(header(), totals());
        MainTable day = (MainTable) DataBaseUtils.select(MainTable.class, Integer.toString(DAY));
        assertEquals("3/0/1/5/2/1/0", day.getSmashTimes() + "/" + day.getParryTimes() + "/" + day.getPickTimes() + "/"
                + day.getEmptyTimes() + "/" + day.getHighFarTimes() + "/" + day.getDriveTimes() + "/" + day.getCutTimes());
        // The total adds the non-empty counts: 3+0+1+2+1+0 = 7.
        assertEquals("7", day.getTotalTimes()); // empty swings don't count
        assertEquals("252", day.getMaxSpeed());
        assertEquals("45", day.getSportDuration());
        assertEquals("2", day.getSession());
    }

    @Test
    public void totalsWithABadChecksumAreIgnored() {
        byte[] bad = totals();
        // Raising the last byte by one makes the checksum disagree with the sum of the other 19
        // bytes.
        bad[19]++;
        receive(header(), bad);
        assertFalse(saved());
    }

    @Test
    public void totalsWithoutTheirHeaderAreNotSaved() {
        receive(totals());
        assertFalse(saved());
    }

    @Test
    public void detailSwingsAreStoredOnceAndImpossibleSpeedsDropped() {
        receive(header(), totals());
        // stroke, speed, force, radian, time, subscript, -, -, index
        byte[] first = frame(5, 4, 1, 45, 0, 90, 0, 30, 0x5F, 0, 0, 1, 0, 0, 0, 0, 0);
        // This frame differs from first only in its third payload byte (46 against 45) and in the
        // values 2 and 1 further on; since first is stored with speed 301, this one carries a
        // higher speed and must leave no row.
        byte[] tooFast = frame(5, 4, 1, 46, 0, 90, 0, 30, 0x5F, 0, 0, 2, 0, 0, 0, 0, 1);
        // Sending first twice checks that a repeated frame adds no second row.
        receive(first, first, tooFast);
        List<DetialTable> rows = new ArrayList<DetialTable>((List<DetialTable>) DataBaseUtils.selectOfWhere(
                DetialTable.class, "date = ?", new String[] {Integer.toString(DAY)}));
        assertEquals(1, rows.size());
        assertEquals("301", rows.get(0).getSpeed());
        assertEquals("4", rows.get(0).getType());
        // Drops anything still queued for this handler so it can't run during the next test.
        handler.removeCallbacksAndMessages(null);
    }
}

/*
 * Checks the byte-level helpers for sensor frames: the additive checksum in the last byte, and
 * wrapping to a fixed frame length. It also covers big- and little-endian reads and writes, bit
 * splitting, and rounding that must not depend on the locale.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sensor frame rules: checksum, frame layout, and the number conversions frames are read with. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolUtilsTest {

    @Test
    public void checksumIsTheByteSumModulo256AndVerifyRejectsAChangedByte() {
        byte[] frame = ProtocolUtils.buildPacket6((byte) 0xA5, (byte) 0xF0, (byte) 0x80, (byte) 0, (byte) 0, (byte) 0);
        // The checksum is byte 19 of the 20-byte frame, the low 8 bits of the byte sum; the zero
        // bytes add nothing, so only the two leading bytes and the three given bytes count.
        assertEquals((byte) (0x5F + 0x60 + 0xA5 + 0xF0 + 0x80), frame[19]);
        assertTrue(ProtocolUtils.verifyChecksum(frame));
        // Turning one zero byte into 1 moves the sum by 1, so verification must fail.
        frame[5] = 1;
        assertFalse(ProtocolUtils.verifyChecksum(frame));
    }

    @Test
    public void wrapPacketMakesAFrameOfTheGivenLengthEndingInItsChecksum() {
        // what MyApplication.sendBytes(6, 0x03, 0x02) writes to ask for the day totals
        assertArrayEquals(new byte[] {0x5F, 0x60, 0x03, 0x02, 0x00, (byte) (0x5F + 0x60 + 0x03 + 0x02)},
                ProtocolUtils.wrapPacket(new byte[] {0x03, 0x02}, 6));
        // Wrapping two command bytes to 20 bytes must give exactly the frame that buildPacket2
        // builds.
        assertArrayEquals(ProtocolUtils.buildPacket2((byte) 0x28, (byte) 0x01),
                ProtocolUtils.wrapPacket(new byte[] {0x28, 0x01}, 20));
    }

    @Test
    public void twoByteValuesAreReadHighByteFirstUnsigned() {
        // 0x01 * 256 + 0x2C = 256 + 44 = 300; 0xFF 0xFF reads as 65535, so both bytes are taken
        // unsigned.
        assertEquals(300, ProtocolUtils.bcdToInt((byte) 0x01, (byte) 0x2C));
        assertEquals(65535, ProtocolUtils.bcdToInt((byte) 0xFF, (byte) 0xFF));
    }

    @Test
    public void signedWordsKeepTheirSign() {
        // As a signed 16-bit word, 0xFFFE is -2, while 0x7FFF is the largest positive value,
        // 32767.
        assertEquals(-2, ProtocolUtils.bcdWordToInt((byte) 0xFF, (byte) 0xFE));
        assertEquals(32767, ProtocolUtils.bcdWordToInt((byte) 0x7F, (byte) 0xFF));
    }

    @Test
    public void timestampsGoOutAsFourBytesBigEndianAndComeBackUnsigned() {
        // 0xF0000001 exceeds Integer.MAX_VALUE, so reading it back must give the same positive
        // long with no sign extension.
        byte[] bytes = ProtocolUtils.longToBytes(0xF0000001L);
        assertArrayEquals(new byte[] {(byte) 0xF0, 0, 0, 1}, bytes);
        assertEquals(0xF0000001L, ProtocolUtils.bytesToLong(bytes[0], bytes[1], bytes[2], bytes[3]));
    }

    @Test
    public void littleEndianBytesPutTheFirstByteLowest() {
        // 0x2C + 0x01 * 256 = 300, the same value as the big-endian case with the bytes swapped.
        assertEquals(300, ProtocolUtils.bytesToLittleEndianInt(new byte[] {0x2C, 0x01}));
    }

    @Test
    public void bitArrayStartsWithTheHighestBit() {
        // 0x85 is 1000 0101 in binary, listed from bit 7 down to bit 0.
        assertArrayEquals(new byte[] {1, 0, 0, 0, 0, 1, 0, 1}, ProtocolUtils.toBitArray((byte) 0x85));
    }

    @Test
    public void oneDecimalRoundingWorksOnAPhoneSetToGerman() {
        Locale before = Locale.getDefault();
        // The German locale writes decimals with a comma, yet 2.46 must still round to 2.5;
        // finally restores the previous default so later tests are unaffected.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(2.5f, ProtocolUtils.roundToOneDecimal(2.46f), 0f);
        } finally {
            Locale.setDefault(before);
        }
    }
}

/*
 * Checks the CRC-16, the 133-byte data frame and the leading frame that holds the upload's name
 * and length, as buildFrame produces them.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The firmware upload frames that the sensor checks: XMODEM-style blocks with a CRC-16. */
public class PacketUtilTest {

    @Test
    public void crc16IsTheXmodemCrc() {
        // 123456789 is the usual check input, and 0x31C3 is the XMODEM CRC result for it.
        assertEquals(0x31C3, PacketUtil.crc16("123456789".getBytes()));
    }

    @Test
    public void dataFrameCarriesBlockNumberPaddedPayloadAndCrc() {
        byte[] data = new byte[300];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        // Block 3 of 128-byte blocks starts at offset 256: bytes 256 to 299 give 44 payload bytes,
        // and the rest is zero-padded. frame[2] is the complement of the block number, 0xFC for 3.
        byte[] frame = PacketUtil.buildFrame(data, "fw", 3);
        // 3 header bytes + 128 payload bytes + 2 CRC bytes = 133.
        assertEquals(133, frame.length);
        assertEquals(0x01, frame[0]);
        assertEquals(3, frame[1]);
        assertEquals((byte) 0xFC, frame[2]);
        assertEquals(data[256], frame[3]);
        assertEquals(data[299], frame[3 + 43]);
        assertEquals(0, frame[3 + 44]);
        byte[] payload = new byte[128];
        System.arraycopy(frame, 3, payload, 0, 128);
        assertArrayEquals(PacketUtil.intToBytes(PacketUtil.crc16(payload)),
                new byte[] {frame[131], frame[132]});
    }

    @Test
    public void firstFrameNamesTheUploadAndItsLength() {
        // Block 0 carries the name, a zero byte, the length 1000 as decimal digits, and another
        // zero.
        byte[] frame = PacketUtil.buildFrame(new byte[1000], "fw", 0);
        assertArrayEquals(new byte[] {'f', 'w', 0, '1', '0', '0', '0', 0},
                java.util.Arrays.copyOfRange(frame, 3, 11));
    }
}

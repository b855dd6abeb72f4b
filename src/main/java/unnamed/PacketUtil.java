/*
 * Builds and sends framed data packets. buildFrame makes a 133-byte frame: a 0x01 header, the
 * block number and its complement, 128 payload bytes, and a 2-byte CRC over the payload. Block 0
 * carries the upload type name and the data length as text. The layout matches an XMODEM-CRC
 * block. sendChunked splits any buffer into writes of up to 20 bytes, pausing 50 ms before each
 * write. readRawBytes loads the bytes to send, either from a file or from a raw resource.
 */
package unnamed;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class PacketUtil {
    public static int toUnsignedByte(byte data) {
        return data & 0xFF;
    }

    /**
     * Shifts one data byte into the CRC register, most significant bit first, using the polynomial
     * 0x1021. The 0x100 marker bit above the byte reaches 0x10000 after exactly eight shifts,
     * which ends the loop. Bits pushed above bit 16 stay in crc1 during the loop and are dropped
     * by the final mask.
     */
    public static int crc16Step(int crc, byte data) {
        int crc1 = crc;
        int data1 = toUnsignedByte(data) | 0x100;
        do {
            crc1 = crc1 << 1;
            data1 = data1 << 1;
            if ((data1 & 0x100) != 0) {
                crc1++;
            }
            if ((crc1 & 0x10000) != 0) {
                crc1 = crc1 ^ 0x1021;
            }
        } while ((data1 & 0x10000) == 0);
        return crc1 & 0xFFFF;
    }

    /**
     * The two zero bytes fed in after the data push the last 16 message bits through the register.
     * The result is the remainder of the message times 2^16 divided by 0x1021, starting from 0.
     * Empty input gives 0.
     */
    public static int crc16(byte[] datas) {
        int crc16 = 0;
        for (byte data : datas) {
            crc16 = crc16Step(crc16, data);
        }
        // crc +0

        crc16 = crc16Step(crc16, (byte) 0);
        crc16 = crc16Step(crc16, (byte) 0);
        // crc +0
        return crc16 & 0xFFFF;
    }

    /**
     * 按20字节分包发送数据
     */
    public static void sendChunked(byte[] buffer, PacketWriter writePacket) {
        // A 45-byte buffer is sent as writes of 20, 20 and 5 bytes; a 40-byte buffer is sent as 20
        // and 20. Full chunks reuse the same array, so the writer must finish with it or copy it
        // before write returns. An empty buffer writes nothing.
        byte[] chunked = new byte[20];
        // 长度正好是20的倍数时，最后一包也是完整的20字节
        byte[] lastChunked = new byte[buffer.length % 20 == 0 ? 20 : buffer.length % 20];
        int index = 0;
        for (int i = 0; i < buffer.length; i++) {
            // index counts the bytes in chunks already sent, so i - index is the position inside
            // the current chunk.
            chunked[i - index] = buffer[i];
            // 当分包结束，或者包完整结束的时候，发送。
            if ((i + 1) % 20 == 0 || i == buffer.length - 1) {
                index += 20;
                if (i == buffer.length - 1) {
                    // 最后一包
                    for (int j = 0; j < lastChunked.length; j++) {
                        lastChunked[j] = chunked[j];
                    }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    writePacket.write(lastChunked);
                } else {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    writePacket.write(chunked);
                }
            }
        }
    }

    /**
     * Keeps the low 16 bits, high byte first: 0x1A2B gives {0x1A, 0x2B}. Higher bits are dropped.
     */
    public static byte[] intToBytes(int crc) {
        byte[] bytes = new byte[2];
        bytes[1] = (byte) (crc & 0xff);
        bytes[0] = (byte) ((crc & 0xff00) >> 8);
        return bytes;
    }

    public interface PacketWriter {
        public void write(byte[] bytes);
    }

    /**
     * Puts a dash before each byte, so {0x01, 0xAB} gives "-01-AB". The string is also printed to
     * standard output.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (byte b : bytes) {
            sb.append("-" + String.format("%02X", b));
        }
        System.out.println(sb.toString());
        return sb.toString();
    }

    /**
     * 从raw或者文件中读取Byte
     */
    public static byte[] readRawBytes(int id, File file, Context context) {
        InputStream inputStream = null;
        byte[] bytes = null;
        if (file != null) {
            try {
                inputStream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            inputStream = context.getResources().openRawResource(id);
        }
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buffer)) > 0)
                byteArrayOutputStream.write(buffer, 0, len);
            bytes = byteArrayOutputStream.toByteArray();
            inputStream.close();
            byteArrayOutputStream.flush();
            byteArrayOutputStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bytes;
    }

    /**
     * 需要发送的协议的数据，用crc16算法，然后转化成byte数组
     */
    public static byte[] computeCrcBytes(byte[] valueOfArray) {
        byte[] arrays = new byte[128];

        for (int i = 0; i < 133; i++) {
            if (i > 2 && i < 131) {
                arrays[i - 3] = valueOfArray[i];
            }
        }
        int crc = PacketUtil.crc16(arrays);
        return PacketUtil.intToBytes(crc);
    }

    /**
     * 制作一包协议数据，返回byte,
     * 第0包比较特殊，需要写入名字和长度
     */
    public static byte[] buildFrame(byte[] buffer, String uploadType, int index) {
        int length = buffer.length;
        String length1 = Integer.toString(length);
        // 最后的byte[]
        byte[] valueOfArray = new byte[133];

        // 第一位，数据头
        valueOfArray[0] = (byte) 0x01;

        int intTemp = index;
        if (intTemp > 0xff) {
            intTemp = intTemp % 256;
        }
        valueOfArray[1] = (byte) (intTemp & 0xff);
        valueOfArray[2] = (byte) (( 0xff - intTemp) & 0xff);

        char[] max_name, max_size;
        // Block 0 layout: the type characters start at byte 3, followed by a zero byte and then
        // the decimal length. For type "ab" and 1000 bytes of data, bytes 3-4 hold "ab", byte 5
        // holds 0 and bytes 6-9 hold "1000". Each char is cast to one byte, so only single-byte
        // characters come through intact.
        if (index == 0) {
            // 当index为0的时候，需要特殊处理

            // 第一个发送uploadType
            max_name = uploadType.toCharArray();
            for (int i = 0; i < max_name.length; i++) {
                valueOfArray[i + 3] = (byte) max_name[i];
            }
            // 文件名字后面需要有0填充
            valueOfArray[max_name.length + 3] = (byte) 0;

            // 第二个需要取长度,并且写进
            max_size = length1.toCharArray();
            for (int i = 0; i < max_size.length; i++) {
                valueOfArray[max_name.length + 4 + i] = (byte) max_size[i];
            }

            // 将后面的空位都要用0填充
            for (int i = 0; i < 127 - max_name.length - max_size.length; i++) {
                valueOfArray[max_name.length + 4 + max_size.length + i] = 0;
            }

        } else {
            // 正常的，如果是数据长度正好是128的倍数，那就直接byte数组复制。
            for (int i = 0; i < 128; i++) {
                // Block n (counting from 1) takes buffer bytes from (n-1)*128 onward. If the
                // length is not a multiple of 128, the last block is zero-padded: with 300 bytes,
                // block 3 takes 44 data bytes and 84 zeros. An index past the last block reads
                // beyond the buffer and throws.
                if (buffer.length % 128 == 0) {
                    valueOfArray[i + 3] = buffer[(index - 1) * 128 + i];
                }
                // 如果没有填充满，那就需要用0在后面填充满。
                else {
                    // 判断是不是最后一包
                    if (index - 1 == buffer.length / 128) {
                        if (i < buffer.length - (index - 1) * 128) {
                            valueOfArray[i + 3] = buffer[(index - 1) * 128 + i];
                        } else {
                            valueOfArray[i + 3] = 0;
                        }
                    }
                    // 如果不是最后一包的话 ，直接赋值覆盖
                    else {
                        valueOfArray[i + 3] = buffer[(index - 1) * 128 + i];
                    }
                }
            }
        }
        /** ====================crc计算=================================== */
        byte[] bytes = computeCrcBytes(valueOfArray);

        // 最后需要放入进去
        valueOfArray[131] = bytes[0];
        valueOfArray[132] = bytes[1];

        return valueOfArray;
    }

}

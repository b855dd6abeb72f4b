/*
 * Returns the MD5 digest of a string's UTF-8 bytes as 32 lowercase hex characters, or an empty
 * string if the algorithm or encoding is unavailable.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密算法工具类
 * @explain 类说明
 * 	进行MD5加密的工具类
 * @methods 方法
 * 		md5 用MD5加密算法进行加密
 */
public class Md5Utils {

	public static String md5(String string) {
		byte[] hash;
		String s = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(string.getBytes("UTF-8"));
			hash = md.digest();

			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < hash.length; i++) {
				// Masking with 0xFF reads each byte as unsigned. Values below 0x10 get a leading
				// zero so every byte takes two characters; for example, 0x0a becomes "0a" rather
				// than "a".
				if ((0xff & hash[i]) < 0x10) {
					hexString.append("0"+
							 Integer.toHexString((0xFF & hash[i])));
				} else {
					hexString.append(Integer.toHexString(0xFF & hash[i]));
				}
			}
			s = hexString.toString(); 
			return s;
		} catch (NoSuchAlgorithmException e) {
		} catch (UnsupportedEncodingException e) {
		}
		return s;
	}
}

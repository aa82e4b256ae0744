/*
 * Builds ids by hashing a per-process prefix, the current time and eight random characters with
 * MD5, returning 16 hex characters. The prefix is set once at class load from a random UUID's hash
 * code.
 */
package app.util.id;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.UUID;

import org.slf4j.LoggerFactory;

public class IdGenerator {

	private static String prefix;

	/**
	 * Each digest byte becomes two lowercase hex digits, giving 32 characters when full is true
	 * and characters 8 to 23 otherwise.
	 */
	private static String md5Hex(String src, boolean full) {
		StringBuffer sb = new StringBuffer("");
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(src.getBytes());
			byte[] buff = md.digest();
			int i=0;
			for (; i<buff.length;i++) {
				int val = (int)buff[i];
				// Java bytes are signed, so adding 256 maps -1 to 255 before formatting.
				if (val < 0)
					val += 256;
				// Pads values below 16 so each byte takes exactly two hex digits.
				if (val < 16)
					sb.append("0");
				sb.append(Integer.toHexString(val));
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		String result = "";
		if (full)
			result = sb.toString();
		else
			result = sb.toString().substring(8, 24);
		return result;
	}
	
	private static String randomAlphanumeric(int len) {
		Random ran = new Random();
		StringBuffer str = new StringBuffer();
		String base = "zxcvbnmlkjhgfdsaqwertyuiopQWERTYUIOPASDFGHJKLZXCVBNM1234567890";
		for (int i=0; i<len; i++) {
			int k = ran.nextInt(base.length());
			str.append(base.charAt(k));
		}
		return str.toString();
	}

	static {
		LoggerFactory.getLogger(IdGenerator.class);
		prefix = String.valueOf(UUID.randomUUID().hashCode());
	}
	
	public static String generate(long scale) {
		// Milliseconds times one million, written in decimal; rr adds the time again in
		// milliseconds.
		String time = System.currentTimeMillis() * 1000 * 1000 + "";
		long rr = System.currentTimeMillis();
		return md5Hex(prefix + time + randomAlphanumeric(8) + rr, false);
	}
}

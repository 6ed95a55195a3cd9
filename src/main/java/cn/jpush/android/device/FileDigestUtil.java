package cn.jpush.android.device;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public final class FileDigestUtil {

	private static final String[] strings = decodeAll("hg!p=\u000e{=\th/u<8\u0019xh/p<8fx~ErY~y3+(V\u0005.qp9?^".split("\r"));

	// Each stored string is XOR-encoded with a repeating five-value key.
	private static String[] decodeAll(String[] encoded) {
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				chars[j] = (char) (chars[j] ^ keyAt(j));
			}
			encoded[i] = new String(chars).intern();
		}
		return encoded;
	}

	private static int keyAt(int index) {
		switch (index % 5) {
		case 0:
			return 92;
		case 1:
			return 119;
		case 2:
		case 3:
			return 59;
		default:
			return 11;
		}
	}

	private static byte[] computeMd5(File file) {
		InputStream inputstream = null;
		byte[] abyte0 = new byte[1024];
		byte abyte1[] = null;
		try {
			inputstream = new FileInputStream(file);
			MessageDigest messagedigest = MessageDigest.getInstance(strings[4]);

			do {
				int i = inputstream.read(abyte0);
				if (i > 0) {
					messagedigest.update(abyte0, 0, i);
				}
				if (i == -1) {
					break;
				}
			} while (true);
			abyte1 = messagedigest.digest();
		} catch (Exception e) {
			Logger2.warn();
			abyte1 = null;
		} finally {
			if (inputstream != null) {
				try {
					inputstream.close();
				} catch (IOException ioexception) {
					Logger2.warn();
					abyte1 = null;
				}
			}
		}
		return abyte1;
	}

	private static String md5Hex(File file) {
		byte abyte0[] = computeMd5(file);
		String s = "";
		if (abyte0 != null && abyte0.length > 0) {
			for (int i = 0; i < abyte0.length; i++) {
				s = s + Integer.toString((0xff & abyte0[i]) + 256, 16).substring(1);
			}
		}
		return s;
	}

	public static boolean verify(String s, File file) {
		new StringBuilder(strings[3]).append(s);
		Logger2.debug();
		if (s != null && !"".equals(s)) {
			if (file.exists()) {
				if (file.length() == 0L) {
					return false;
				}
				String s1 = md5Hex(file);
				new StringBuilder(strings[0]).append(s1);
				Logger2.debug();
				if (s1 != null && !"".equals(s1) && s1.equals(s)) {
					Logger2.debug();
					return true;
				}
				Logger2.debug();
			}
		} else {
			new StringBuilder(strings[1]).append(s).append(strings[2]);
			Logger2.debug();
			return true;
		}
		return false;
	}
}

/*
 * Encrypts strings with AES/CBC using a fixed key and IV, padding by hand with spaces, and
 * converts between bytes and lowercase hex. encrypt returns raw cipher bytes, which callers turn
 * into text with bytesToHex. decrypt takes that hex back and returns plaintext bytes that still
 * carry the space padding, so the caller must decode and trim them.
 */
package com.cynonex.newktvorder.utils;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 账号密码加解密(AES/CBC, 空格补齐到16字节, 十六进制传输)
 */
public class CryptUtil {

	private static final String KEY = "NewKTVOrderKey16";
	private static final String IV = "NewKTVOrderIv016";
	private static final int BLOCK_SIZE = 16;
	private static final Charset CHARSET = Charset.forName("UTF-8");

	private final SecretKeySpec keySpec;
	private final IvParameterSpec ivSpec;

	public CryptUtil() {
		keySpec = new SecretKeySpec(KEY.getBytes(CHARSET), "AES");
		ivSpec = new IvParameterSpec(IV.getBytes(CHARSET));
	}

	/**
	 * 加密, 明文不足16字节整数倍时以空格补齐, 解密方需trim
	 */
	public byte[] encrypt(String plain) throws Exception {
		byte[] data = plain.getBytes(CHARSET);
		// Always adds padding. For example, 5 bytes round up to 16, but exactly 16 bytes grow to
		// 32. So at least one space is appended, and the length is a multiple of 16 as NoPadding
		// requires.
		int length = (data.length / BLOCK_SIZE + 1) * BLOCK_SIZE;
		byte[] padded = Arrays.copyOf(data, length);
		// copyOf fills the new tail with zeros; this overwrites that tail with spaces.
		Arrays.fill(padded, data.length, length, (byte) ' ');
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
		return cipher.doFinal(padded);
	}

	/**
	 * 解密十六进制密文, 返回带补齐空格的明文字节
	 */
	public byte[] decrypt(String hex) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
		// doFinal throws if the decoded length is not a multiple of 16, since NoPadding adds no
		// padding.
		return cipher.doFinal(hexToBytes(hex));
	}

	public static String bytesToHex(byte[] data) {
		if (data == null) {
			return null;
		}
		StringBuilder builder = new StringBuilder(data.length * 2);
		for (byte b : data) {
			// The mask removes sign extension for negative bytes, and forDigit yields lowercase
			// letters, so byte -1 becomes "ff".
			builder.append(Character.forDigit((b >> 4) & 0x0F, 16));
			builder.append(Character.forDigit(b & 0x0F, 16));
		}
		return builder.toString();
	}

	private static byte[] hexToBytes(String hex) {
		// An odd-length string loses its last character, and any pair that is not hex throws
		// NumberFormatException.
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return data;
	}
}

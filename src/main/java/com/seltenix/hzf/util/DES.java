/*
 * Encrypts and decrypts strings with triple DES in CBC mode under a fixed IV, carrying ciphertext
 * as Base64 text. encryptDES turns the key string's bytes into the key and pads and encrypts the
 * text's bytes. decryptDES undoes each step in reverse order. decryptDESToInputStream does the
 * same but returns the plain bytes as a stream.
 */
package com.seltenix.hzf.util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES加密工具类
 */
public class DES {

	/**
	 * Eight bytes, one DES block, as CBC requires; every call uses the same IV, so both ends must
	 * share it.
	 */
	public static final byte[] iv = {(byte) 0x31, (byte) 0x32, (byte) 0x33, (byte) 0x34, (byte) 0x35, (byte) 0x36, (byte) 0x37, (byte) 0x38};

	public static final String ALGORITHM_3DES = "DESede/CBC/PKCS7Padding";

	public static final String ALGORITHM_DES = "DES/CBC/PKCS5Padding";

	/**
	 * 3DES加密
	 * 
	 * @param encryptString
	 *            待加密字符串
	 * @param encryptKey
	 *            秘钥
	 * @return 加密后的字符串
	 * @throws Exception
	 */
	public static String encryptDES(String encryptString, String encryptKey) throws Exception {

		// 构建秘钥
		Key deskey = new SecretKeySpec(encryptKey.getBytes(), ALGORITHM_3DES);
		// getInstance throws if no installed provider offers this transformation, and init throws
		// when the key bytes are not a valid DESede key length.
		Cipher cipher = Cipher.getInstance(ALGORITHM_3DES);
		IvParameterSpec ips = new IvParameterSpec(iv);
		cipher.init(Cipher.ENCRYPT_MODE, deskey, ips);

		// getBytes here and new String in decryptDES use the platform default charset, so
		// non-ASCII text round-trips only when both ends share it.
		byte[] bOut = cipher.doFinal(encryptString.getBytes());

		return Base64.encode(bOut);
	}

	/**
	 * 3DES解密
	 * 
	 * @param decryptString
	 *            待解密字符串
	 * @param decryptKey
	 *            秘钥
	 * @return 解密后的字符串
	 * @throws Exception
	 */
	public static String decryptDES(String decryptString, String decryptKey) throws Exception {
		byte[] data = Base64.decode(decryptString);
		Key deskey = new SecretKeySpec(decryptKey.getBytes(), ALGORITHM_3DES);
		Cipher cipher = Cipher.getInstance(ALGORITHM_3DES);
		IvParameterSpec ips = new IvParameterSpec(iv);
		cipher.init(Cipher.DECRYPT_MODE, deskey, ips);
		// doFinal removes the padding and throws when it does not check out, the usual outcome of
		// a wrong key.
		byte[] decryptedData = cipher.doFinal(data);

		return new String(decryptedData);
	}

	public static InputStream decryptDESToInputStream(String decryptString, String decryptKey) throws Exception {
		byte[] data = Base64.decode(decryptString);
		Key deskey = new SecretKeySpec(decryptKey.getBytes(), ALGORITHM_3DES);
		Cipher cipher = Cipher.getInstance(ALGORITHM_3DES);
		IvParameterSpec ips = new IvParameterSpec(iv);
		cipher.init(Cipher.DECRYPT_MODE, deskey, ips);
		byte[] decryptedData = cipher.doFinal(data);
		// No string conversion happens here, so no charset is applied to the decrypted bytes.
		return new ByteArrayInputStream(decryptedData);
	}

}

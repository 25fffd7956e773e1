/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS7 padding. Callers pass a key
 * and, optionally, a 16-byte IV. The two key-less overloads use the UTF-8 bytes of SC. Every
 * failure, such as a bad key or IV length, bad padding or null data, is caught and returns null,
 * so callers must check the result for null.
 */
package com.util;

import java.io.UnsupportedEncodingException;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.spongycastle.jce.provider.BouncyCastleProvider;

/**
 * 
 * AES 加密工具
 * 
 */
public final class AesUtils {
	static{
		// Runs once at class load and adds the SpongyCastle provider, which is then available when
		// Cipher.getInstance looks up "AES/CBC/PKCS7Padding".
		Security.addProvider(new BouncyCastleProvider());
	}
    /**
     * 加解密算法/模式/填充方式
     */
	public static final String ALGORITHM = "AES/CBC/PKCS7Padding";
    public static final String SC = "YOUR_AES_KEY_PLACEHOLDER_32BYTES";
    /**
     *字符集
     */
    private static final String CHARSET_NAME = "UTF-8";
    /**
     * 工成算法名称
     */
    private static final String AES_NAME = "AES";

	/**
	 *
	 * @param data
	 * @param key    16or 32Bytes
	 */
	public static byte[] encrypt(byte[] data,byte[] key) {
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			SecretKeySpec keySpec = new SecretKeySpec(key, AES_NAME);
			// With no IV given, sixteen zero bytes are used, so only decrypt(data, key) reverses
			// this output. Padding rounds the output up to the next multiple of 16 bytes: 20 bytes
			// of input give 32, and 32 bytes give 48.
			IvParameterSpec iv = new IvParameterSpec(new byte[16]);
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
			byte[] bytes_encrypted = cipher.doFinal(data);
			return bytes_encrypted;
		} catch (Exception e) {
			// Any exception, including a key that is not 16, 24 or 32 bytes long, ends here as
			// null.
			return null;
		}

	}

	/**
	 *
	 * @param data
	 * @param key    16or 32Bytes
	 * @param iv 16Bytes
	 */
	public static byte[] encrypt(byte[] data,byte[] key, byte[] iv) {
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			SecretKeySpec keySpec = new SecretKeySpec(key, AES_NAME);
			// The IV must be 16 bytes, one AES block, or init throws and the method returns null.
			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
			byte[] bytes_encrypted = cipher.doFinal(data);
			return bytes_encrypted;
		} catch (Exception e) {
			return null;
		}

	}
	/**
	 *
	 * @param data
	 *            密文
	 * @param key
	 *             16or 32Bytes
	 * @return 明文
	 */
	public static byte[] decrypt(byte[] data,byte[] key) {

		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			SecretKeySpec keySpec = new SecretKeySpec(key, AES_NAME);
			IvParameterSpec ivSpec = new IvParameterSpec(new byte[16]);
			cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
			// A wrong key usually makes the padding check fail, and the result is null.
			byte[] bytes_decrypted = cipher.doFinal(data);
			return bytes_decrypted;
		} catch (Exception e) {
			return null;
		}

	}

	/**
	 *
	 * @param data
	 *            密文
	 * @param key
	 *             16or 32Bytes
	 * @param iv  16bytes
	 * @return 明文
	 */
	public static byte[] decrypt(byte[] data,byte[] key,byte[] iv) {

		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			SecretKeySpec keySpec = new SecretKeySpec(key, AES_NAME);
			// In CBC mode the IV only affects the first block. With the right key but a wrong IV,
			// decryption can still succeed and return data with a garbled first 16 bytes instead
			// of null.
			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
			byte[] bytes_decrypted = cipher.doFinal(data);
			return bytes_decrypted;
		} catch (Exception e) {
			return null;
		}

	}

    /**
     * 加密
     * 
     * @param data
     *            明文
     */
    public static byte[] encrypt(byte[] data) {
    	byte[] keyBytes = new byte[0];
		try {
			keyBytes = SC.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Uses the zero-IV overload, so only decrypt(byte[]) reverses this output.
		return encrypt(data, keyBytes);
    }
    
    /**
     * 解密
     * 
     * @param data
     *            密文
     */
    public static byte[] decrypt(byte[] data) {
    	byte[] keyBytes = new byte[0];
		try {
			keyBytes = SC.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	// Reverses encrypt(byte[]) with the same SC-derived key and zero IV.
    	return decrypt(data, keyBytes);
    }
}

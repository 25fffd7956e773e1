/*
 * AES-CBC encryption of streams and files in 512-byte chunks: each full chunk is encrypted without
 * padding, and a final short chunk with PKCS5 padding. Both ciphers are initialised once with the
 * same key and IV. Since doFinal resets a cipher to its initialised state, every chunk restarts
 * CBC from that IV, and each chunk's ciphertext stands alone. Keys and IVs can be supplied as raw
 * bytes, as specs, or as strings converted with getBytes.
 */
package com.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionUtil {


    public static final String AES_KEY_FACTORY_ALGORITHM = "AES";
    /**
     * A full chunk needs no padding because 512 bytes is exactly 32 AES blocks of 16 bytes.
     * NoPadding rejects input that is not a multiple of 16.
     */
    public static final String AES_CIPHER_COMPLETE_BLOCK_ALGORITHM = "AES/CBC/NoPadding";
    /**
     * Used only for the last, shorter chunk. It pads up to the next 16-byte boundary and adds a
     * whole block when the chunk is already aligned.
     */
    public static final String AES_CIPHER_REMAINING_BLOCK_ALGORITHM = "AES/CBC/PKCS5PADDING";
    private static final String AES_NAME = "AES";


    public static String generateIvString(){
        return "andomStringUtils.randomAlphanumeric(16)";
    }

      /**
       * Every caller gets the same IV, the default-charset bytes of a fixed 16-digit string, which
       * is the 16 bytes AES-CBC requires.
       */
      public static IvParameterSpec getDefaultIv(){
        return new IvParameterSpec("2020111209501120".getBytes());
    }

    static IvParameterSpec generateIv() {
        return new IvParameterSpec(generateIvString().getBytes());
    }


    /**
     * Key bytes come straight from getBytes. AES accepts only 16, 24 or 32 bytes, so a
     * 16-character ASCII string gives AES-128, and other lengths fail when a cipher is
     * initialised.
     */
    public static  SecretKeySpec getSecretKeySpecFromString(String encodedKey) {
        byte[] keyBytes = encodedKey.getBytes();
        SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, AES_NAME);
        return secretKeySpec;

    }

    /**
     * The IV string must likewise yield exactly 16 bytes.
     */
    public static IvParameterSpec getIvParameterSpecSpecFromString(String iv){
        return new IvParameterSpec(iv.getBytes());

    }

    /**
     * The strings are converted and passed on, and the overload called here closes both streams
     * even on failure.
     */
    public static void encrypt(InputStream inputStream, OutputStream outputStream,String secretKey,String iv) throws IOException {
        IvParameterSpec ivSpec = getIvParameterSpecSpecFromString(iv);
        encrypt(inputStream,outputStream,getSecretKeySpecFromString(secretKey),ivSpec);
    }
    /**
     * Both streams are closed here in every case, so the caller must not reuse them.
     */
    public static void encrypt(InputStream inputStream, OutputStream outputStream,SecretKeySpec secretKeySpec,IvParameterSpec ivSpec) throws IOException {

        Cipher cipher;
        Cipher cipher_pkcs5;
        try {
            cipher = Cipher.getInstance(AES_CIPHER_COMPLETE_BLOCK_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivSpec);
            cipher_pkcs5 = Cipher.getInstance(AES_CIPHER_REMAINING_BLOCK_ALGORITHM);
            cipher_pkcs5.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivSpec);

            byte[] buffer = new byte[512];
            int len;
            // The loop ends only when read reports end of stream. An empty input produces no
            // output at all, not even a padding block.
            while ((len = inputStream.read(buffer)) >= 0) {
                // A short read is not yet the end: the chunk is filled until 512 bytes or the end.
                int more;
                while (len < 512 && (more = inputStream.read(buffer, len, 512 - len)) > 0) {
                    len += more;
                }
                byte[] output;
                // For example, 1024 input bytes give two unpadded 512-byte chunks and no padding
                // block, while 1000 bytes give 512 plus 488 padded to 496.
                if (len < 512) {
                    // Trimming makes doFinal pad only the real bytes and not leftover data from
                    // the previous chunk.
                    buffer = Arrays.copyOf(buffer, len);
                    output = cipher_pkcs5.doFinal(buffer);
                } else {
                    output = cipher.doFinal(buffer);
                }
                outputStream.write(output, 0, output.length);
            }
        } catch (GeneralSecurityException e) {
            // a cipher error is passed on, so the caller does not take a cut output for a whole one
            throw new IOException(e);
        } finally {
            // These run even when encryption throws, so output already written stays in the output
            // stream.
            outputStream.flush();
            outputStream.close();
            inputStream.close();
        }
    }

    /**
     * Same chunking as the stream version, but over named files with raw key and IV bytes. Cipher
     * errors surface as their own exception types instead of being wrapped.
     */
    public static void encryptFile(String inputFileName, String outputFileName, byte[] key, byte[] iv) throws NoSuchPaddingException, NoSuchAlgorithmException, IOException, BadPaddingException, IllegalBlockSizeException, InvalidAlgorithmParameterException, InvalidKeyException {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, AES_NAME);
        IvParameterSpec ivSpec = new IvParameterSpec(iv);

        Cipher cipher;
        Cipher cipher_pkcs5;
        cipher = Cipher.getInstance(AES_CIPHER_COMPLETE_BLOCK_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivSpec);
        cipher_pkcs5 = Cipher.getInstance(AES_CIPHER_REMAINING_BLOCK_ALGORITHM);
        cipher_pkcs5.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivSpec);

        byte[] buffer = new byte[512];
        int len;

        InputStream inputStream=new FileInputStream(inputFileName);
        OutputStream outputStream;
        try {
            outputStream=new FileOutputStream(outputFileName);
        } catch (IOException e) {
            // The finally below is not yet in effect, so the opened input has to be closed here
            // before rethrowing.
            inputStream.close();
            throw e;
        }
        try {
            // Unlike the stream version, each read is taken as one chunk as it comes, and a read
            // returning fewer than 512 bytes goes through the padded cipher.
            while ((len = inputStream.read(buffer)) >= 0) {
                byte[] output;
                if (len < 512) {
                    buffer = Arrays.copyOf(buffer, len);
                    output = cipher_pkcs5.doFinal(buffer);
                } else {
                    output = cipher.doFinal(buffer);
                }
                outputStream.write(output, 0, output.length);
            }
        } finally {
            outputStream.flush();
            outputStream.close();
            inputStream.close();
        }
    }
}

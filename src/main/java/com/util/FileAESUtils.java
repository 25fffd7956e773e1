/*
 * Whole-file AES-CBC encryption and decryption with PKCS7 padding through cipher streams.
 * encryptFile pulls the source through a CipherInputStream and copies the ciphertext out, and
 * decryptFile pushes the source through a CipherOutputStream into the destination. Both build
 * their cipher via initAESCipher with the same key and IV, report success as a boolean, and close
 * the file streams in finally blocks.
 */
package com.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class FileAESUtils {
    private static final String AES_NAME = "AES";

    /**
     * An installed provider must offer this transformation name, otherwise getInstance fails and
     * initAESCipher returns null.
     */
    public static final String ALGORITHM = "AES/CBC/PKCS7Padding";
    
	public static void main(String[] args) {
	}

    /**
     * Takes the IV first and the key second, the reverse of the file methods. Exceptions are
     * printed and swallowed: null comes back if getInstance fails, and an uninitialised cipher
     * comes back if a bad key or IV makes init fail.
     */
    public static Cipher initAESCipher(byte[] iv,byte[] key, int mode)  {
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance(ALGORITHM);
            SecretKeySpec aesKey = new SecretKeySpec(key,AES_NAME);
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            cipher.init(mode, aesKey, ivSpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cipher;
    }

    // 加密文件，成功返回true 失败返回false
    public static boolean encryptFile(byte[] key,byte[] iv,String sourcePath,String descPath) {

        InputStream in = null;
        OutputStream out = null;
        CipherInputStream cin = null;
        try {
            in = new FileInputStream(new File(sourcePath));// 获取输入流
            out = new FileOutputStream(new File(descPath));// 获取输出流
            // The destination file is already created at this point, so a failed cipher setup
            // leaves an empty output file behind.
            Cipher cipher = initAESCipher(iv, key,Cipher.ENCRYPT_MODE);
            cin = new CipherInputStream(in, cipher);// 转换为加密流
            byte[] cache = new byte[1024];
            int nRead = 0;
            // The final padded block is emitted once the source is exhausted, so ciphertext length
            // is the input rounded up to the next multiple of 16. For example, 20 bytes become 32,
            // and 32 become 48.
            while ((nRead = cin.read(cache)) != -1) {
                out.write(cache, 0, nRead);
                out.flush();
            }
            cin.close();
        } catch (IOException | RuntimeException e) {
            // a cipher that initAESCipher could not set up fails here, and false is returned
            e.printStackTrace();
            // The finally still closes whatever was opened, and the destination may be left partly
            // written.
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    // 解密文件，成功返回true 失败返回false
    public static boolean decryptFile(byte[] key,byte[] iv,String sourcePath,String descPath)   {
        Cipher cipher;
        InputStream in=null;
        OutputStream out=null;
        CipherOutputStream cout = null;
        try {
            // The cipher is set up before either file is opened, unlike in encryptFile.
            cipher = initAESCipher(iv, key,Cipher.DECRYPT_MODE);
            in = new FileInputStream(new File(sourcePath)); // 获取输入流
            out = new FileOutputStream(new File(descPath)); // 获取输出流
            cout = new CipherOutputStream(out, cipher); //转换为解密流
            byte[] cache=new byte[1024];
            int nRead=0;
            while((nRead=in.read(cache))>=0){
                // Blocks are decrypted as they are written, and the last block's padding is
                // handled only when cout is closed.
                cout.write(cache,0,nRead);
            }
            // Closing cout finishes the cipher, writes the last block with its padding removed,
            // and also closes out.
            cout.close();
        } catch (IOException | RuntimeException e) {
            // a cipher that initAESCipher could not set up fails here, and false is returned
            e.printStackTrace();
            return false;
        } finally {
            if(in!=null){
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(out!=null){
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }
}

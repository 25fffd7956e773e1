/*
 * Elliptic-curve key handling and public-key crypto through the Bouncy Castle provider. Key pairs
 * are generated on secp256k1, written as Base64 text, and parsed back from X.509 and PKCS#8
 * Base64. The keys then serve ECIES encryption and decryption and SHA1withECDSA signing and
 * verification. The static block registers the provider when the class loads, and every "BC"
 * lookup below depends on it. main is a demo: it prints the provider's services and generates a
 * pair, then encrypts with one parsed public key and decrypts with one parsed private key.
 */
package com.util;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Set;

import javax.crypto.Cipher;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class EccUtils {
    private static final int    KEY_SIZE  = 256;
    /**
     * Signature algorithm for sign and verify. It is looked up without naming a provider, so any
     * registered provider offering it may serve.
     */
    private static final String SIGNATURE = "SHA1withECDSA";

    static {
        // Registering the provider makes the name "BC" resolvable in the getInstance calls.
        // Security ignores a second addProvider of an already installed provider name.
        Security.addProvider(new BouncyCastleProvider());
    }

    /**
     * Prints every service of a fresh provider instance to standard output, one per line, as
     * "Type:Algorithm".
     */
    private static void printProvider() {
        Provider bc = new BouncyCastleProvider();
        Set<Provider.Service> set = bc.getServices();
        for (Provider.Service s : set) {
            System.out.println(s.getType() + ":" + s.getAlgorithm());
        }
    }

    public static KeyPair getKeyPair() throws Exception {
        // The named curve secp256k1 fixes the key size at 256 bits, and SecureRandom supplies the
        // randomness for the private key.
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC", "BC");
        ECGenParameterSpec s = new ECGenParameterSpec("secp256k1");
        kpg.initialize(s, new SecureRandom());
        KeyPair kp = kpg.generateKeyPair();
        return kp;
    }


    public static String getPublicKey(KeyPair kp) {
        // getEncoded gives the X.509 SubjectPublicKeyInfo form, which string2PublicKey parses
        // back.
        byte[] publicKey = ((ECPublicKey) kp.getPublic()).getEncoded();
        return Base64.getEncoder().encodeToString(publicKey);
    }

    public static String getPrivateKey(KeyPair kp) {
        // getEncoded gives the PKCS#8 form, which string2PrivateKey parses back.
        byte[] privateKey = ((ECPrivateKey) kp.getPrivate()).getEncoded();
        return Base64.getEncoder().encodeToString(privateKey);
    }

    /**
     * Returns raw ciphertext bytes, longer than the input, and leaves Base64 to the caller, as
     * main does before calling decrypt.
     */
    public static byte[] encrypt(byte[] data, ECPublicKey publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance("ECIES", "BC");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(data);
    }

    /**
     * Takes Base64 text, unlike encrypt, which returns raw bytes. The key must be the private half
     * of the pair whose public key encrypted the data, otherwise doFinal throws.
     */
    public static byte[] decrypt(String base64CipherText, ECPrivateKey key) throws Exception {
        Cipher cipher = Cipher.getInstance("ECIES", "BC");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(Base64.getDecoder().decode(base64CipherText));
    }

    /**
     * Through reflection, sets maxKeySize to 257 on the object held in the cipher's private
     * cryptoPerm field. It works only where those declared fields exist. A null cipher returns at
     * once, and any exception, including a missing field, is printed and swallowed.
     */
    private static void setFieldValueByFieldName(Cipher cipher) {
        if (cipher == null)
            return;
        Class cipherClass = cipher.getClass();
        try {
            Field ft = cipherClass.getDeclaredField("cryptoPerm");
            ft.setAccessible(true);
            Object perm = ft.get(cipher);
            Class permClass = perm.getClass();
            Field[] fields = permClass.getDeclaredFields();
            Field mt = permClass.getDeclaredField("maxKeySize");
            mt.setAccessible(true);
            mt.set(perm, 257);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getBytes uses the platform default charset, so signer and verifier must share it for the
     * same string to give the same bytes.
     */
    public static byte[] sign(String signed, PrivateKey key) throws Exception {
        Signature sig = Signature.getInstance(SIGNATURE);
        sig.initSign(key);
        sig.update(signed.getBytes());
        return sig.sign();
    }

    /**
     * A well-formed signature that does not match gives false, while a malformed encoding may
     * throw SignatureException instead.
     */
    public static boolean verify(String signed, byte[] signed_signature, ECPublicKey key) throws Exception {
        Signature sig = Signature.getInstance(SIGNATURE);
        sig.initVerify(key);
        sig.update(signed.getBytes());
        return sig.verify(signed_signature);
    }

    /**
     * Returns the name of the algorithm the certificate was signed with, not a signature value.
     */
    private static String getSignature(File certFile) throws Exception {
        CertificateFactory certificatefactory = CertificateFactory.getInstance("X.509", "BC");
        X509Certificate x509cert = (X509Certificate) certificatefactory.generateCertificate(new FileInputStream(certFile));
        return x509cert.getSigAlgName();
    }

    /**
     * Inverse of getPublicKey. Text that is not valid Base64 makes the decoder throw
     * IllegalArgumentException before any key parsing.
     */
    public static ECPublicKey string2PublicKey(String pubStr) throws Exception {
        byte[] keyBytes = Base64.getDecoder().decode(pubStr);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("EC", "BC");
        ECPublicKey publicKey = (ECPublicKey) keyFactory.generatePublic(keySpec);
        return publicKey;
    }

    /**
     * Inverse of getPrivateKey, parsing the decoded bytes as PKCS#8.
     */
    public static ECPrivateKey string2PrivateKey(String priStr) throws Exception {
        byte[] keyBytes = Base64.getDecoder().decode(priStr);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("EC", "BC");
        ECPrivateKey privateKey = (ECPrivateKey) keyFactory.generatePrivate(keySpec);
        return privateKey;
    }

    public static void main(String[] args) {
        printProvider();

        try {
            // a)密钥生成
            KeyPair keyPair = getKeyPair();
            //获取公钥
            ECPublicKey generatedPublicKey = (ECPublicKey) keyPair.getPublic();
            ECPrivateKey generatedPrivateKey = (ECPrivateKey) keyPair.getPrivate();

            // The generated pair is only printed here. Encryption below uses the keys parsed from
            // strings, so decryption succeeds only if those two strings are halves of one pair.
            String pub = getPublicKey(keyPair);
            String pri = getPrivateKey(keyPair);
            System.out.println("[publickey]:\t" + pub);
            System.out.println("[privateKey]:\t" + pri);
            System.out.println();

            ECPublicKey publicKey = string2PublicKey("MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAE6G9CUzeBivIkq+m3n6v/hqJylI+lrgbGhJqgLMaQWmotqSlXHcUUUryf0fOFvbLLYHATbAmxWrycptSsydtsYA==");
            ECPrivateKey privateKey = string2PrivateKey("YOUR_EC_PRIVATE_KEY_BASE64");
            // b) 公钥加密
            String content = "test123";
            byte[] cipherTxt = encrypt(content.getBytes(), publicKey);
            System.out.println("content: " + content);
            // new String over ciphertext decodes arbitrary bytes with the default charset, so this
            // is for display only.
            System.out.println("cipherTxt[" + cipherTxt.length + "]" + new String(cipherTxt));

            // c) 私钥解密
            String base64CipherText = Base64.getEncoder().encodeToString(cipherTxt);
            // The ciphertext was Base64-encoded first because decrypt accepts text.
            byte[] clearTxt = decrypt(base64CipherText, privateKey);
            System.out.println("clearTxt:" + new String(clearTxt));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}

/*
 * Generates ECDSA key pairs on the P-256 curve through Bouncy Castle, exposes the private scalar
 * and public point coordinates as BigIntegers or hex strings, signs 32-byte digests, and pads or
 * trims byte arrays to a fixed length. Every call looks the curve up by name and builds fresh
 * domain parameters, so calls share no state. case5 is a self-check that prints a new public key
 * beside the generator multiplied by its private key, which is the same point.
 */
package com.util;

import com.garvira.Bouncycastle_Secp256k1;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Arrays;

import org.bouncycastle.asn1.sec.SECNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.signers.ECDSASigner;
import org.bouncycastle.crypto.signers.HMacDSAKCalculator;
import org.bouncycastle.math.ec.ECAlgorithms;
import org.bouncycastle.math.ec.ECPoint;

/**
 * NIST curve P-256 (secp256r1)
 */
public class secp256r1 {


    /**
     * Curve name used by every lookup here; changing it changes the curve for key generation and
     * signing alike.
     */
    static String CurvesName = "secp256r1";
    final static BigInteger ZERO = new BigInteger("0");
    final static BigInteger ONE = new BigInteger("1");
    final static BigInteger TWO = new BigInteger("2");
    final static BigInteger THREE = new BigInteger("3");
    final static BigInteger FOUR = new BigInteger("4");
    final static BigInteger FIVE = new BigInteger("5");
    final static BigInteger SIX = new BigInteger("6");
    final static BigInteger SEVEN = new BigInteger("7");


    public void case5() throws Exception {

        X9ECParameters spec = SECNamedCurves.getByName(CurvesName);
        ECDomainParameters domainParameters = new ECDomainParameters(spec.getCurve(), spec.getG(),
                spec.getN(), spec.getH(),
                spec.getSeed());

        ECKeyGenerationParameters keyGenerationParams = new ECKeyGenerationParameters(domainParameters, new SecureRandom());
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(keyGenerationParams);
        AsymmetricCipherKeyPair keyPair = generator.generateKeyPair();
        ECPublicKeyParameters pubKey = (ECPublicKeyParameters) keyPair.getPublic();
        BigInteger privateKey = ((ECPrivateKeyParameters) keyPair.getPrivate()).getD();
        privateKey.toString(16);
        pubKey.getQ().getXCoord().toBigInteger().toString(16);
        pubKey.getQ().getYCoord().toBigInteger().toString(16);

        System.out.println("publicKey x: " + pubKey.getQ().getXCoord().toBigInteger().toString(16));
        System.out.println("publicKey y: " + pubKey.getQ().getYCoord().toBigInteger().toString(16));


        // Multiplying the generator G by the private scalar d reproduces the public point Q, since
        // Q = d·G.
        ECPoint ab = keyGenerationParams.getDomainParameters().getG().multiply(privateKey);

        // normalize converts to affine coordinates, so getXCoord and getYCoord give x and y values
        // comparable with the public key's.
        ab = ECAlgorithms.importPoint(ab.getCurve(), ab).normalize();

        System.out.println(" multiply x: " + ab.getXCoord().toBigInteger().toString(16));
        System.out.println(" multiply y: " + ab.getYCoord().toBigInteger().toString(16));

    }

    /**
     * Each call draws a new private scalar from a new SecureRandom, so repeated calls give
     * different pairs.
     */
    public static AsymmetricCipherKeyPair GenerationKeyPair() {
        X9ECParameters spec = SECNamedCurves.getByName(CurvesName);
        ECDomainParameters domainParameters = new ECDomainParameters(spec.getCurve(), spec.getG(),
                spec.getN(), spec.getH(),
                spec.getSeed());
        ECKeyGenerationParameters keyGenerationParams = new ECKeyGenerationParameters(domainParameters, new SecureRandom());
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(keyGenerationParams);
        AsymmetricCipherKeyPair keyPair = generator.generateKeyPair();
        return keyPair;
    }

    public static String getPrivateKey(AsymmetricCipherKeyPair keyPair) {
        ECPublicKeyParameters pubKey = (ECPublicKeyParameters) keyPair.getPublic();
        BigInteger privateKey = ((ECPrivateKeyParameters) keyPair.getPrivate()).getD();
        // toString(16) gives lowercase hex with no leading zeros, so the result can be shorter
        // than 64 characters when the scalar's top bits are zero.
        return privateKey.toString(16);
    }

    public static BigInteger getPrivateKeyBigInteger(AsymmetricCipherKeyPair keyPair) {
        ECPublicKeyParameters pubKey = (ECPublicKeyParameters) keyPair.getPublic();
        BigInteger privateKey = ((ECPrivateKeyParameters) keyPair.getPrivate()).getD();
        return privateKey;
    }

    /**
     * Returns {x, y} of the public point Q as non-negative BigIntegers.
     */
    public static BigInteger[] getPublicKey(AsymmetricCipherKeyPair keyPair) {
        BigInteger[] valBigIntegerArry = new BigInteger[2];
        ECPublicKeyParameters keyParameters = (ECPublicKeyParameters) keyPair.getPublic();

        ECPrivateKeyParameters privateKey = (ECPrivateKeyParameters) keyPair.getPrivate();
        keyParameters.getQ().getXCoord().toBigInteger().toString(16);
        keyParameters.getQ().getYCoord().toBigInteger().toString(16);
        valBigIntegerArry[0] = keyParameters.getQ().getXCoord().toBigInteger();
        valBigIntegerArry[1] = keyParameters.getQ().getYCoord().toBigInteger();
        return valBigIntegerArry;
    }

    /**
     * Returns x followed by y, each in lowercase BigInteger.toString(16) form.
     */
    public static String getStringPublicKey(AsymmetricCipherKeyPair keyPair) {
        ECPublicKeyParameters keyParameters = (ECPublicKeyParameters) keyPair.getPublic();
        String xpoint = keyParameters.getQ().getXCoord().toBigInteger().toString(16);
        String ypoint = keyParameters.getQ().getYCoord().toBigInteger().toString(16);
        Bouncycastle_Secp256k1.to_fixLength(xpoint, 32);
        Bouncycastle_Secp256k1.to_fixLength(ypoint, 32);
        String pulicKey = xpoint + ypoint;
        return pulicKey;
    }

    /**
     * Signs b32ToSign, the digest, with ECDSA over P-256, reading privateKey as an unsigned
     * big-endian number; the nonce k is derived with HMAC-SHA256 from key and digest, so the same
     * inputs always give the same signature.
     */
    public static BigInteger[] sig(byte[] b32ToSign, byte[] privateKey, byte[] bytesrandK) {
        X9ECParameters spec = SECNamedCurves.getByName(CurvesName);
        ECDomainParameters domainParameters = new ECDomainParameters(spec.getCurve(), spec.getG(),
                spec.getN(), spec.getH());
        ECPrivateKeyParameters signParameters = new ECPrivateKeyParameters(new BigInteger(1, privateKey), domainParameters);
        ECDSASigner signer = new ECDSASigner(new HMacDSAKCalculator(new SHA256Digest()));
        signer.init(true, signParameters);

        // generateSignature returns a two-element array, r then s.
        return signer.generateSignature(b32ToSign);
    }


    /**
     * @return 字节长度不足，高位补0，超出则丢弃
     **/
    public static byte[] to_fixLength(byte[] source, int takeCount) {
        // A shorter array is left-padded, e.g. {0x01, 0x02} with takeCount 4 becomes {0x00, 0x00,
        // 0x01, 0x02}; a longer one keeps its first takeCount bytes, e.g. {1, 2, 3} with 2 becomes
        // {1, 2}.
        if (source.length < takeCount) {
            // 不足，高位补0
            byte[] fouceData = new byte[takeCount];
            System.arraycopy(source, 0, fouceData,
                    takeCount - source.length, source.length);
            return fouceData;
        } else if (source.length > takeCount) {
            // 超出，抽数据，丢弃
            return Arrays.copyOf(source, takeCount);
        }

        // An array already takeCount long is returned itself, not copied.
        return source;
    }
}

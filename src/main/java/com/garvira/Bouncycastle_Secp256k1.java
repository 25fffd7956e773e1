/*
 * Signs and verifies ECDSA and does point arithmetic with Bouncy Castle on the curve named by
 * CurvesNamed, which is "secp256r1". sig turns a nonce chosen by the caller into the signer's
 * randomness, so the same inputs give the same [r, s]. verify rebuilds the public key from its
 * affine coordinates in uncompressed form. mul_G, mul_Point and add take and return points as [x,
 * y] pairs. Each method looks up the curve anew, so the static name is the only shared state.
 */
package com.garvira;

import java.math.BigInteger;
import java.util.Arrays;

import org.bouncycastle.asn1.sec.SECNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.prng.FixedSecureRandom;
import org.bouncycastle.crypto.signers.ECDSASigner;
import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.spec.ECNamedCurveParameterSpec;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.encoders.Hex;

/**
 * 使用Bouncycastle 进行椭圆曲线上的相关操作
 */

public class Bouncycastle_Secp256k1 {

    static String CurvesNamed = "secp256r1";

    /**
     * 签名
     *
     * @param msg
     * @param d
     * @param k
     * @return
     */
    public static BigInteger[] sig(byte[] msg, byte[] d, byte[] k) {

        // A short nonce is left-padded with zero bytes and a long one is cut to its first 32
        // bytes, so 31 bytes become 0x00 followed by them.
        k = to_fixLength(k, 32);

        X9ECParameters ecParameters = SECNamedCurves.getByName(CurvesNamed);

        ECDomainParameters curve = new ECDomainParameters(ecParameters.getCurve(), ecParameters.getG(), ecParameters.getN(), ecParameters.getH());

        // d is read as an unsigned big-endian integer, so a first byte of 0x80 or more does not
        // make the key negative.
        ECPrivateKeyParameters priKey = new ECPrivateKeyParameters(new BigInteger(1, d), curve);

        // The signer draws its nonce from this source, so k rather than system entropy decides it.
        FixedSecureRandom fixedSecureRandom = new FixedSecureRandom(k);

        ECDSASigner ecdsaSigner = new ECDSASigner();

        ecdsaSigner.init(true, new ParametersWithRandom(priKey, fixedSecureRandom));

        // msg goes in as is, so the caller supplies the digest; the result is [r, s].
        return ecdsaSigner.generateSignature(msg);
    }

    /**
     * 验证
     *
     * @param msg
     * @param signature
     * @param Qpk
     * @return
     */
    public static boolean verify(byte[] msg, BigInteger[] signature, BigInteger[] Qpk) {

        X9ECParameters ecParameters = SECNamedCurves.getByName(CurvesNamed);

        ECDomainParameters curve = new ECDomainParameters(ecParameters.getCurve(), ecParameters.getG(), ecParameters.getN(), ecParameters.getH());

        ECDSASigner ecdsaSigner = new ECDSASigner();

        // toString(16) drops leading zeros, so each coordinate is padded to 64 hex digits, which
        // is 32 bytes, after the "04" prefix for uncompressed form; an x of 63 digits gets one "0"
        // in front.
        ECPublicKeyParameters pubKeyParams = new ECPublicKeyParameters(curve.getCurve().decodePoint(Hex.decode("04" + to_fixLength(Qpk[0].toString(16), 64) + to_fixLength(Qpk[1].toString(16), 64))), curve);

        ecdsaSigner.init(false, pubKeyParams);

        // signature[0] is r and signature[1] is s, the order sig returns.
        boolean isVerified = ecdsaSigner.verifySignature(msg, signature[0], signature[1]);

        if (isVerified) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Left-pads with '0' until the length is reached, so ("abc", 5) gives "00abc"; a longer string
     * comes back unchanged.
     */
    public static String to_fixLength(String hex, int length) {

        while (hex.length() < length) {
            hex = "0" + hex;
        }

        return hex;
    }

    /**
     * 转换成定长度字节数组
     *
     * @param src
     * @param length
     * @return
     */
    public static byte[] to_fixLength(byte[] src, int length) {
        // Shorter input is right-aligned in a zeroed array, which keeps its big-endian value, so
        // {1, 2} at length 4 gives {0, 0, 1, 2}. Longer input keeps its first length bytes, and
        // equal length returns the same array.
        if (src.length < length) {
            byte[] dest = new byte[length];
            System.arraycopy(src, 0, dest, length - src.length, src.length);
            return dest;
        } else if (src.length > length) {
            return Arrays.copyOf(src, length);
        } else {
            return src;
        }
    }

    /**
     * 椭圆曲线上的标量乘法运算, per(G)
     *
     * @param d
     * @return [x, y]
     */
    public static BigInteger[] mul_G(BigInteger d) {
        ECNamedCurveParameterSpec ecParms = ECNamedCurveTable.getParameterSpec(CurvesNamed);
        // normalize puts the point in affine form, which the two coordinate getters read.
        ECPoint Ga = ecParms.getG().multiply(d).normalize();
        return new BigInteger[]{Ga.getAffineXCoord().toBigInteger(), Ga.getAffineYCoord().toBigInteger()};
    }

    /**
     * 椭圆曲线上的标量乘法运算, per(P)
     *
     * @param P [x, y]
     * @param d
     * @return [x, y]
     */
    public static BigInteger[] mul_Point(BigInteger[] P, BigInteger d) {
        ECNamedCurveParameterSpec ecParms = ECNamedCurveTable.getParameterSpec(CurvesNamed);
        ECCurve ecCurve = ecParms.getCurve();
        ECPoint ECP = ecCurve.createPoint(P[0], P[1]);
        ECPoint dP = ECP.multiply(d).normalize();
        return new BigInteger[]{dP.getAffineXCoord().toBigInteger(), dP.getAffineYCoord().toBigInteger()};
    }

    /**
     * 椭圆曲线上的点加法运算
     *
     * @param P [x, y]
     * @param Q [x, y]
     * @return [x, y]
     */
    public static BigInteger[] add(BigInteger[] P, BigInteger[] Q) {
        ECNamedCurveParameterSpec ecParms = ECNamedCurveTable.getParameterSpec(CurvesNamed);
        ECCurve ecCurve = ecParms.getCurve();
        ECPoint ECP1 = ecCurve.createPoint(P[0], P[1]);
        ECPoint ECP2 = ecCurve.createPoint(Q[0], Q[1]);
        ECPoint result = ECP1.add(ECP2).normalize();
        return new BigInteger[]{result.getAffineXCoord().toBigInteger(), result.getAffineYCoord().toBigInteger()};
    }
}

/*
 * Signs and verifies with ECDSA on secp256r1, and does raw point arithmetic on the same curve with
 * SpongyCastle. Points go in and out as BigInteger[] {x, y} in affine coordinates, and signatures
 * as {r, s}. sig takes the nonce source k from the caller, so the same message, key and k always
 * give the same signature. verify rebuilds the uncompressed encoding of the public key from its
 * two coordinates. mul_G, mul_Point and add normalize their result so that the affine coordinates
 * can be read.
 */
package com.util;

import java.math.BigInteger;
import java.util.Arrays;

import org.spongycastle.asn1.sec.SECNamedCurves;
import org.spongycastle.asn1.x9.X9ECParameters;
import org.spongycastle.crypto.params.ECDomainParameters;
import org.spongycastle.crypto.params.ECPrivateKeyParameters;
import org.spongycastle.crypto.params.ECPublicKeyParameters;
import org.spongycastle.crypto.params.ParametersWithRandom;
import org.spongycastle.crypto.prng.FixedSecureRandom;
import org.spongycastle.crypto.signers.ECDSASigner;
import org.spongycastle.jce.ECNamedCurveTable;
import org.spongycastle.jce.spec.ECNamedCurveParameterSpec;
import org.spongycastle.math.ec.ECCurve;
import org.spongycastle.math.ec.ECPoint;
import org.spongycastle.util.encoders.Hex;

public class Bouncycastle_Secp256r1 {
    /**
     * 签名
     * 
     * @param msg
     *            消息
     * @param seckey
     *            secp256r1 私钥
     * @param k
     *            签名随机数
     * @return 签名后数据
     */
    public static BigInteger[] sig(byte[] msg, byte[] seckey, byte[] k) {
        // 把k转换为长度32byte的
        byte[] k_fax = to_fixLength(k, 32);
        // 获得secp256r1参数,椭圆曲线，基点G，阶数n
        X9ECParameters ecParms = SECNamedCurves.getByName("secp256r1");
        // Curve, base point G, order n and cofactor h are rebuilt from the named curve on every
        // call. No state is kept between calls.
        ECDomainParameters EC_PARAMS = new ECDomainParameters(ecParms.getCurve(), ecParms.getG(), ecParms.getN(),
                ecParms.getH());
        // Signum 1 reads the key as an unsigned big-endian number, so a leading byte such as 0x80
        // does not make it negative.
        ECPrivateKeyParameters privateKeyParameter = new ECPrivateKeyParameters(new BigInteger(1, seckey), EC_PARAMS);
        // The signer takes its random nonce from these fixed 32 bytes, so k decides r.
        FixedSecureRandom fixedSecureRandom = new FixedSecureRandom(k_fax);
        ECDSASigner signer = new ECDSASigner();
        signer.init(true, new ParametersWithRandom(privateKeyParameter, fixedSecureRandom));
        // ECDSASigner does not hash msg. It treats the bytes as the digest and returns {r, s}.
        BigInteger[] bigIntegers = signer.generateSignature(msg);
        return bigIntegers;

    }

    /**
     * 验证签名
     * 
     * @param msg
     *            消息
     * @param sig
     *            签名
     * @param pubKey
     *            secp256r1公钥
     * @return 验证成功？
     */
    public static boolean verify(byte[] msg, BigInteger[] sig, BigInteger[] pubKey) {
        // 获得secp256r1参数
        X9ECParameters ecParms = SECNamedCurves.getByName("secp256r1");
        ECDomainParameters EC_PARAMS = new ECDomainParameters(ecParms.getCurve(), ecParms.getG(), ecParms.getN(),
                ecParms.getH());
        ECDSASigner signer = new ECDSASigner();
        // toString(16) drops leading zeros. An x whose top byte is 0x0A gives 63 digits, and the
        // loops below pad it back to 64.
        String x_str = pubKey[0].toString(16);
        String y_str = pubKey[1].toString(16);
        // each coordinate takes 32 bytes, 64 hex digits, leading zeros included
        while (x_str.length() < 64) {
            x_str = "0" + x_str;
        }
        while (y_str.length() < 64) {
            y_str = "0" + y_str;
        }
        // 未压缩的公钥前加上一个byte 0x04;
        x_str = "04" + x_str + y_str;
        // The string holds 2 + 64 + 64 = 130 hex digits, which decode to the 65-byte uncompressed
        // point.
        ECPublicKeyParameters publicKeyParameter = new ECPublicKeyParameters(
                EC_PARAMS.getCurve().decodePoint(Hex.decode(x_str)), EC_PARAMS);
        signer.init(false, publicKeyParameter);
        // sig[0] is r and sig[1] is s, in the order sig returns them.
        if (signer.verifySignature(msg, sig[0], sig[1])) {
            return true;
        }
        return false;
    }

    /**
     * 
     * @param d
     *            随机数
     * @return 公钥
     */
    public static BigInteger[] mul_G(BigInteger d) {
        ECNamedCurveParameterSpec ecParms = ECNamedCurveTable.getParameterSpec("secp256r1");
        // Computes d·G. For d = 1 it returns the coordinates of G itself.
        ECPoint sdG = ecParms.getG().multiply(d).normalize();
        return new BigInteger[] { sdG.getAffineXCoord().toBigInteger(), sdG.getAffineYCoord().toBigInteger() };
    }

    /**
     * @return 公钥aRPoint
     */
    public static BigInteger[] mul_Point(BigInteger[] P, BigInteger a) {
        ECNamedCurveParameterSpec ecParms = ECNamedCurveTable.getParameterSpec("secp256r1");
        ECCurve curve = ecParms.getCurve();
        // P must hold the affine x and y of a point on secp256r1.
        ECPoint Q = curve.createPoint(P[0], P[1]);
        ECPoint Q_t = Q.multiply(a).normalize();
        return new BigInteger[] { Q_t.getAffineXCoord().toBigInteger(), Q_t.getAffineYCoord().toBigInteger() };

    }

    /**
     * @return P+Q
     */
    public static BigInteger[] add(BigInteger[] P, BigInteger[] Q) {
        ECNamedCurveParameterSpec ecParms = ECNamedCurveTable.getParameterSpec("secp256r1");
        ECCurve curve = ecParms.getCurve();
        ECPoint P_t = curve.createPoint(P[0], P[1]);
        ECPoint Q_t = curve.createPoint(Q[0], Q[1]);
        // Adding P to itself gives 2P, the same as mul_Point(P, 2).
        ECPoint R = P_t.add(Q_t).normalize();
        return new BigInteger[] { R.getAffineXCoord().toBigInteger(), R.getAffineYCoord().toBigInteger() };
    }

    /**
     * @return 把bigNum转换为长度为len byte数组
     */
    public static byte[] to_fixLength(byte[] n, int len) {
        // Shorter arrays are left-padded with zeros, so {0x01, 0x02} with len 4 becomes {0, 0, 1,
        // 2}.
        if (n.length < len) {
            byte[] t = new byte[len];
            System.arraycopy(n, 0, t, len - n.length, n.length);
            return t;
        }

        if (n.length > len) {
            // the extra bytes lead (a sign byte), so the last len bytes are the number
            byte[] t = Arrays.copyOfRange(n, n.length - len, n.length);
            return t;
        }

        return n;

    }

}

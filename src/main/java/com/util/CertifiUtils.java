/*
 * Helpers for Android WebView HTTPS handling. One method settles a WebView SSL error by making a
 * separate OkHttp request to the same URL, then proceeds or cancels depending on the outcome.
 * Another compares a WebView certificate's SHA-256 digest with a fixed byte array, and a third
 * turns a lowercase hex string into bytes. The methods share no state and can be called in any
 * order.
 */
package com.util;

import android.net.http.SslCertificate;
import android.os.Bundle;
import android.webkit.SslErrorHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CertifiUtils {
    /*
            放行https的网站
     */
    public static void OnCertificateOfVerification(final SslErrorHandler sslErrorHandler, String url) {
        // setCertificates returns the builder unchanged, so the check request uses OkHttp's
        // default client settings.
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        setCertificates(builder);
        Request request = new Request.Builder().url(url).build();
        // enqueue runs the request asynchronously, so this method returns before the handler gets
        // its answer, which comes later on an OkHttp callback thread.
        builder.build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Any transport failure, including this client's own TLS handshake failing,
                // cancels the WebView load.
                sslErrorHandler.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any HTTP response, whatever its status code, lets the WebView continue past the
                // SSL error.
                sslErrorHandler.proceed();
            }
        });
    }
    /**
     * Returns true only when the certificate's DER encoding hashes under SHA-256 to exactly the
     * bytes of pinnedSha256. A missing bundle, missing certificate bytes or any parsing error
     * gives false.
     */
    public static boolean isSSLCertOk(SslCertificate sslCert) {
        // SHA-256 fingerprint of the pinned certificate
        byte[] pinnedSha256 = new byte[]{
                (byte)0xe1, (byte)0xe9, (byte)0x87, (byte)0xe, (byte)0xcd, (byte)0xcf, (byte)0x1, (byte)0x62, (byte)0x25, (byte)0x34, (byte)0x3, (byte)0x4c, (byte)0xdb, (byte)0xfc, (byte)0x6, (byte)0x19, (byte)0x7d, (byte)0x17,
                (byte)0xee, (byte)0xdb, (byte)0xc, (byte)0xac, (byte)0x9e, (byte)0xda, (byte)0x22, (byte)0xbe, (byte)0xba, (byte)0xbf, (byte)0xa, (byte)0x83, (byte)0x1e, (byte)0x57
        };
        Bundle bundle = SslCertificate.saveState(sslCert);
        if (bundle == null) {
            return false;
        }
        // Without the raw X.509 bytes from the saved state there is nothing to hash, so the check
        // fails.
        byte[] bytes = bundle.getByteArray("x509-certificate");
        if (bytes == null) {
            return false;
        } else {
            try {
                CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                Certificate cert = certFactory.generateCertificate(new ByteArrayInputStream(bytes));
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                // The digest covers the DER form produced by getEncoded on the parsed certificate,
                // not the bundle bytes as stored.
                byte[] actualSha256 = md.digest(((X509Certificate) cert).getEncoded());
                // Arrays.equals checks length and every byte, so a digest of any other length can
                // never match.
                return Arrays.equals(actualSha256, pinnedSha256);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return false;
        }
    }

    /**
     * 字符转byte
     */
    public static byte[] hexToBytes(String hexString) {
        // Decodes two characters per byte, high nibble first, and accepts only 0-9 and lowercase
        // a-f. For example, "1f" gives h=1<<4=16 and l=15, so the byte is 31. Because len is
        // length/2, an odd trailing character is dropped, and a null or blank input returns null.
        if (hexString == null || hexString.trim().length() == 0) {
            return null;
        }
        int len = hexString.length() / 2;
        char[] hex = hexString.toCharArray();
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            int h = "0123456789abcdef".indexOf(hex[pos]) << 4;
            int l = "0123456789abcdef".indexOf(hex[pos + 1]);
            // indexOf gives -1 for an unknown character such as 'A'. Shifted left, -1 becomes -16,
            // which is still negative, so h < 0 catches it just as l == -1 does for the low digit.
            if (h < 0 || l == -1) {
                return null;
            } else {
                bytes[i] = (byte) (h | l);
            }
        }
        return bytes;
    }

    /**
     * Applies no settings and hands back the same builder.
     */
    private static OkHttpClient.Builder setCertificates(OkHttpClient.Builder builder) {
        return builder;
    }
}

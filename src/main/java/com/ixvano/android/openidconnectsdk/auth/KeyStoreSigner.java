/*
 * Builds RS256-signed JWTs with an RSA key held in the Android Keystore. getPublicKey generates a
 * 3072-bit signing key pair under the given alias and returns its public half. sign later loads
 * the private half by that same alias, so a key must already have been generated under that alias
 * before sign can succeed. sign assembles the header and claims, signs their base64url text
 * directly with Signature, and stores the token's expiry in static state that getExpiration reads.
 */
package com.ixvano.android.openidconnectsdk.auth;

import com.nimbusds.jose.JOSEObjectType;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.Payload;
import com.nimbusds.jwt.JWTClaimsSet;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import app.util.AppLogger;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Calendar;

/**
 * 公開鍵生成関連の処理
 */
class KeyStoreSigner {

    private static final String TAG = "s";
    /**
     * Expiry of the last successful sign, as Date.toString() text. It is null until the first
     * success and is left untouched when sign fails, so it may describe an earlier token.
     */
    private static String expiration;

    /**
     * 公開鍵保存用のキーストア生成
     *
     * @return 生成結果
     */
    private static KeyPair createKeyPair(String alias) {
        AppLogger.infoArg(TAG, "createKeyPair", null);
        KeyPair keyPair = null;

        try {
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");
            keyPairGenerator.initialize(createKeyPairGeneratorSpec(alias));
            keyPair = keyPairGenerator.generateKeyPair();
        } catch (NoSuchAlgorithmException | NoSuchProviderException
                | InvalidAlgorithmParameterException | RuntimeException e) {
            // Any failure, including runtime errors from the keystore provider, is logged and
            // turned into a null return instead of propagating.
            AppLogger.warnException(TAG, "createKeyPair", null, e);
        }

        AppLogger.errorPair(TAG, "createKeyPair", null, keyPair);
        return keyPair;
    }

    /**
     * 公開鍵を生成するための設定を行う
     * @param alias 公開鍵保存用のKeyStoreのエントリ名
     * @return 設定済Specのインスタンス
     */
    private static KeyGenParameterSpec createKeyPairGeneratorSpec(String alias) {
        AppLogger.infoArg(TAG, "createKeyPairGeneratorSpec", null);
        // Keys are authorized only for signing with PKCS#1 v1.5 padding and SHA-256. This must
        // stay in step with the SHA256withRSA algorithm that sign uses.
        KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN)
                .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
                .setDigests(KeyProperties.DIGEST_SHA256)
                .setKeySize(3072)
                .build();
        AppLogger.errorPair(TAG, "createKeyPairGeneratorSpec", null, spec);
        return spec;
    }

    /**
     * exp 取得
     *
     * @return exp
     */
    public static String getExpiration() {
        AppLogger.infoArg(TAG, "getExp", null);
        AppLogger.errorPair(TAG, "getExp", null, expiration);
        return expiration;
    }

    /**
     * 秘密鍵取得
     *
     * @return 秘密鍵
     */
    private static PrivateKey getPrivateKey(String alias) {
        AppLogger.infoArg(TAG, "getPrivateKey", null);
        PrivateKey privateKey;

        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // The AndroidKeyStore takes no input stream, so load(null) only initializes access to
            // the device keystore.
            keyStore.load(null);
            // Returns null when no entry exists under the alias. Keystore entries here have no
            // password, hence the null argument.
            privateKey = (PrivateKey) keyStore.getKey(alias, null);

            if (privateKey == null) {
                AppLogger.errorPair(TAG, "getPrivateKey", null, null);
                return null;
            }
        } catch (GeneralSecurityException | IOException e) {
            AppLogger.warnException(TAG, "getPrivateKey", null, e);
            AppLogger.errorPair(TAG, "getPrivateKey", null, null);
            return null;
        }

        AppLogger.errorPair(TAG, "getPrivateKey", null, privateKey);
        return privateKey;
    }

    /**
     * 公開鍵取得
     *
     * @return 公開鍵
     */
    static PublicKey getPublicKey(String alias) {
        AppLogger.infoArg(TAG, "getPublicKey", null);
        // Each call generates a fresh key pair under the alias rather than reading a stored one,
        // so sign uses the private key from the most recent call.
        KeyPair keyPair = createKeyPair(alias);

        if (keyPair == null) {
            AppLogger.errorPair(TAG, "getPublicKey", null, null);
            return null;
        }

        PublicKey publicKey = keyPair.getPublic();
        AppLogger.errorPair(TAG, "getPublicKey", null, publicKey);
        return publicKey;
    }

    /**
     * JWT生成
     *
     * @return JWT
     */
    static String sign(String token, Context context, String keyAlias) {
        AppLogger.infoArgs(TAG, "sign", null, token, context);

        try {
            // A null or empty token produces no JWT.
            if (TextUtils.isEmpty(token)) {
                AppLogger.errorPair(TAG, "sign", null, null);
                return null;
            }

            // Header作成
            JWSHeader jwsHeader = new JWSHeader.Builder(JWSAlgorithm.RS256)
                    .keyID("1")
                    .type(JOSEObjectType.JWT).build();

            // Payload作成
            Calendar now = Calendar.getInstance();
            // The expiry is one day after now; for example, signing at 10:00 gives an exp of 10:00
            // the next day.
            now.add(Calendar.DATE, 1);
            JWTClaimsSet claimSet = new JWTClaimsSet.Builder()
                    .issuer("docomo.co.jp")
                    .expirationTime(now.getTime())
                    .claim("token", token)
                    .audience(context.getPackageName())
                    .build();
            Payload payload = new Payload(claimSet.toJSONObject());

            // 署名作成
            PrivateKey privateKey = getPrivateKey(keyAlias);

            if (privateKey == null) {
                AppLogger.errorPair(TAG, "sign", null, null);
                return null;
            }

            // Signing is done by hand. The compact form is base64url(header) + "." +
            // base64url(payload) + "." + base64url(signature), where the signature covers the
            // UTF-8 bytes of the first two parts joined by a dot.
            Signature signature = Signature.getInstance("SHA256withRSA");
            // NO_PADDING, NO_WRAP and URL_SAFE together give unpadded base64url on one line.
            // Dropping any flag would add '=' padding, line breaks, or '+' and '/' to the token.
            String header = Base64.encodeToString(jwsHeader.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
            String pd = Base64.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
            byte[] signedInfo = (header + "." + pd).getBytes(StandardCharsets.UTF_8);
            signature.initSign(privateKey);
            signature.update(signedInfo);
            String sign = Base64.encodeToString(signature.sign(), Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
            String jwt = header + "." + pd + "." + sign;
            // The expiry is recorded only after the signature has been produced, so getExpiration
            // matches the last JWT actually returned.
            expiration = claimSet.getExpirationTime().toString();
            AppLogger.errorPair(TAG, "sign", null, jwt);
            return jwt;
        } catch (GeneralSecurityException e) {
            AppLogger.warnException(TAG, "sign", null, e);
        }

        AppLogger.errorPair(TAG, "sign", null, null);
        return null;
    }
}

/*
 * Builds a hex "common key" string by handing a value and the first two space-separated parts of
 * an asset string to a native routine, and reads this app's own package info and first signing
 * certificate. The native library is loaded once, when the class is first used. Every helper gets
 * its PackageManager from the context held by UserSession; with no context, getAppSignature
 * returns null and getPackageInfo throws NameNotFoundException.
 */
package com.ixvano.android.dpointsdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import app.util.AppLogger;

import session.UserSession;

public class ConstUtil {

    private static final String TAG = "ConstUtil";

    static {
        // Runs on first use of the class, so the library is loaded before any call to
        // createCommonKey; if it cannot be loaded, class initialization fails.
        System.loadLibrary("CreateCommonKey");
    }

    @SuppressLint("PackageManagerGetSignatures")
    public static String getAppSignature() {
        String result = null;
        PackageManager pm = getPackageManager();
        Context context = UserSession.getInstance().getContext();
        // Without a context or PackageManager the result stays null, the same as when the package
        // lookup fails.
        if (pm != null && context != null) {
            try {
                Signature signature;
                // From API 28 the signer comes from signingInfo, and older releases use the
                // signatures array; in both cases only the first entry is used and any further
                // signers are ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    signature = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES).signingInfo.getApkContentsSigners()[0];
                } else {
                    signature = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0];
                }
                // toCharsString gives the certificate bytes as lowercase hex text.
                result = signature.toCharsString();
            } catch (PackageManager.NameNotFoundException ignored) {
                // 取得できない場合はnullを返す
            }
        }
        return result;
    }

    /**
     * 共通鍵作成
     *
     * @param keyValue  文字列（共通鍵生成用）
     * @param assetKeys 署名関連情報
     * @return 共通鍵文字列
     */
    public static String getCommonKey(String keyValue, String assetKeys) {
        // Delegates with isBackup false; only this flag differs from getCommonKeyForBackup.
        return getCommonKey(keyValue, assetKeys, false);
    }

    /**
     * 共通鍵作成(引継ぎ用)
     *
     * @param keyValue  文字列（共通鍵生成用）
     * @param assetKeys 署名関連情報
     * @return 共通鍵文字列
     */
    public static String getCommonKeyForBackup(String keyValue, String assetKeys) {
        // Same as getCommonKey but passes isBackup true to the native routine.
        return getCommonKey(keyValue, assetKeys, true);
    }

    /**
     * パッケージ情報の取得
     *
     * @return パッケージ情報
     * @throws PackageManager.NameNotFoundException パッケージ情報が取得できない場合
     */
    @SuppressLint("NewApi")
    public static PackageInfo getPackageInfo() throws PackageManager.NameNotFoundException {
        PackageManager pm = getPackageManager();
        Context context = UserSession.getInstance().getContext();
        if (pm == null || context == null) {
            // A missing context is reported as the same checked exception as a missing package, so
            // callers need only one catch; TAG is the message.
            throw new PackageManager.NameNotFoundException(TAG);
        }
        PackageInfo info;
        // API 33 and later require the PackageInfoFlags overload; a flag of 0 asks for no extra
        // sections on either path.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            info = pm.getPackageInfo(context.getPackageName(), PackageManager.PackageInfoFlags.of(0));
        } else {
            info = pm.getPackageInfo(context.getPackageName(), 0);
        }

        return info;
    }

    /**
     * パッケージマネージャの取得
     *
     * @return パッケージマネージャ
     */
    private static PackageManager getPackageManager() {
        Context context = UserSession.getInstance().getContext();
        if (context != null) {
            return context.getPackageManager();
        }
        return null;
    }

    /**
     * 共通鍵作成
     *
     * @param keyValue  文字列（共通鍵生成用）
     * @param assetKeys 署名関連情報
     * @param isBackup  引継ぎ時かどうかのフラグ
     * @return 共通鍵文字列
     */
    private static String getCommonKey(String keyValue, String assetKeys, boolean isBackup) {
        AppLogger.methodStart(TAG, ".getCommonKey:");
        // assetKeys must contain at least one space: with no space splitKeys[1] throws
        // ArrayIndexOutOfBoundsException, and parts after the second are ignored. The first part
        // goes in the packageName slot and the second in the signature slot.
        String[] splitKeys = assetKeys.split(" ");
        byte[] keyInts = createCommonKey(keyValue, splitKeys[0], splitKeys[1], isBackup);
        String commonKeyString = "";
        // A failed native call yields an empty string, not null.
        if (keyInts == null) {
            // 共通鍵が作成できなかった場合
            AppLogger.warn(TAG, "failed to create common key");
            AppLogger.methodEndWithError(TAG, ".getCommonKey:");
            return commonKeyString;
        } else {
            int[] keyValues = new int[keyInts.length];
            for (int i = 0; i < keyInts.length; i++) {
                // Masking turns the signed byte into 0..255, so byte -1 becomes 255.
                keyValues[i] = keyInts[i] & 0xFF;
            }
            StringBuilder buffer = new StringBuilder();
            for (int keyValue1 : keyValues) {
                // toHexString does not pad, so each byte adds one or two characters: bytes 0x0A,
                // 0xFF give "aff" and 0x00 gives "0".
                buffer.append(Integer.toHexString(keyValue1));
            }
            commonKeyString = buffer.toString();
        }

        AppLogger.methodEnd(TAG, ".getCommonKey:");
        return commonKeyString;
    }

    /**
     * C言語の共通鍵よび出し作成処理
     *
     * @param ssoId     文字列（共通鍵生成用）
     * @param packageName     署名関連情報１
     * @param signature     署名関連情報２
     * @param isBackup  引継ぎ時かどうかのフラグ
     * @return 共通鍵
     */
    public static native byte[] createCommonKey(String ssoId, String packageName, String signature, boolean isBackup);
}

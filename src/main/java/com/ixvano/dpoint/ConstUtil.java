/*
 * Keeps an application Context set through setAppContext and uses it to read this app's package
 * info and first signing certificate. It also turns bytes from the native CommonKey library into a
 * hex string. setAppContext must run before the package methods; until then getAppSignature
 * returns null and getPackageInfo throws NameNotFoundException. getCommonKey and
 * getCommonKeyForBackup share one private path that differs only in the forBackup flag passed to
 * the native createCommonKey.
 */
package com.ixvano.dpoint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.Logger;

/**
 * 定数クラス
 */
public class ConstUtil {
    /** ログ出力 */
    private static final String TAG = "ConstUtil";

    /** コンテキスト */
    private static Context appContext = null;

    static {
        // Loading the library in the static initializer binds createCommonKey before any call; if
        // the library cannot be loaded, class initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("CommonKey");
    }

    @SuppressLint("PackageManagerGetSignatures")
    @Nullable
    public static String getAppSignature() {
        PackageManager manager = getPackageManager();
        // Reads the static field once into a local, so the null check and the later getPackageName
        // call see the same Context.
        Context context = appContext;
        if (manager == null || context == null) {
            return null;
        }

        try {
            final Signature signature;
            // From API 28 the signer comes from signingInfo via GET_SIGNING_CERTIFICATES, and
            // earlier releases use the older signatures array. Only the first signer is used, and
            // toCharsString gives its hex text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                signature = manager
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES)
                        .signingInfo.getApkContentsSigners()[0];
            } else {
                signature = manager
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES)
                        .signatures[0];
            }
            return signature.toCharsString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @SuppressLint("NewApi")
    @NonNull
    public static PackageInfo getPackageInfo() throws PackageManager.NameNotFoundException {
        final PackageManager manager = getPackageManager();
        final Context context = appContext;
        if (manager == null || context == null) {
            throw new PackageManager.NameNotFoundException(TAG);
        }

        // From API 33 the PackageInfoFlags overload is used; both branches request flags 0, so no
        // extra package data is fetched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return manager.getPackageInfo(context.getPackageName(), PackageManager.PackageInfoFlags.of(0));
        } else {
            return manager.getPackageInfo(context.getPackageName(), 0);

        }
    }

    @Nullable
    private static PackageManager getPackageManager() {
        final Context context = appContext;
        return context != null
                ? context.getPackageManager()
                : null;
    }

    /**
     * コンテキストをセットする
     *
     * @param context コンテキスト
     */
    public static void setAppContext(Context context) {
        appContext = context;
    }
    /**
     * 共通鍵を取得する
     * @param saltDesti 難読化用値
     * @param saltBin 静的ライブラリ用の難読化用値
     * @return 共通鍵
     */
    public static String getCommonKey(String saltDesti, String saltBin) {
        return getCommonKey(saltDesti, saltBin, false);
    }

    public static String getCommonKeyForBackup(String saltDesti, String saltBin) {
        return getCommonKey(saltDesti, saltBin, true);
    }

    private static String getCommonKey(String saltDesti,String saltBin, boolean forBackup) {
        Logger.info(".getCommonKey:start", TAG);

        // saltBin must contain a space; with none, salts has one element and salts[1] throws
        // ArrayIndexOutOfBoundsException.
        String[] salts = saltBin.split(" ");

        // 共通鍵の取得
        byte[] commonKey = createCommonKey(saltDesti, salts[0], salts[1], forBackup);
        // A null result from the native call becomes an empty string, so callers never receive
        // null from either public getCommonKey method.
        if (commonKey == null) {
            Logger.info("failed to create common key", TAG);
            return "";
        }

        // コンバート
        int[] convInt = new int[commonKey.length];
        for (int cnt = 0; cnt < commonKey.length; cnt++) {
            // Masking gives the unsigned value 0 to 255, so byte -1 becomes 255 rather than -1.
            convInt[cnt] = commonKey[cnt] & 0xff;
        }

        // 文字列化
        StringBuilder sb = new StringBuilder();
        for (int c:convInt) {
            // toHexString does not zero-pad, so the output length varies: bytes {0x05, 0xAB} give
            // "5ab", not "05ab".
            sb.append(Integer.toHexString(c));
        }

        Logger.info(".getCommonKey:end", TAG);
        return sb.toString();
    }

    /**
     * ネイティブメソッド：共通鍵を生成する
     * @param saltDesti 難読化用値
     * @param salt1 静的ライブラリ用の難読化用値1
     * @param salt2 静的ライブラリ用の難読化用値2
     * @param forBackup true=バックアップ利用
     * @return 共通鍵
     */
    public native static byte[] createCommonKey(String saltDesti, String salt1, String salt2, boolean forBackup);
}

/*
 * Serves read-only rows describing a EULA entry and an app-information entry, but only to callers
 * whose signing certificate string equals VALID_SIGNATURE. query() first requires an attached
 * context, a non-empty calling package and a passing checkSignature2; only then does it build a
 * four-column MatrixCursor and fill one or both rows through addRow, chosen by the static
 * UriMatcher. The matcher is filled once in the static initializer, so it is ready before any
 * instance is created. The write methods and getType do no work and return 0 or null, so callers
 * cannot change anything through this provider.
 */
package com.ixvano.android.dpoint.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvano.android.dpoint.R;
import app.util.AppLogger;

/**
 * 設定アプリコンテントプロバイダクラス
 */
public class SettingAppContentProvider extends ContentProvider {
    /**
     * UriMatcher.match()の結果：ルートURI
     */
    private static final int URI_MATCH_ROOT = 0;

    /**
     * UriMatcher.match()の結果：EULA
     */
    private static final int URI_MATCH_EULA = 1;

    /**
     * UriMatcher.match()の結果：アプリについて
     */
    private static final int URI_MATCH_APP_ABOUT = 2;

    /**
     * UriMatcher
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * 認証情報：アプリ署名の一致
     */
    private static final String VALID_SIGNATURE = "3082039d30820285a00302010202020af4300d06092a864886f70d01010b0500304c310b3009060355040613024a5031193017060355040a13104e545420444f434f4d4f2c20496e632e31223020060355040313194e545420444f434f4d4f20436f64655369676e696e67204341301e170d3135303131343036323631345a170d3335303431393031323532315a306e310b3009060355040613024a5031193017060355040a13104e545420444f434f4d4f2c20496e632e31273025060355040b131e4e545420444f434f4d4f20416e64726f696420436f64655369676e696e67311b301906035504031312554344434d3030303030303030303031303030820122300d06092a864886f70d01010105000382010f003082010a0282010100a95c1f744639f9dc83dca79289749a09deb6ffa5661c1604621b3a7dc608db1d0571950d431c578d763393c9f10dbefa54f148743130d49142974c2fa106cfbe075c39c52ff9c63c1d485b5f0d559b9b1d40118ed70521bacf8ac98f0ae4b3a46ad2f6baae15e1e7660e88d861270caf9da3bedd1e8ba584c881f8e3c9687f8e53d627a07f407e3d804de116eba44cf1540b77d995cba01b623946672c3f5aa3dcac0b7f3408372282c502a2ce91abbeda0db5c17ed841f2bb5a2aa7f026cf2fb35185bb10aa6e565f1770d7cae88c096c10fe9468e68ab640a823ddbaa9d178e1a19b6286275bc6b4edc42309181887d3bdc037b2b69df23bd4e4844e41d4450203010001a3673065300e0603551d0f0101ff04040302078030130603551d25040c300a06082b06010505070303301f0603551d230418301680148b5036b12212c32d20757b90a8e34e12fddb6470301d0603551d0e041604147cd24da8cfa2cf5fa808761c9fdb3eb610dc84f7300d06092a864886f70d01010b05000382010100840588444382babb569498745cc49f517a26a1aa042bb385bdf17555ef53f607f230612cc9f90f45d61c5489e0ef50f6544903da540b97eb2ed56f435ef76d7e43bebb9aefe08669f67b92178d592a19979c988ba71c19468b71b9558ba91e2f647f9cdd8daf0d8603767cdf82460ef67989acc30ce2d55be1098bfbeeb78541d659218c67285ea42c2ec64a141e38ca393b851bd872d040e6c6d073e0f51a9de785c5d5168eb46ec29710822bab2ae9e717521a438e1e0dd5d26fb044172232a997b88b1d7eeac5a196418c2e80d029d1e6e99b3960b54b1b1947a3de8889c5d30316eb6123cfa4bfd53a77b3b1cd0857ad47867a44b75613fab7f9300e48e3";

    /**
     * クラス名
     */
    private final String tag = SettingAppContentProvider.class.getSimpleName();

    static {
        // The literal codes line up with the constants: 1 is URI_MATCH_EULA, 2 is
        // URI_MATCH_APP_ABOUT and 0 is URI_MATCH_ROOT. So "eula/1" yields the EULA row, "eula/2"
        // the app-information row and plain "eula" both rows. Any other path gives NO_MATCH, for
        // which query returns null.
        uriMatcher.addURI("com.ixvano.android.dpoint", "eula/1", 1);
        uriMatcher.addURI("com.ixvano.android.dpoint", "eula/2", 2);
        uriMatcher.addURI("com.ixvano.android.dpoint", "eula", 0);
    }

    /**
     * アプリ署名検証.
     *
     * @param context     Contextインスタンス
     * @param packageName パッケージ名
     * @return true:一致 false:不一致
     */
    private boolean checkSignature2(@NonNull final Context context, final String packageName) {
        try {
            // GET_SIGNATURES makes the signatures array available on the returned PackageInfo. An
            // unknown package name throws NameNotFoundException, which is caught below and ends in
            // false.
            final PackageInfo info
                    = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Only the first entry of the signatures array is compared; any further entries are
            // ignored.
            Signature signature = info.signatures[0];
            // toCharsString() gives the certificate as hex characters, the same form that
            // VALID_SIGNATURE is compared against.
            AppLogger.info("dpoint", tag + " packageName:: " + packageName
                    + ", Signature : " + signature.toCharsString());
            // スプーフィングチェック
            if (TextUtils.equals(VALID_SIGNATURE, signature.toCharsString())) {
                // An exact string match is the only way this method returns true.
                AppLogger.info("dpoint", tag + ".checkSignature() result : OK");
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup is logged and treated the same as a mismatch.
            AppLogger.error("dpoint", tag + ".checkSignature() signature check failed : " + e);
        }
        // Reached on a mismatch or a failed lookup; query() takes false as a refusal and returns
        // null.
        return false;
    }

    /**
     * 行追加
     *
     * @param isEula     true：EULA、false：アプリについて
     * @param context    Context
     * @param rowBuilder RowBuilder
     */
    private void addRow(final boolean isEula, @NonNull final Context context,
                        @NonNull final MatrixCursor.RowBuilder rowBuilder) {
        // The "_id" column holds the row's match code, so the EULA row has id 1 and the
        // app-information row has id 2, the same values UriMatcher returns.
        rowBuilder.add(isEula ? URI_MATCH_EULA : URI_MATCH_APP_ABOUT);
        // The "name" column is a localized title taken from string resources, so its text follows
        // the device language.
        rowBuilder.add(context.getString(isEula
                ? R.string.setting_app_eula_title : R.string.setting_app_app_title));
        // The "url" column also comes from string resources; the EULA row uses the licence URL and
        // the other row uses the app URL.
        rowBuilder.add(context.getString(isEula ? R.string.url_dpc_licence : R.string.url_dpc_app));
        // The "body" column is always empty. RowBuilder.add fills columns from left to right, so
        // these four calls must stay in the order _id, name, url, body.
        rowBuilder.add("");
    }

    /**
     * Returns null in four cases: no context, no calling package, a failed signature check, or a
     * URI the matcher does not know. Otherwise it returns a cursor with one or two rows.
     */
    @Nullable
    @Override
    public Cursor query(@NonNull final Uri uri, @Nullable final String[] projection,
                        @Nullable final String selection, @Nullable final String[] selectionArgs,
                        @Nullable final String sortOrder) {
        AppLogger.info("dpoint", tag + ".query() uri : " + uri);
        final Context context = getContext();
        // getContext() stays null until the provider has been attached; in that case no rows can
        // be built.
        if (context == null) {
            return null;
        }
        // 他者からのアクセス制御
        String packageName = getCallingPackage();
        // A caller with no package name is refused before any package lookup is attempted.
        if (TextUtils.isEmpty(packageName)) {
            AppLogger.error("dpoint", tag + "packageName is null");
            return null;
        }
        // A caller whose certificate differs gets null rather than an empty cursor, so no row data
        // is exposed.
        if (!checkSignature2(context, packageName)) {
            return null;
        }
        // These column names and their order must match the four values that addRow adds.
        final MatrixCursor matrixCursor
                = new MatrixCursor(new String[]{"_id", "name", "url", "body"});
        switch (uriMatcher.match(uri)) {
            case URI_MATCH_EULA:
                addRow(true, getContext(), matrixCursor.newRow());
                break;
            case URI_MATCH_APP_ABOUT:
                addRow(false, getContext(), matrixCursor.newRow());
                break;
            // The root URI returns both rows, with the EULA row first and the app-information row
            // second.
            case URI_MATCH_ROOT:
                addRow(true, getContext(), matrixCursor.newRow());
                addRow(false, getContext(), matrixCursor.newRow());
                break;
            default:
                // An unmatched URI returns null instead of the empty cursor built above.
                return null;
        }
        return matrixCursor;
    }

    /**
     * No data can be changed; this always reports zero affected rows.
     */
    @Override
    public int update(@NonNull final Uri uri, @Nullable final ContentValues values,
                      @Nullable final String selection, @Nullable final String[] selectionArgs) {
        return 0;
    }

    /**
     * Deletion is not supported; this always reports zero deleted rows.
     */
    @Override
    public int delete(@NonNull final Uri uri, @Nullable final String selection,
                      @Nullable final String[] selectionArgs) {
        return 0;
    }

    /**
     * Insertion is not supported; null tells the caller that no row was created.
     */
    @Override
    @Nullable
    public Uri insert(@NonNull final Uri uri, @Nullable final ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // Nothing needs setting up here, because the only shared state is the static matcher.
        return true;
    }

    @Nullable
    @Override
    public String getType(@NonNull final Uri uri) {
        // No MIME type is declared for any URI.
        return null;
    }
}

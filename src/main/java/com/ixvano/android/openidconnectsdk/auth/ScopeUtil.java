/*
 * Converts between a space-separated scope string and an ordered set of scope names, in both
 * directions. join rejects null or empty entries, drops duplicates while keeping first-seen order,
 * and returns null for null input or when nothing was collected. split returns an
 * insertion-ordered set.
 */
package com.ixvano.android.openidconnectsdk.auth;

import common.ArgumentChecks;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * スコープ文字列を使用可能な形式に分割/結合するユーティリティクラス
 */
final class ScopeUtil {

    /**
     * スコープのリストをスペース区切りの文字列に変換する
     * nullまたは空の場合はnullを返す.
     */
    @Nullable
    public static String join(@Nullable Iterable<String> scopes) {
        if (scopes == null) {
            return null;
        }
        // A LinkedHashSet removes duplicates but keeps first insertion order, so ["openid",
        // "profile", "openid"] joins to "openid profile".
        Set<String> scopeSet = new LinkedHashSet<>();
        for (String scope : scopes) {
            ArgumentChecks.checkArgument(!TextUtils.isEmpty(scope),
                    "individual scopes cannot be null or empty");
            scopeSet.add(scope);
        }
        if (scopeSet.isEmpty()) {
            return null;
        }
        return TextUtils.join(" ", scopeSet);
    }

    /**
     * スペース区切りのスコープ文字列をセットに変換する. nullの場合はnullを返す.
     */
    @Nullable
    public static Set<String> split(@Nullable String scopes) {
        if (scopes == null) {
            return null;
        }
        // Splitting on a single space means repeated spaces yield empty entries, for example "a
        // b" gives the set {"a", "", "b"}.
        List<String> scopeList = Arrays.asList(TextUtils.split(scopes, " "));
        LinkedHashSet<String> scopeSet = new LinkedHashSet<>(scopeList.size());
        scopeSet.addAll(scopeList);
        return scopeSet;
    }

}

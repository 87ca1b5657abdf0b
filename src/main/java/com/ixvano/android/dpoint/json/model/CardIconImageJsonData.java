/*
 * Picks a drawable for a card icon from a one-letter icon code and two display flags. The code
 * becomes a pattern number, the flags adjust it, and string-resource fragments are joined into a
 * drawable name that is looked up at runtime. When no drawable has that name, a fixed pattern-1
 * drawable is returned instead.
 */
package com.ixvano.android.dpoint.json.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ixvano.android.dpoint.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class CardIconImageJsonData {
    /**
     * These are the accepted icon codes, and a code's position plus one is its pattern number, so
     * "A" is 1 and "H" is 8.
     */
    private static final ArrayList<String> KIND_CARD_ICON_LIST
            = new ArrayList<>(Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H"));
    @SuppressWarnings("serial")
    private static final List<Integer> INDIRECTION_RESOURCES_LIST = new LinkedList<Integer>() {{
        add(R.drawable.icon_navi_card);                         // 0
        add(R.drawable.icon_navi_card_online_pattern1);         // 1
        add(R.drawable.icon_navi_card_online_pattern1_top);     // 2
        add(R.drawable.icon_navi_card_online_pattern2);         // 3
        add(R.drawable.icon_navi_card_online_pattern2_top);     // 4
        add(R.drawable.icon_navi_card_online_pattern3);         // 5
        add(R.drawable.icon_navi_card_online_pattern3_top);     // 6
        add(R.drawable.icon_navi_card_online_pattern4);         // 7
        add(R.drawable.icon_navi_card_online_pattern4_top);     // 8
        add(R.drawable.icon_navi_card_online_pattern5);         // 9
        add(R.drawable.icon_navi_card_online_pattern5_top);     // 10
        add(R.drawable.icon_navi_card_online_pattern6);         // 11
        add(R.drawable.icon_navi_card_online_pattern6_top);     // 12
        add(R.drawable.icon_navi_card_online_pattern7);         // 13
        add(R.drawable.icon_navi_card_online_pattern7_top);     // 14
        add(R.drawable.icon_navi_card_online_pattern8);         // 15
        add(R.drawable.icon_navi_card_online_pattern8_top);     // 16
        add(R.drawable.icon_navi_card_top);                     // 17
        add(R.drawable.icon_navi_card_white);                   // 18
        add(R.drawable.icon_navi_card_white_top);               // 19
    }};

    private final String label;

    private final String icon;

    public CardIconImageJsonData() {
        label = "";
        icon = "";
    }

    /**
     * Returns 1 to 8 for a known code and 1 for an empty or unknown code, so an unknown code looks
     * the same as "A".
     */
    private int getImagePattern() {
        if (!TextUtils.isEmpty(icon) && KIND_CARD_ICON_LIST.contains(icon)) {
            // リソース参照パターン
            return KIND_CARD_ICON_LIST.indexOf(icon) + 1;
        } else {
            return 1;
        }
    }

    public int getCardIconResourceId(boolean useOnline, boolean isStoreTop, Context context) {
        int imagePattern = getImagePattern();

        // Offline, non-top icons use only even patterns, because an odd pattern moves up to the
        // next even one: "A" (1) and "B" (2) both give 2, and "C" (3) gives 4.
        if(!isStoreTop && !useOnline && imagePattern % 2 != 0) {
            imagePattern++;
        }

        // Online icons carry no pattern fragment, while offline ones get the pattern number
        // formatted into the suffix resource string.
        String kind = useOnline ? "" : String.format(context.getString(R.string.card_icon_pattern_suffix), imagePattern);
        // Online top icons with an odd pattern use the white fragment instead; an even pattern
        // such as "B" keeps the empty fragment.
        if (isStoreTop && useOnline && imagePattern % 2 != 0) {
            kind = context.getString(R.string.card_icon_white_suffix);
        }

        String location = isStoreTop ? context.getString(R.string.card_icon_top_suffix) : "";
        String targetResourceName = context.getString(R.string.card_icon_common) + kind + location;
        // getIdentifier returns 0 when no drawable has the built name, and the check below catches
        // that case.
        int targetResourceId = context.getResources().getIdentifier(
                targetResourceName, "drawable", context.getPackageName());

        if (targetResourceId != 0) {
            return targetResourceId;
        }

        // This fallback runs when the name does not resolve, and it keeps the top or non-top
        // variant the caller asked for.
        return isStoreTop ? R.drawable.icon_navi_card_online_pattern1_top
                : R.drawable.icon_navi_card_online_pattern1;
    }

    public String getLabel() {
        return label;
    }

    @NonNull
    @Override
    public String toString() {
        // Joins label and icon with a comma, e.g. label "x" and icon "A" give "x,A".
        return new StringBuilder(label).append(",")
                .append(icon).toString();
    }
}

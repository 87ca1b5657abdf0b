/*
 * A ListPreference shown as a multi-choice dialog whose stored value is either "all" or the
 * checked entry values, each wrapped in pipe characters. The constructor removes some entries
 * depending on three boolean checks on the context, then sizes the checked-state array to the
 * entries that remain. onPrepareDialogBuilder fills that array from the current value, dialog
 * clicks update it, and onDialogClosed turns it back into a value string.
 */
package jp.quavalor.popinfo.sdk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.quavalor.popinfo.sdk.common.g;

/**
 * 位置情報取得手段設定用プリファレンス
 */
public class LocationSourcePreference extends ListPreference {

    /** チェック状態格納 */
    private boolean[] mCheckedItems;

    /**
     * コンストラクタ
     * @param context CONTEXT
     */
    public LocationSourcePreference(final Context context) {
        this(context, null);
    }

    /**
     * コンストラクタ
     * @param context CONTEXT
     * @param attrs ATTRS
     */
    public LocationSourcePreference(final Context context, final AttributeSet attrs) {
        // After super reads the XML arrays, they are copied into mutable lists, with a missing
        // array treated as empty, so entries can be removed by value below.
        super(context, attrs);

        // 初期化
        List<CharSequence> convertedEntries = new ArrayList<>(Arrays.asList(this.getEntries() != null ? this.getEntries() : new CharSequence[0]));
        List<CharSequence> convertedEntryValues = new ArrayList<>(Arrays.asList(this.getEntryValues() != null ? this.getEntryValues() : new CharSequence[0]));

        // 位置情報取得手段に応じて有効/無効の状態にする
        if (!g.g(context)) {
            // Removal goes by entry value, so "network" and "gps" are removed together when the
            // first check fails. A key that is not present is skipped.
            this.removeEntry("network", convertedEntries, convertedEntryValues);
            this.removeEntry("gps", convertedEntries, convertedEntryValues);
        }

        if (!g.h(context)) {
            this.removeEntry("wifi", convertedEntries, convertedEntryValues);
        }

        if (!g.i(context)) {
            this.removeEntry("bluetooth", convertedEntries, convertedEntryValues);
        }

        // mCheckedItems must match the filtered arrays in length, because the dialog and
        // onDialogClosed index it by entry position.
        final int itemCount = convertedEntries.size();
        this.setEntries(convertedEntries.toArray(new CharSequence[itemCount]));
        this.setEntryValues(convertedEntryValues.toArray(new CharSequence[itemCount]));
        mCheckedItems = new boolean[itemCount];
    }

    /**
     * 要素を削除する。
     * @param key KEY
     * @param entries ENTRIES
     * @param entryValues ENTRY_VALUES
     */
    private void removeEntry(final String key, final List<CharSequence> entries, final List<CharSequence> entryValues) {
        // Removes the same index from both lists so labels stay paired with their values. Only the
        // first match is removed.
        final int idx = entryValues.indexOf(key);
        if (idx >= 0) {
            entries.remove(idx);
            entryValues.remove(idx);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDialogClosed(final boolean positiveResult) {
        CharSequence[] entryValues = this.getEntryValues();
        // A cancelled dialog changes nothing. Each unchecked item clears selectAll. For example,
        // with values network, gps and wifi, checking only gps and wifi gives "|gps|wifi|", while
        // checking all three gives "all". With no entries the loop is skipped and the value is
        // "all".
        if (positiveResult && entryValues != null) {
            List<String> checkedItems = new ArrayList<>();
            boolean selectAll = true;
            for (int idx = 0; idx < entryValues.length; idx++) {
                if (mCheckedItems[idx]) {
                    checkedItems.add(entryValues[idx].toString());
                } else {
                    selectAll = false;
                }
            }

            String value;
            if (selectAll) {
                value = "all";
            } else {
                value = "|" + TextUtils.join("|", checkedItems) + "|";
            }

            // The value is stored only if the change listener accepts it.
            if (this.callChangeListener(value)) {
                this.setValue(value);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPrepareDialogBuilder(final AlertDialog.Builder builder) {
        CharSequence[] entries = this.getEntries();
        CharSequence[] entryValues = this.getEntryValues();

        if (entries == null || entryValues == null || entries.length != entryValues.length) {
            throw new IllegalStateException("ListPreference requires an entries array and an entryValues array" + "which are both the same length");
        }

        // A value of "all" checks every item. Otherwise an item is checked only when its value
        // appears between pipes, so a stored "|xgps|" does not check "gps".
        String value = this.getValue();
        for (int idx = 0, end = entryValues.length; idx < end; idx++) {
            if (value.equals("all")) {
                mCheckedItems[idx] = true;
            } else if (value.contains("|" + entryValues[idx] + "|")) {
                mCheckedItems[idx] = true;
            } else {
                mCheckedItems[idx] = false;
            }
        }

        // The dialog uses mCheckedItems as its initial state, and each click writes back into the
        // same array, so onDialogClosed sees the final choices.
        builder.setMultiChoiceItems(entries, mCheckedItems, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int whichButton, final boolean isChecked) {
                mCheckedItems[whichButton] = isChecked;
            }
        });
    }
}

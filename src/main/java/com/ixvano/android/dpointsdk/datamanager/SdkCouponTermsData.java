/*
 * Holds a coupon's terms text, heading, footnote, note, link and two code strings, together with
 * two flags that decide whether the note and the link are shown. The constructor turns the flag
 * strings into booleans by comparing them with "1". Visibility methods and hasAnyContent use the
 * same emptiness-and-flag rules, so a terms section counts as having content exactly when one of
 * its views would be visible. The flags go into a Parcel as "true"/"false" text and are parsed
 * back when read.
 */
package com.ixvano.android.dpointsdk.datamanager;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SdkCouponTermsData implements Parcelable {
    private final String termsCode;
    private final @Nullable String content;
    private final @Nullable String heading;
    private final @Nullable String footnote;
    private final @Nullable String note;
    private final @Nullable String extra;
    private final @Nullable String extraNote;
    /**
     * Set from the string "1" at construction and applied together with a non-empty note in both
     * getNoteVisibility and hasAnyContent.
     */
    private final boolean noteEnabled;
    private final @Nullable String link;
    private final boolean linkEnabled;
    private final String codePrefix;
    private final String codeSuffix;

    public @NonNull String getLink() {
        return link == null ? "" : link;
    }

    /**
     * A link needs both non-empty text and the enabled flag; either missing hides it.
     */
    public int getLinkVisibility() {
        return !TextUtils.isEmpty(link) && this.linkEnabled ? View.VISIBLE : View.GONE;
    }

    public @NonNull String getContent() {
        return this.content == null ? "" : this.content;
    }

    public int getContentVisibility() {
        return TextUtils.isEmpty(this.content) ? View.GONE : View.VISIBLE;
    }

    public String getTermsCode() {
        return this.termsCode;
    }

    public int getNoteVisibility() {
        return !TextUtils.isEmpty(this.note) && this.noteEnabled ? View.VISIBLE : View.GONE;
    }

    public @Nullable String getNote() {
        return this.note;
    }

    public @Nullable String getFootnote() {
        return this.footnote;
    }

    public @Nullable String getExtra() {
        return this.extra;
    }

    public @Nullable String getExtraNote() {
        return this.extraNote;
    }

    public @NonNull String getCodePrefix() {
        return this.codePrefix;
    }

    /**
     * Null when either part is empty. Otherwise the prefix, "_" and the suffix without its first
     * three characters: prefix "p" with suffix "abcde" gives "p_de".
     */
    public String getCodeKey() {
        if (!TextUtils.isEmpty(this.codePrefix) && !TextUtils.isEmpty(this.codeSuffix)) {
            return this.codePrefix + "_" + this.codeSuffix.substring(Math.min(3, this.codeSuffix.length()));
        } else {
            return null;
        }
    }

    public int getFootnoteVisibility() {
        return TextUtils.isEmpty(this.footnote) ? View.GONE : View.VISIBLE;
    }

    public @NonNull String getCodeSuffix() {
        return this.codeSuffix;
    }

    public int getHeadingVisibility() {
        return TextUtils.isEmpty(this.heading) ? View.GONE : View.VISIBLE;
    }

    public @Nullable String getHeading() {
        return this.heading;
    }

    /**
     * Checks in the same order and with the same conditions as the content, heading, footnote,
     * note and link visibility methods. extra and extraNote are not considered, so terms that hold
     * only those report false.
     */
    public boolean hasAnyContent() {
        if (!TextUtils.isEmpty(this.content)) {
            return true;
        } else if (!TextUtils.isEmpty(this.heading)) {
            return true;
        } else if (!TextUtils.isEmpty(this.footnote)) {
            return true;
        } else if (!TextUtils.isEmpty(this.note) && this.noteEnabled) {
            return true;
        } else {
            return !TextUtils.isEmpty(this.link) && this.linkEnabled;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.termsCode);
        dest.writeString(this.content);
        dest.writeString(this.heading);
        dest.writeString(this.footnote);
        dest.writeString(this.note);
        dest.writeString(this.extra);
        dest.writeString(this.extraNote);
        // The flag is written as the text "true" or "false", not as the "1" the constructor
        // expects, and the Parcel constructor reads it back with Boolean.parseBoolean.
        dest.writeString(Boolean.valueOf(this.noteEnabled).toString());
        dest.writeString(this.link);
        dest.writeString(Boolean.valueOf(this.linkEnabled).toString());
        dest.writeString(this.codePrefix);
        dest.writeString(this.codeSuffix);
    }

    public SdkCouponTermsData(String termsCode, @Nullable String content, @Nullable String heading, @Nullable String footnote, @Nullable String note, @Nullable String extra, @Nullable String extraNote, String noteEnabled, @Nullable String link, String linkEnabled, @NonNull String codePrefix, @NonNull String codeSuffix) {
        this.termsCode = termsCode;
        this.content = content;
        this.heading = heading;
        this.footnote = footnote;
        this.note = note;
        this.extra = extra;
        this.extraNote = extraNote;
        // Any value other than exactly "1", including null, disables the note.
        this.noteEnabled = TextUtils.equals("1", noteEnabled);
        this.link = link;
        this.linkEnabled = TextUtils.equals("1", linkEnabled);
        this.codePrefix = codePrefix;
        this.codeSuffix = codeSuffix;
    }

    private SdkCouponTermsData(Parcel in) {
        this.termsCode = in.readString();
        this.content = in.readString();
        this.heading = in.readString();
        this.footnote = in.readString();
        this.note = in.readString();
        this.extra = in.readString();
        this.extraNote = in.readString();
        // Boolean.parseBoolean gives true only for "true" in any letter case, so a missing or
        // different value reads back as false.
        this.noteEnabled = Boolean.parseBoolean(in.readString());
        this.link = in.readString();
        this.linkEnabled = Boolean.parseBoolean(in.readString());
        this.codePrefix = in.readString();
        this.codeSuffix = in.readString();
    }

    public static final Creator<SdkCouponTermsData> CREATOR = new Creator<SdkCouponTermsData>()
    {
        @Override
        public SdkCouponTermsData createFromParcel(Parcel source) {
            return new SdkCouponTermsData(source);
        }

        @Override
        public SdkCouponTermsData[] newArray(int size) {
            return new SdkCouponTermsData[size];
        }
    };
}

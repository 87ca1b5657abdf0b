/*
 * Holds one name and value pair whose value is cleaned when first built. An empty or null value
 * becomes the text "nil" for three listed names and null for any other name, and a longer value is
 * cut to 100 characters. Values rebuilt from a Parcel are read back as written, without cleaning
 * again.
 */
package com.ixvano.android.dpoint.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CustomParameterData implements Parcelable {

    /**
     * Names whose empty values become "nil" rather than null.
     */
    private static final List<String> nilFallbackKeys = new ArrayList<>(Arrays.asList
            ("cd_LinkURL", "cd_LinkURLParameter", "cd_ClickThroughDomain"));
    private static final int VALUE_MAX_LENGTH = 100;

    public final String name;
    public final String value;

    public static final Creator<CustomParameterData> CREATOR = new Creator<CustomParameterData>() {
        @Override
        public CustomParameterData createFromParcel(@NonNull Parcel in) {
            return new CustomParameterData(in);
        }

        @Override
        public CustomParameterData[] newArray(final int size) {
            return new CustomParameterData[size];
        }
    };

    public CustomParameterData(final String name, final String value) {
        // The name must be assigned before sanitizeValue runs, because the "nil" rule reads it.
        this.name = name;
        this.value = sanitizeValue(value);
    }

    private CustomParameterData(@NonNull final Parcel parcel) {
        name = parcel.readString();
        value = parcel.readString();
    }

    @Nullable
    private String sanitizeValue(@Nullable final String input) {
        if (TextUtils.isEmpty(input)) {
            return nilFallbackKeys.contains(name) ? "nil" : null;
        }
        // Example: a 150-character value keeps its first 100 characters, and a value of 100
        // characters or fewer is kept whole.
        return input.length() > VALUE_MAX_LENGTH ? input.substring(0, VALUE_MAX_LENGTH) : input;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull final Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.value);
    }
}

/*
 * Parcelable holder pairing a list of Profile entries with a profile key, returned by
 * fetchUserProfile. writeToParcel writes the list and then the key, and the Parcel constructor
 * reads them back in that same order through Profile.CREATOR, so the two must always change
 * together.
 */
package com.zalrotix.api.pushlib;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * プロファイルの入った入れ物。
 */
public class UserProfile implements Parcelable {

    /**
     * プロファイル
     */
    private List<Profile> profiles;

    /**
     * プロファイルのキー
     */
    private String profileKey;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A typed list is written as a count followed by the items; a null list is written as a
        // negative count, which createTypedArrayList turns back into null.
        dest.writeTypedList(profiles);
        dest.writeString(profileKey);
    }

    protected UserProfile(Parcel in) {
        profiles = in.createTypedArrayList(Profile.CREATOR);
        profileKey = in.readString();
    }

    public UserProfile(List<Profile> profiles, String profileKey) {
        this.profiles = profiles;
        this.profileKey = profileKey;
    }

    public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel in) {
            return new UserProfile(in);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };

    public String getProfileKey() {
        return profileKey;
    }

    public List<Profile> getProfiles() {
        return profiles;
    }
}

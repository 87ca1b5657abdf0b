/*
 * Holds one selectable answer to a profile question: its text and a mutable flag saying whether it
 * is chosen. It is parcelled as a string followed by one byte.
 */
package com.zalrotix.api.pushlib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * プロフィールの選択肢のクラスです。
 */
public class Choice implements Parcelable {
    public static final Creator<Choice> CREATOR = new Creator<Choice>() {
        @Override
        public Choice createFromParcel(Parcel in) {
            return new Choice(in);
        }

        @Override
        public Choice[] newArray(int size) {
            return new Choice[size];
        }
    };
    private String text;
    private boolean answer;

    protected Choice(Parcel in) {
        this.text = in.readString();
        // Any nonzero byte is read as true, matching the 1 or 0 that writeToParcel writes.
        this.answer = in.readByte() != 0;
    }

    public Choice(String text, boolean answer) {
        this.text = text;
        this.answer = answer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 選択肢のテキストを取得します。
     *
     * @return text 回答の選択肢
     */
    public String getText() {
        return text;
    }

    /**
     * プロフィールへの回答を取得します。
     *
     * @return answer 回答選択の有無
     */
    public boolean isAnswer() {
        return answer;
    }

    /**
     * プロフィールへの回答を設定します。
     *
     * @param answer 回答選択の有無
     */
    public void setAnswer(boolean answer) {
        // Changes the instance in place, so a Profile holding this Choice in its list sees the
        // change.
        this.answer = answer;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        dest.writeByte((byte) (this.answer ? 1 : 0));
    }
}

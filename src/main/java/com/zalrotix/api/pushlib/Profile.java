/*
 * Describes a profile question: an id, the question text, whether several choices may be selected,
 * and its list of Choice objects. It is Parcelable, writing the id, the text, a flag byte and a
 * typed list in that order, and reading them back the same way.
 */
package com.zalrotix.api.pushlib;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * プロフィールのクラスです。
 */
public class Profile implements Parcelable {
    public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel source) {
            return new Profile(source);
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };
    private long id;
    private String question;
    private boolean multipleChoice;
    private List<Choice> choices;

    public Profile(long id, String question, boolean multipleChoice,
            List<Choice> choices) {
        this.id = id;
        this.question = question;
        this.multipleChoice = multipleChoice;
        // Keeps the caller's list itself, so getChoices returns that same list, and changes to it
        // or to its Choice answers are visible here.
        this.choices = choices;
    }

    protected Profile(Parcel in) {
        this.id = in.readLong();
        this.question = in.readString();
        // A nonzero byte means multiple selection is allowed.
        this.multipleChoice = in.readByte() != 0;
        // createTypedArrayList pairs with writeTypedList, rebuilding each element through
        // Choice.CREATOR.
        this.choices = in.createTypedArrayList(Choice.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * プロフィールの選択肢を取得します。
     *
     * @return choices プロフィールの選択肢
     */
    public List<Choice> getChoices() {
        return choices;
    }

    /**
     * プロフィールのIdを取得します。
     *
     * @return id プロフィールのId
     */
    public long getId() {
        return id;
    }

    /**
     * プロフィールの質問内容を取得します。
     *
     * @return question プロフィールの質問内容
     */
    public String getQuestion() {
        return question;
    }

    /**
     * このプロフィールが複数選択を許可しているか判断します。trueの場合は、複数選択が許可されています。falseの場合は、単一選択を表します。
     *
     * @return multipleChoice 複数選択の可否
     */
    public boolean isMultipleChoice() {
        return multipleChoice;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.question);
        dest.writeByte((byte) (this.multipleChoice ? 1 : 0));
        dest.writeTypedList(this.choices);
    }
}

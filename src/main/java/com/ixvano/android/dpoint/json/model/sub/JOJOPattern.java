/*
 * Gson-mapped display pattern made only of strings: a pattern id, a rarity value, a next-pattern
 * id, and character, effect, background and overlay asset values. Nothing here resolves or
 * validates the next-pattern id or loads any asset, so callers do that. Each absent key leaves its
 * field null.
 */
package com.ixvano.android.dpoint.json.model.sub;

import com.google.gson.annotations.SerializedName;

public class JOJOPattern {
    @SerializedName("pattern_id")
    private String mPatternId;
    /**
     * Rarity stays a string, so any ranking or comparison is left to callers.
     */
    @SerializedName("rare")
    private String mRare;
    @SerializedName("next_pattern_id")
    private String mNextPatternId;
    @SerializedName("character_image")
    private String mCharacterImage;
    @SerializedName("character_animation")
    private String mCharacterAnimation;
    @SerializedName("effect_image")
    private String mEffectImage;
    @SerializedName("effect_animation")
    private String mEffectAnimation;
    @SerializedName("background")
    private String mBackground;
    @SerializedName("overlay")
    private String mOverlay;

    //getter
    public String getBackground() {
        return mBackground;
    }
    public String getCharacterAnimation() {
        return mCharacterAnimation;
    }
    public String getCharacterImage() {
        return mCharacterImage;
    }
    public String getEffectAnimation() {
        return mEffectAnimation;
    }
    public String getEffectImage() {
        return mEffectImage;
    }
    public String getNextPatternId() {
        return mNextPatternId;
    }
    public String getOverlay() {
        return mOverlay;
    }
    public String getPatternId() {
        return mPatternId;
    }
    public String getRare() {
        return mRare;
    }
}

package com.ixvano.android.dpoint.enumerate;

import com.ixvano.android.dpoint.R;

/**
 * Affiliated point cards that can be linked in the app, with the toolbar colour and title of
 * their screens and their analytics identity.
 */
public enum CardAffiliation {
    /** L.POINT card */
    LOTTE(R.color.affiliated_card_border_lotte, R.string.affiliated_card_title_lotte, CardInfo.LOTTE),
    /** HAPPY GO card */
    HAPPY_GO(R.color.affiliated_card_border_happy_go, R.string.affiliated_card_title_happy_go, CardInfo.HAPPY_GO);

    private final int backgroundColor;
    private final int titleResId;
    private final CardInfo cardInfo;

    CardAffiliation(final int backgroundColor, final int titleResId, final CardInfo cardInfo) {
        this.backgroundColor = backgroundColor;
        this.titleResId = titleResId;
        this.cardInfo = cardInfo;
    }

    /**
     * @return colour resource of the screen's toolbar
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * @return string resource of the screen title
     */
    public int getTitleResId() {
        return titleResId;
    }

    /**
     * @return analytics identity of the card
     */
    public CardInfo getCardInfo() {
        return cardInfo;
    }
}

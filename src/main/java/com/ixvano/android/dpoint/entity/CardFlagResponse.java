package com.ixvano.android.dpoint.entity;

/**
 * Whether a store shows the mobile card button: its {@code store_mobile_card_flag} ("true" shows
 * it), null when the store or its flag is not known.
 */
public class CardFlagResponse {

    private final String cardDisplayFlag;

    /**
     * @param cardDisplayFlag the store's mobile card flag, or null
     */
    public CardFlagResponse(final String cardDisplayFlag) {
        this.cardDisplayFlag = cardDisplayFlag;
    }

    /**
     * @return the store's mobile card flag ("true" shows the card button), or null
     */
    public String getCardDisplayFlag() {
        return cardDisplayFlag;
    }
}

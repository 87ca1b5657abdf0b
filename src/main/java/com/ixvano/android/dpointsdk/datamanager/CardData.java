package com.ixvano.android.dpointsdk.datamanager;

import com.ixvano.android.dpointsdk.localinterface.AffiliatedCardInfoInterface;
import com.ixvano.android.dpointsdk.localinterface.AffiliatedCardKind;

import session.UserSession;

/**
 * The stored data of one affiliated card (card number, point balance), kept by the running
 * {@link UserSession} and read back through {@code UserSession.getAffiliatedCardInfo}.
 */
public class CardData {

    private final AffiliatedCardKind kind;

    /** @param kind the affiliated card */
    public CardData(AffiliatedCardKind kind) {
        this.kind = kind;
    }

    private AffiliatedCardInfoInterface info() {
        return UserSession.getInstance().getAffiliatedCardInfo(kind.getCorrespondIdentificationExtraType());
    }

    /** @return the stored card number, or null */
    public String getCardNumber() {
        return info().getCardNumber();
    }

    /** @param cardNumber the card number to store */
    public void setCardNumber(String cardNumber) {
        UserSession.getInstance().saveAffiliatedCardNumber(kind.getCorrespondIdentificationExtraType(), cardNumber);
    }

    /** @param balance the point balance to store */
    public void setPointBalance(long balance) {
        UserSession.getInstance().saveAffiliatedPointBalance(kind.getCorrespondIdentificationExtraType(), balance);
    }
}

package data;

import java.util.ArrayList;
import java.util.List;

import card.CardStateStore;
import constant.RegistrationKind;

/**
 * Builds the list of contract keys the contract information download asks for: what must be in
 * force for the user's card, by the card's kind.
 */
public class ApiUrlBuilder {
    /** Contract of the points club membership, asked for every card. */
    static final String KEY_CLUB_CONTRACT = "dpoint_club_contract";
    /** Contract of the point card, asked for when a card is held. */
    static final String KEY_CARD_CONTRACT = "dpoint_card_contract";
    /** Contract of the registered (online) card, asked for a registered card. */
    static final String KEY_ONLINE_CARD_CONTRACT = "dpoint_online_card_contract";

    private final CardStateStore store;

    /** @param store the card state of the user */
    public ApiUrlBuilder(CardStateStore store) {
        this.store = store;
    }

    /** @return the contract keys for the card's kind */
    public List<String> buildApiPathList() {
        List<String> keys = new ArrayList<>();
        keys.add(KEY_CLUB_CONTRACT);
        String kind = store.getKindCode();
        if (!RegistrationKind.NON_CARD.getCode().equals(kind)) {
            keys.add(KEY_CARD_CONTRACT);
        }
        if (RegistrationKind.REGISTERED.getCode().equals(kind)) {
            keys.add(KEY_ONLINE_CARD_CONTRACT);
        }
        return keys;
    }
}

package app.marketing.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvano.android.marketingsdk.json.model.StampCards;
import com.ixvano.android.marketingsdk.json.model.StampCardsAcceptModel;
import com.ixvano.android.marketingsdk.json.model.StampRewardAcceptModel;

import util.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Stored stamp card info (the last stamp info response, merged per stamp card).
 */
public class WeldeTorCache extends PreferencesStore {

    private static final String KEY_STAMP_CARDS = "stamp_cards_info";

    public WeldeTorCache(Context context) {
        super(context, "marketingsdk_stamp_data");
    }

    /**
     * @return the stored model, or null before anything is stored
     */
    public StampCardsAcceptModel getModel() {
        return JsonParser.fromJson(getPrefs().getString(KEY_STAMP_CARDS, null), StampCardsAcceptModel.class);
    }

    /**
     * Replaces the stored model.
     */
    public void setModel(StampCardsAcceptModel model) {
        SharedPreferences.Editor editor = edit();
        editor.putString(KEY_STAMP_CARDS, JsonParser.toJson(model));
        applyEditor(editor);
    }

    /**
     * Gives the stored stamp card the reward was granted on, with the representative card id the
     * reward response names.
     *
     * @return the matching stored cards, empty when none is stored
     */
    public List<StampCards> buildStampCards(StampRewardAcceptModel reward) {
        final List<StampCards> cards = new ArrayList<>();
        final StampCardsAcceptModel model = getModel();
        if (model == null || model.getStampCards() == null || reward == null) {
            return cards;
        }
        for (StampCards card : model.getStampCards()) {
            if (reward.getWeldeTorId().equals(card.getWeldeTorId())) {
                if (reward.getRepCardId() != null) {
                    card.setRepCardId(reward.getRepCardId());
                }
                cards.add(card);
            }
        }
        return cards;
    }
}

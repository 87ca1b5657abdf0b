package mission;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ixvano.android.dpoint.widget.recyclerview.data.MissionWeldeTorData;
import com.ixvano.android.marketingsdk.json.model.MissionStampCards;
import com.ixvano.android.marketingsdk.json.model.MissionStampCardsAcceptModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util.AppLogger;
import com.ixvano.android.dpoint.data.CouponNewArrivalStore;

/**
 * Builds the stamp cards shown for a purchase ({@link MissionWeldeTorData}) from the stamp card
 * answer of the mission server, and saves the member's stamp counts, against which a card later
 * tells whether its count changed ({@link MissionWeldeTorData#hasStampCountChanged}).
 */
public class ShoppingStampBuilder {

    private static final String TAG = "dpoint " + ShoppingStampBuilder.class.getSimpleName();

    private final MissionStampCardsAcceptModel data;

    /**
     * @param data stamp cards from the mission server, may be null
     */
    public ShoppingStampBuilder(@Nullable final MissionStampCardsAcceptModel data) {
        this.data = data;
    }

    /**
     * @param context any context
     * @return one stamp card per card of the answer that has its base and display information;
     * empty when the answer holds none
     */
    public List<MissionWeldeTorData> build(final Context context) {
        final List<MissionWeldeTorData> result = new ArrayList<>();
        if (data == null || data.getMissionStampCards() == null) {
            return result;
        }
        final long now = System.currentTimeMillis();
        for (final MissionStampCards card : data.getMissionStampCards()) {
            if (card == null || card.getWeldeTorBaseInfo() == null || card.getStampDispInfo() == null
                    || TextUtils.isEmpty(card.getWeldeTorId())) {
                continue;
            }
            try {
                result.add(new MissionWeldeTorData(card, now, false));
            } catch (RuntimeException e) {
                // A card missing its rewards or results cannot be shown.
                AppLogger.warn(TAG, "skipped stamp card " + card.getWeldeTorId() + ": " + e);
            }
        }
        return result;
    }

    /**
     * Saves the stamp count of each stamp card (WeldeTor id to acquired stamps).
     *
     * @param context    any context
     * @param stampCards stamp cards from the mission server
     * @param replace    true to replace every saved count, false to keep the counts of cards not
     *                   in this answer
     */
    public static void saveStampCards(final Context context, @Nullable final MissionStampCardsAcceptModel stampCards,
                                      final boolean replace) {
        final List<MissionWeldeTorData> cards = new ShoppingStampBuilder(stampCards).build(context);
        final CouponNewArrivalStore store = new CouponNewArrivalStore(context);
        final HashMap<String, Integer> counts = new HashMap<>();
        if (!replace && store.getStampCounts() != null) {
            counts.putAll(store.getStampCounts());
        }
        for (final MissionWeldeTorData card : cards) {
            counts.put(card.getWeldeTorId(), card.getAcquiredCount());
        }
        store.setStampCounts(counts);
    }
}

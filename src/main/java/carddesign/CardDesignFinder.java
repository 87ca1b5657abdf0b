package carddesign;

import android.content.Context;
import android.text.TextUtils;

import com.ixvano.android.dpointsdk.datamanager.DataManager;
import com.ixvano.android.dpointsdk.datamodel.BaseCardDesignGroupData;
import com.ixvano.android.dpointsdk.datamodel.CardDesignGroupData;
import com.ixvano.android.dpointsdk.datamodel.CardDesignPreferenceData;
import com.ixvano.android.dpointsdk.datamodel.StoreData;

import java.util.List;

import session.UserSession;

/**
 * Looks up the card design the user has chosen (the session's card design setting) among the
 * stored designs, and the design group of the store data it belongs to.
 */
public class CardDesignFinder {

    private final DataManager dataManager;

    /**
     * @param context any context
     */
    public CardDesignFinder(final Context context) {
        dataManager = new DataManager(context);
    }

    /**
     * @param v2 true to look in the v2 design list, false in the first one
     * @return the stored design whose id is the session's card design setting, null when none is
     *         chosen, no session runs or the design is not stored
     */
    public CardDesignPreferenceData getCardDesignPreference(final boolean v2) {
        final UserSession session = UserSession.getInstance();
        if (session == null || TextUtils.isEmpty(session.getCardDesignSetting())) {
            return null;
        }
        final List<CardDesignPreferenceData> list = v2 ? dataManager.getCardDesignListV2() : dataManager.getCardDesignList();
        for (final CardDesignPreferenceData data : list) {
            if (TextUtils.equals(data.getId(), session.getCardDesignSetting())) {
                return data;
            }
        }
        return null;
    }

    /**
     * @param groupId id of a design group
     * @return the group with that id in the common store data, else in the local one; null when
     *         neither has it
     */
    public BaseCardDesignGroupData getCardDesignGroup(final String groupId) {
        for (final boolean isCommon : new boolean[] {true, false}) {
            final StoreData storeData = dataManager.getStoreData(isCommon);
            if (storeData == null || storeData.getCardDesignGroupDataList() == null) {
                continue;
            }
            for (final CardDesignGroupData group : storeData.getCardDesignGroupDataList()) {
                if (group != null && TextUtils.equals(group.getGroupId(), groupId)) {
                    return group;
                }
            }
        }
        return null;
    }
}

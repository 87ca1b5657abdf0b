package com.ixvano.android.dpoint.database.dao;

import android.database.sqlite.SQLiteDatabase;

import com.ixvano.android.dpoint.entity.CardFlagResponse;
import com.ixvano.android.dpoint.json.model.StoreJsonModel;


/**
 * The mobile card flag of a downloaded store.
 */
public class CardStatusQuery {

    /**
     * @param db      open database
     * @param storeId affiliated store id
     * @return the store's flag; its value is null when the store or its flag is not stored
     */
    public CardFlagResponse selectCardFlag(final SQLiteDatabase db, final String storeId) {
        final StoreJsonModel model = new StoreInfoDao().loadStores(db);
        if (model == null || model.getAffiliatedStoreList() == null || storeId == null) {
            return new CardFlagResponse(null);
        }
        for (final StoreJsonModel.AffiliatedStoreList item : model.getAffiliatedStoreList()) {
            final StoreJsonModel.AffiliatedStore store = item != null ? item.getAffiliatedStore() : null;
            if (store != null && store.getAffiliatedStoreBaseInfo() != null
                    && storeId.equals(store.getAffiliatedStoreBaseInfo().getAffiliatedStoreId())) {
                return new CardFlagResponse(store.getClassification() != null
                        ? store.getClassification().getStoreMobileCardFlag() : null);
            }
        }
        return new CardFlagResponse(null);
    }
}

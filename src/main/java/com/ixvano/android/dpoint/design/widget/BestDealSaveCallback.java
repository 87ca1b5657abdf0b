/*
 * Runs through DatabaseExecutor to store the deal list carried by a BestDealSaveTask under its
 * screen and category ids, stamped with the current time, then asks the coupon screen to refresh;
 * the returned Boolean is the store's save result.
 */
package com.ixvano.android.dpoint.design.widget;

import android.database.sqlite.SQLiteDatabase;

import com.ixvano.android.dpoint.fragment.CouponFragment;

import java.util.Calendar;

import com.ixvano.android.dpoint.database.DatabaseExecutor;

import dao.BestDealStore;

class BestDealSaveCallback implements  DatabaseExecutor.DatabaseCallback<Boolean> {
    final BestDealSaveTask saveTask;

    BestDealSaveCallback(BestDealSaveTask saveTask) {
        this.saveTask = saveTask;
    }

    @Override
    public Boolean process(SQLiteDatabase db) {
        BestDealStore dealStore = new BestDealStore();
        boolean result = dealStore.saveDeals(db, saveTask.screenId, saveTask.categoryId, saveTask.deals, Calendar.getInstance().getTimeInMillis());

        // The refresh is requested after the save whatever the save returned.
        CouponFragment.refresh();

        return result;
    }
};

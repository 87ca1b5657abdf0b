/*
 * A Runnable that BestDealTabLayout starts on a new thread; it carries the screen id, category id
 * and deal list and hands them to DatabaseExecutor inside a BestDealSaveCallback, using the
 * layout's context.
 */
package com.ixvano.android.dpoint.design.widget;

import java.util.List;

import com.ixvano.android.dpoint.database.DatabaseExecutor;

class BestDealSaveTask implements Runnable {
    final BestDealTabLayout tabLayout;
    final String screenId;
    final String categoryId;
    final List deals;

    BestDealSaveTask(BestDealTabLayout tabLayout, String screenId, String categoryId, List deals) {
        this.tabLayout = tabLayout;
        this.screenId = screenId;
        this.categoryId = categoryId;
        this.deals = deals;
    }

    @Override
    public void run() {
        DatabaseExecutor.execute(tabLayout.getContext(), new BestDealSaveCallback(this));
    }
}

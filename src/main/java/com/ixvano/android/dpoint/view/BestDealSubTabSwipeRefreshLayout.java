/*
 * A pull-to-refresh layout that also implements OnRefreshListener with an empty onRefresh, so a
 * refresh routed to itself does nothing.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class BestDealSubTabSwipeRefreshLayout extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener {

    public BestDealSubTabSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onRefresh() {

    }
}

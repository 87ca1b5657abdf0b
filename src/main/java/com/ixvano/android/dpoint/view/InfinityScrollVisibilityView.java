/*
 * Carries a cid string set and read by callers, and adds no drawing or layout behavior beyond
 * View.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class InfinityScrollVisibilityView extends View{

    private String cid;

    public InfinityScrollVisibilityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}

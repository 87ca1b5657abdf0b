/*
 * Timer-check view that passes window-visibility changes to its superclass only after
 * setCenter(true); while center is false, the default, they are dropped.
 */
package com.ixvano.android.dpoint.view;

public class HorizontalSendTargetDisplayResultTimerCheckView extends SendTargetDisplayResultTimerCheckView {
    private boolean center;

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        if (center) {
            super.onWindowVisibilityChanged(visibility);
            return;
        }
    }

    public void setCenter(boolean center) {
        this.center = center;
    }

    protected HorizontalSendTargetDisplayResultTimerCheckView() {
        super(null, null);
    }
}

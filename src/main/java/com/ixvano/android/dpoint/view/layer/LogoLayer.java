package com.ixvano.android.dpoint.view.layer;

import android.content.res.Resources;

import com.ixvano.android.dpoint.view.TopPoincoView;

/**
 * The logo of TopPoincoView: centred, 24dp from the top; it fades out in the SPECIAL mode.
 */
public class LogoLayer extends InvalidateHost {

    @Override
    protected void place(final int width, final int height) {
        super.place(width, height);
        top = 24 * Resources.getSystem().getDisplayMetrics().density;
    }

    @Override
    public void transition(final TopPoincoView.Mode mode, final boolean enableAnime) {
        animateTo(mode == TopPoincoView.Mode.SPECIAL ? 0f : 1f, 0f, enableAnime);
    }
}

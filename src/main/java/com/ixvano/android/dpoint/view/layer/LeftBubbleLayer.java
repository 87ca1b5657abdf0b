package com.ixvano.android.dpoint.view.layer;

/**
 * The speech bubble on the left of TopPoincoView.
 */
public class LeftBubbleLayer extends BubbleLayer {

    @Override
    boolean isRight() {
        return false;
    }
}

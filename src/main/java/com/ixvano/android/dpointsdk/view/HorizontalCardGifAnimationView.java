package com.ixvano.android.dpointsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvano.android.dpointsdk.R;

/**
 * A FrameLayout whose only work is to inflate the card GIF animation layout into itself at
 * construction.
 */
public class HorizontalCardGifAnimationView extends FrameLayout {

    public HorizontalCardGifAnimationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // attachToRoot true places the inflated children directly under this FrameLayout.
        layoutInflater.inflate(R.layout.view_horizontal_card_gif_animation, this, true);
    }
}

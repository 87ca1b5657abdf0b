/*
 * Inflates view_top_jojo into itself on construction and adds no behaviour beyond that.
 */
package com.ixvano.android.dpoint.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixvano.android.dpoint.R;

public class TopJojoView extends RelativeLayout {


    public TopJojoView(Context context) {
        super(context);
        initView(context);
    }

    public TopJojoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TopJojoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TopJojoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Every constructor calls this; each call inflates the layout into this view again.
     */
    public void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_top_jojo, this);
        // Inflating with this view as root returns this view, so this makes the whole view
        // visible, not an inner child.
        rootView.setVisibility(VISIBLE);
    }
}

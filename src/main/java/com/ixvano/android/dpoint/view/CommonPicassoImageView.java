/*
 * Image view that reads one resource id from its XML attributes at construction and keeps it in a
 * final field. The field holds null when no such attribute was given.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.ixvano.android.dpoint.R;

/**
 * スタイル属性からリソースIDを取得するImageView.
 *
 */
public class CommonPicassoImageView extends AppCompatImageView {

    /** スタイル属性で指定されたリソースID. */
    private final Integer styleResourceId;

    /**
     * コンストラクタ.
     *
     * @param context コンテキスト
     */
    public CommonPicassoImageView(Context context) {
        super(context);
        // Without an AttributeSet the resolver returns null, so a view built from a Context alone
        // never has a style resource id.
        this.styleResourceId = resolveStyleResourceId(context, null, 0);
    }

    /**
     * コンストラクタ.
     *
     * @param context コンテキスト
     * @param attrs 属性
     */
    public CommonPicassoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        styleResourceId = resolveStyleResourceId(context, attrs, 0);
    }

    /**
     * コンストラクタ.
     *
     * @param context コンテキスト
     * @param attrs 属性
     * @param defStyleAttr  属性の指定
     */
    public CommonPicassoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        styleResourceId = resolveStyleResourceId(context, attrs, defStyleAttr);
    }

    /**
     * ViewのattrsからstyleResourceIdを取り出す
     *
     * @param context コンテキスト
     * @param attrs 属性
     * @param defStyleAttr 属性指定
     * @return スタイルリソースID（未指定の場合null）
     */
    private Integer resolveStyleResourceId(Context context, AttributeSet attrs, int defStyleAttr) {
        Integer resId = null;
        if (attrs != null && context != null) {
            // Reads the CommonPicassoImageView styleable and takes defaults from defStyleAttr when
            // the attributes omit them. Index 0 below is the first attribute of that styleable.
            TypedArray styleAttr = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CommonPicassoImageView, defStyleAttr, 0);
            // -1 marks an unset attribute and is turned into null below. The TypedArray is
            // recycled right after this single read.
            int id = styleAttr.getResourceId(0, -1);
            styleAttr.recycle();
            if (id != -1) {
                resId = id;
            }
        }
        return resId;
    }

}

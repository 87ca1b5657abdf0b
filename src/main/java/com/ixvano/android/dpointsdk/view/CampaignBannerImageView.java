/*
 * Campaign image view for banners: remote URLs go through the base class loadImage with the flag
 * true, and a local drawable resource is decoded and run through BitmapProcessor with the same
 * flag before it is shown.
 */
package com.ixvano.android.dpointsdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

/**
 * バナー用イメージビュー
 */
public class CampaignBannerImageView extends BaseCampaignImageView {


    public CampaignBannerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * バナー画像の表示処理を実行する。
     *
     * @param url 画像URL
     */
    public void loadBannerUrl(String url) {
        loadImage(url, true);
    }

    /**
     * 画像設定
     *
     * @param id 画像ID
     */
    public void setStaticImageDrawable(int id) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
        // The processor gets this view's context, the flag true and this view's id.
        BitmapProcessor processor = new BitmapProcessor(getContext(), true, getId());
        bitmap = processor.process(bitmap);
        setImageBitmap(bitmap);
    }
}

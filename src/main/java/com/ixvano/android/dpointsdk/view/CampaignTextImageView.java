/*
 * Campaign image view for text images, whose package-private loadTextUrl passes the URL to the
 * base class loadImage with the flag false.
 */
package com.ixvano.android.dpointsdk.view;

import android.content.Context;
import android.util.AttributeSet;

public class CampaignTextImageView extends BaseCampaignImageView {

    public CampaignTextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * テキスト画像の表示処理を実行する。
     *
     * @param url 画像URL
     */
    void loadTextUrl(String url) {
        loadImage(url, false);
    }
}

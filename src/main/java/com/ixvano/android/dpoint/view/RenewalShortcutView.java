/*
 * Tile for one shortcut on the home screen. bind stores the item and its fragment, shows either a
 * bundled drawable or a remote image, and sets the title. A tap starts the item's deep link. The
 * click handler reads the fields that bind set, so nothing happens on a tap until bind has run.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import com.ixvano.android.dpoint.navigation.deeplink.handler.DeepLinkHandler;
import com.ixvano.android.dpoint.fragment.ShortcutFragment;
import com.ixvano.android.dpoint.result.ResultData;
import com.ixvano.android.dpoint.model.ShortcutItem;
import com.ixvano.android.dpointsdk.view.DisposablePicassoImageView;
import com.ixvano.android.dpointsdk.localinterface.CustomDimensionData;

/**
 * ショートカットを表示する
 */
public class RenewalShortcutView extends FrameLayout {

    private DisposablePicassoImageView image;
    private ZTKIncreaseFontSizeTextView titleView;
    private ShortcutFragment fragment;
    private ShortcutItem shortcut;

    /**
     * コンストラクタ
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    public RenewalShortcutView(final Context context, final AttributeSet attrs) {

        super(context, attrs);
        initView();
    }

    /**
     * レイアウトを表示
     */
    private void initView() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_renewal_shortcut, this, true);
        image = view.findViewById(R.id.iv_renewal_shortcut_image);
        titleView = view.findViewById(R.id.tv_renewal_shortcut_title);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // Taps before bind, or after binding null values, are ignored.
                if (shortcut == null || fragment == null) {
                    return;
                }

                // A fresh analytics event is built on every tap, tagged with the shortcut title as
                // a custom dimension, and handed to the deep link handler rather than sent here.
                AnalyticsInfo event = new AnalyticsInfo(AnalyticsScreen.HOME.getValue(),
                        AnalyticsAction.CLICK_SHORTCUT.getValue(), null);
                event.addCustomDimension(CustomDimensionData.getLinkTitleInstance(shortcut.getTitle()));


                // The URL, the link option and the analytics event are all given to the handler
                // before build(), and then start() runs the built result.
                DeepLinkHandler deepLinkHandler = new DeepLinkHandler(shortcut.getLinkUrl(), fragment);
                deepLinkHandler.setLinkOption(shortcut.getLinkOption());
                deepLinkHandler.setAnalyticsEvent(event);
                deepLinkHandler.build().start();
            }
        });
    }

    /**
     * ショートカットを設定する
     *
     * @param shortcut ショートカット
     * @param fragment ショートカットFragment
     */
    public void bind(final ShortcutItem shortcut, final ShortcutFragment fragment) {

        this.shortcut = shortcut;
        this.fragment = fragment;
        // A non-zero resource ID wins over the URL. Android resource IDs are never 0, so 0 marks
        // an item with no bundled image, and that image is then loaded from its URL.
        if (shortcut.getImageResId() != 0) {
            image.setImageResource(shortcut.getImageResId());
        } else {
            image.loadImage(shortcut.getImageUrl(), true);
        }


        titleView.setTextWithCallback(shortcut.getTitle(), new TitleCallback() {
            @Override
            public void onResult(final String title, final ResultData result) {

            }
        });
    }
}

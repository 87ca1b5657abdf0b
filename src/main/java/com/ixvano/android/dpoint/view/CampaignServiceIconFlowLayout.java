/*
 * Shows a list of drawable resources as fixed-height icons that wrap onto new rows, with a
 * ConstraintLayout Flow helper doing the placement. The constructor builds the Flow once and pins
 * it to this layout's top, left and right. Each setup call rebuilds all icon views and passes
 * their ids to that same Flow.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.ixvano.android.dpoint.R;

import java.util.List;

/**
 * キャンペーンのサービスアイコンを表示するためのコンテンツ
 */
public class CampaignServiceIconFlowLayout extends ConstraintLayout {


    /**
     * フローレイアウト
     */
    private Flow flow;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs
     */
    public CampaignServiceIconFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);


        initFlow(context);
    }

    /**
     * フローにアイコンを表示するViewのインスタンスを生成する
     *
     * @param context コンテキスト
     * @return アイコンを表示するためのView
     */
    private ImageView createIconView(@NonNull final Context context) {


        // アイコンの表示高さ
        int viewHeight = context.getResources().getDimensionPixelSize(R.dimen.campaign_list_renewal_service_icon_height);


        // アイコンを表示するためのViewを生成
        ImageView view = new ImageView(context);
        // Both ConstraintSet.connect and Flow.setReferencedIds address views by id, so each icon
        // needs a generated id rather than View.NO_ID.
        view.setId(View.generateViewId());
        // Height is fixed by the dimension; with adjustViewBounds the wrapped width follows the
        // drawable's aspect ratio at that height.
        view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, viewHeight));
        view.setAdjustViewBounds(true);
        view.setScaleType(ImageView.ScaleType.FIT_XY);


        return view;
    }

    /**
     * フローレイアウトを初期化する
     *
     * @param context コンテキスト
     */
    private void initFlow(@NonNull final Context context) {


        // リソースの取得
        int iconViewSpace = context.getResources().getDimensionPixelSize(R.dimen.campaign_list_renewal_service_icon_space);

        // フローの生成
        flow = new Flow(context);
        flow.setId(View.generateViewId());
        // Width 0, together with the left and right links below, makes the Flow span this layout's
        // width, which is the width rows wrap against.
        flow.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT));
        flow.setHorizontalBias(0.0f);
        flow.setHorizontalGap(iconViewSpace);
        flow.setHorizontalStyle(Flow.CHAIN_PACKED);
        flow.setVerticalBias(0.0f);
        flow.setVerticalGap(iconViewSpace);
        // WRAP_CHAIN starts a new packed row when the next icon no longer fits, using the same gap
        // across and down.
        flow.setWrapMode(Flow.WRAP_CHAIN);


        // フローを自身のViewに追加する
        removeAllViews();
        addView(flow);

        // Cloning keeps the existing constraints, so applyTo only adds the Flow's links to the
        // parent.
        ConstraintSet flowConstraintSet = new ConstraintSet();
        flowConstraintSet.clone(this);
        flowConstraintSet.connect(flow.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        flowConstraintSet.connect(flow.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        flowConstraintSet.connect(flow.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        flowConstraintSet.applyTo(this);
    }

    /**
     * 引数で指定されたリソースIDより生成されるアイコンをレイアウトする
     *
     * @param imageIds 画像のリソースIDのリスト
     */
    public void setup(@NonNull final List<Integer> imageIds) {

        // removeAllViews drops icons left by an earlier setup call but also removes the Flow, so
        // the Flow is re-added at once. Repeated calls therefore never stack icon sets.
        removeAllViews();
        addView(flow);


        ConstraintSet iconConstraintSet = new ConstraintSet();
        // An empty list gives an empty array, so the Flow then references no views.
        int[] referenceIds = new int[imageIds.size()];


        // アイコンを表示するためのViewを生成し、引数で指定された画像を設定して自身のViewに追加する
        for (int index = 0; index < imageIds.size(); ++index) {
            ImageView serviceIconView = createIconView(getContext());
            serviceIconView.setImageResource(imageIds.get(index));
            addView(serviceIconView);

            iconConstraintSet.clone(this);
            iconConstraintSet.connect(serviceIconView.getId(), ConstraintSet.TOP, getId(), ConstraintSet.TOP);
            iconConstraintSet.connect(serviceIconView.getId(), ConstraintSet.LEFT, getId(), ConstraintSet.LEFT);
            iconConstraintSet.applyTo(this);

            referenceIds[index] = serviceIconView.getId();
        }


        // 生成したアイコンのViewをフローのレイアウト対象に設定する
        flow.setReferencedIds(referenceIds);
    }
}

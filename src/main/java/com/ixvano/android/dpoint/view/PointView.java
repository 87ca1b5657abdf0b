/*
 * Shows the member's point balance, a limited-time point balance and a stage icon, all read from
 * the SDK context held by the application instance. Nothing is filled until a caller invokes
 * refresh, which picks one of three outcomes: the full point area, the secret area in its place,
 * or the whole view hidden. refreshPoints fills the point area, makes it visible and makes the
 * secret area gone, and showSecretArea does the reverse. Three values read from layout attributes
 * at construction shape the output: whether to hide rather than show the secret area, the limited
 * area's visibility, and the divider's visibility.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.theme.StageIconFactory;
import com.ixvano.android.dpoint.theme.stage.StageIcon;
import app.util.AppLogger;
import com.ixvano.android.dpointsdk.localinterface.DpointClubLoginStatus;
import com.ixvano.android.dpointsdk.localinterface.DpointClubStageStatus;
import com.ixvano.android.dpointsdk.localinterface.DpointInfoInterface;

import java.util.Locale;

/**
 * ポイント数を表示するViewです。
 * ポイントを表示できない状態では、カスタム属性の設定に応じて非表示またはシークレット表示となります。
 */
public class PointView extends RelativeLayout {

    private static final String logTag = PointView.class.getSimpleName();

    private TextView pointText;
    private ImageView stageIcon;
    private RelativeLayout pointRoot;
    private RelativeLayout pointArea;
    private RelativeLayout secretArea;
    private RelativeLayout limitPointArea;
    private TextView limitPointText;

    private PointViewItemClickListener clickListener;

    /**
     * These defaults stand for the one-argument constructor, which reads no attributes; the
     * attribute-reading constructors fall back to the same values when an attribute is unset.
     */
    private boolean hideWhenUnavailable = true;
    /**
     * Applied to the limited point area only when that area has a value to show, so the layout
     * attribute can still keep it INVISIBLE or GONE.
     */
    private int limitPointVisibility = View.GONE;
    private int dividerVisibility = View.VISIBLE;

    public PointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PointView);

        try {
            // Attributes are read by fixed position in the styleable array: index 2 is the hide
            // flag, 1 the limited area visibility and 0 the divider visibility.
            hideWhenUnavailable = ta.getBoolean(2, true);
            limitPointVisibility = ta.getInt(1, View.GONE);
            dividerVisibility = ta.getInt(0, View.VISIBLE);
        } finally {
            // recycle in finally releases the TypedArray even if a read throws; it must not be
            // touched after this.
            ta.recycle();
        }

        // initView runs after the fields are read because it applies dividerVisibility to the
        // divider at once.
        initView(context);

    }

    public PointView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Same attribute reads as the three-argument constructor, with no default style.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PointView);

        try {
            hideWhenUnavailable = ta.getBoolean(2, true);
            limitPointVisibility = ta.getInt(1, View.GONE);
            dividerVisibility = ta.getInt(0, View.VISIBLE);
        } finally {
            ta.recycle();
        }

        initView(context);

    }

    public PointView(Context context) {
        super(context);

        // No attributes here, so the field initialisers apply: hide when unavailable, limited area
        // gone, divider visible.
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this view as root attaches the layout's children here and returns this
        // view, so the lookups below search this view's own hierarchy.
        View root = LayoutInflater.from(context).inflate(R.layout.view_point, this);
        pointText = (TextView) root.findViewById(R.id.tv_point);
        stageIcon = (ImageView) root.findViewById(R.id.iv_stageIcon);
        pointRoot = (RelativeLayout) root.findViewById(R.id.rl_pointRoot);
        pointArea = (RelativeLayout) root.findViewById(R.id.rl_pointArea);
        secretArea = (RelativeLayout) root.findViewById(R.id.rl_secretArea);

        limitPointArea = (RelativeLayout) root.findViewById(R.id.rl_limitPointArea);
        limitPointText = (TextView) root.findViewById(R.id.tv_limit_point);

        View divider = root.findViewById(R.id.divider);
        //カスタム属性にセットされた値でdividerの表示有無を切り替え
        divider.setVisibility(dividerVisibility);

    }


    /**
     * Any login status other than normal member gets the three-hyphen placeholder in the
     * description colour and the 'none' stage icon. A normal member gets the formatted balance in
     * the primary colour and, when the display flag is set, the icon built by StageIconFactory,
     * otherwise the secret stage icon.
     */
    private void refreshPoints() {
        // Without an SDK context nothing is touched, so the views keep whatever they last showed.
        if (DocomoApplication.getInstance().getSdkContext() == null) {
            AppLogger.error("dpoint", logTag + "DPointSDK is not initialized.");
            return;
        }
        DpointInfoInterface memberInfo = DocomoApplication.getInstance().getSdkContext().getDpointInfo();

        DpointClubLoginStatus status = memberInfo.getLoginStatus();
        DpointClubStageStatus stageInfo = memberInfo.getDpointClubMemberStage();

        //通常ポイント
        Long nomalPoint = memberInfo.getDisplayPointData();

        if (status != DpointClubLoginStatus.LOGIN_WITH_NORMAL_MEMBER) {
            pointText.setText(R.string.default_three_hyphen);
            pointText.setTextColor(ContextCompat.getColor(getContext(), R.color.textColor_normal_description));
        } else {
            // The pattern adds grouping commas and pads to at least three characters: 1234567
            // becomes "1,234,567" and 5 becomes "  5".
            pointText.setText(String.format(Locale.JAPAN, "%1$,3d", nomalPoint));
            pointText.setTextColor(ContextCompat.getColor(getContext(), R.color.textColor_normal_primary));
        }

        //限定ポイント
        Long limitPoint = memberInfo.getTotalLimitedDataOfPointInfo();
        // The limited area appears only for a normal member with a non-zero total; a zero total
        // hides it even when the attribute asks for visible.
        if (limitPoint != 0 && status == DpointClubLoginStatus.LOGIN_WITH_NORMAL_MEMBER) {
            limitPointText.setText(String.format(Locale.JAPAN, "%1$,3d", limitPoint));
            limitPointArea.setVisibility(limitPointVisibility);
        } else {
            limitPointArea.setVisibility(View.GONE);
        }

        if (status != DpointClubLoginStatus.LOGIN_WITH_NORMAL_MEMBER) {
            stageIcon.setImageResource(R.drawable.icon_stagelogo_none_34);
            pointText.setText(R.string.default_three_hyphen);

        } else {
            if (memberInfo.getDisplayFlg()) {
                StageIcon stageIcon1 = new StageIconFactory().create(getContext(), stageInfo);
                // If the factory returns null, the previously set drawable stays in place.
                if (stageIcon1 != null) {
                    stageIcon.setImageDrawable(stageIcon1.getIconDrawable());
                }
            } else {
                stageIcon.setImageResource(R.drawable.icon_stagelogo_secret_34);
            }

        }

        pointArea.setVisibility(VISIBLE);
        secretArea.setVisibility(GONE);
    }

    private void showSecretArea() {

        pointArea.setVisibility(GONE);
        secretArea.setVisibility(VISIBLE);

    }

    /**
     * ポイントのリフレッシュ
     */
    public void refresh() {
        if (DocomoApplication.getInstance().getSdkContext() == null) {
            AppLogger.error("dpoint", logTag + "DPointSDK is not initialized.");
            return;
        }

        DpointInfoInterface memberInfo = DocomoApplication.getInstance().getSdkContext().getDpointInfo();

        // Points are shown when the display flag is set or the user is not logged in at all, in
        // which case refreshPoints shows the placeholder. Example: a logged-in member whose
        // display flag is false gets the view hidden when hideWhenUnavailable is true, otherwise
        // the secret area.
        if (memberInfo.getDisplayFlg() || memberInfo.getLoginStatus() == DpointClubLoginStatus.NON_LOGIN) {
            refreshPoints();
            setVisibility(VISIBLE);
        } else {
            if(hideWhenUnavailable) {
                setVisibility(GONE);
            }
            else {
                showSecretArea();
                setVisibility(VISIBLE);
            }
        }

        // The click handler is attached only here, so taps do nothing until refresh gets past the
        // SDK check; it reads clickListener at tap time, so a listener set later still receives
        // the tap.
        pointRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(v);
                }
            }
        });

    }

    /**
     * May be called before or after refresh; null makes taps do nothing.
     */
    public void setOnItemClickListener(PointViewItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Changes only the background of the tappable root view.
     */
    public void setSelector(int resId) {
        pointRoot.setBackgroundResource(resId);
    }

    /**
     * ポイント表示項目をタップした時に発火するリスナです。
     * {@link PointView}
     */
    public interface PointViewItemClickListener {
        void onItemClick(View v);
    }

}

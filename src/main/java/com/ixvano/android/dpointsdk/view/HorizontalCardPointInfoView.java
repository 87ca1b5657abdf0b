package com.ixvano.android.dpointsdk.view;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.datamanager.DataManager;
import com.ixvano.android.dpointsdk.session.AppSession;
import constant.PointUpdateReason;
import com.ixvano.android.dpointsdk.state.PointInfoState;
import com.ixvano.android.dpointsdk.viewstate.ViewStateHolder;

/**
 * 상단 포인트 정보 ViewGroup.
 * 콜백을 등록하면 세부 View의 이벤트를 받을 수 있다.
 */
public class HorizontalCardPointInfoView extends LinearLayout {

    /**
     * Holds the latest result. refresh() reads only from here.
     */
    private final ViewStateHolder viewState = new ViewStateHolder();

    private Context context;
    private LinearLayout onlineCardArea;
    private ImageView realityMarkImage;
    private LinearLayout totalPointWrap;
    private LinearLayout invisibleArea;
    private TextView totalPointText;
    private LinearLayout invalidLoginArea;

    private PointInfoListener callbacks;

    public HorizontalCardPointInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews(context);

    }

    /**
     * refresh()에서 사용하는 View 바인딩 함수.
     *
     * @param session
     * @param manager
     * @param state 이 View에 표시할 상태
     * */
    private void bindView(@NonNull AppSession session, @NonNull DataManager manager, @NonNull PointInfoState state) {
        // 재연동 마크 set
        realityMarkImage.setImageResource(state.getRealityMarkResId(manager));
        // 포인트 (비)표시. 포인트 숫자 set
        totalPointText.setVisibility(state.getPointVisibility(session, manager));
        // The point text and its wrapper always take the same visibility.
        totalPointWrap.setVisibility(state.getPointVisibility(session, manager));
        invisibleArea.setVisibility(state.getInvisibleAreaVisibility(session, manager));
        totalPointText.setText(state.getPointText(context, manager));
        // 온라인 카드 문구 visible/gone
        onlineCardArea.setVisibility(manager.isOnlineCard() && state != PointInfoState.INVALID ? VISIBLE : GONE);
        //로그인 문구 표시/비표시
        invalidLoginArea.setVisibility(state.getLoginAreaVisibility());
    }

    /**
     * ViewStateHolder의 현재 상태로 View를 업데이트한다.
     */
    private void refresh() {
        PointInfoState state = viewState.getState();
        // Nothing is bound until a state has been recorded.
        if (state == null) {
            return;
        }
        AppSession session = AppSession.getInstance();
        DataManager manager = session.getDataManager();
        if (manager == null) {
            return;
        }
        bindView(session, manager, state);
    }

    /**
     * <p>
     * 클래스 생성될 때 화면에 보여지는 View 관련 리스너 등록, 초기 상태 설정.</p>
     *
     * @param context
     */
    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns this view, so the lookups below search this
        // view's children.
        View view = inflater.inflate(R.layout.view_horizontal_card_point_info, this, true);

        this.context = context;

        // d포인트 온라인 카드 안내문구
        onlineCardArea = view.findViewById(R.id.ll_description_d_point_online_card);
        // Only the logo click checks for a missing listener. The other clicks expect setCallbacks
        // to have been called before the user taps.
        onlineCardArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.onOnlineCardClick();
            }
        });


        // 재연동 마크
        realityMarkImage = view.findViewById(R.id.iv_horizontal_card_reality_mark);
        realityMarkImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.onRealityMarkClick();

            }
        });

        // 포인트
        totalPointWrap = view.findViewById(R.id.ll_horizontal_card_total_point_wrap);

                // 포인트 비표시 눈 마크
                view.findViewById(R.id.iv_horizontal_card_eye_mark).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callbacks.onEyeMarkClick();
                    }
                });
                // ~~~P 비표시 중
                invisibleArea = view.findViewById(R.id.ll_horizontal_card_point_invisible_area);
                // ~~~P 비표시 중 눈 마크
                view.findViewById(R.id.iv_horizontal_card_eye_mark_invisible).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The eye mark reports false and the hidden-point text reports true.
                        callbacks.onEyeToggle(false);
                    }
                });
                view.findViewById(R.id.tv_horizontal_card_point_invisible).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callbacks.onEyeToggle(true);
                    }
                });
                // 포인트 숫자 text
                totalPointText = view.findViewById(R.id.tv_horizontal_card_total_point);

            view.findViewById(R.id.ll_point_click_area).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    callbacks.onPointClick();
                }
            });

        // 로그인 요청 필요
        invalidLoginArea = view.findViewById(R.id.ll_horizontal_card_invalid_login);
        view.findViewById(R.id.ll_horizontal_card_point_error).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The point error area reports false and the login area reports true.
                callbacks.onLoginAreaClick(false);
            }
        });
        view.findViewById(R.id.ll_horizontal_card_login_area).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.onLoginAreaClick(true);
            }
        });

        ImageView dLogo = view.findViewById(R.id.iv_horizontal_card_d_logo);
        dLogo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callbacks != null) {
                    callbacks.onDLogoClick();
                }
            }
        });
        // At construction no listener is set yet, so the first state is bound with points treated
        // as not shown.
        PointUpdateReason initialStatus = getInitialResultCode();
        showResult(initialStatus, null);


    }

    @Nullable
    private PointUpdateReason getInitialResultCode() {
        DataManager dataManager = AppSession.getInstance().getDataManager();
        if (dataManager == null) {
            return null;
        }
        // The code is set only when the current club number differs from the saved one. Otherwise
        // no code is passed.
        if (!TextUtils.equals(dataManager.getClubNumber(false), dataManager.getSavedClubNumber())) {
            return PointUpdateReason.CLUB_NUMBER_CHANGED;
        }
        return null;
    }

    /**
     * 결과를 ViewStateHolder에 반영하고 View를 갱신한다.
     */
    public void showResult(@Nullable PointUpdateReason code, @Nullable Boolean isShow) {
        DataManager manager = AppSession.getInstance().getDataManager();
        // 포인트 값이 없으면 "0"으로 기록한다.
        if (manager != null && !manager.hasPoint()) {
            manager.setPoint("0");
        }
        if (isShow == null) {
            // With no explicit value, the listener decides. Without a listener the points count as
            // not shown.
            isShow = callbacks != null && callbacks.isPointShown();
        }
        // elapsedRealtime is monotonic, so the recorded time is not affected by wall clock
        // changes.
        viewState.update(code, SystemClock.elapsedRealtime(), isShow);
        refresh();
    }

    /*
    * 이 View를 사용하는 쪽에서 구현 및 등록하는 리스너.
    * View의 이벤트를 알리기 위해서 사용된다.
    *  */
    public interface PointInfoListener {
        // 포인트 눈 마크 클릭
        void onEyeMarkClick();

        // 포인트 비표시 중 영역 클릭. true -> 문구, false -> 눈 마크
        void onEyeToggle(boolean show);

        // 포인트 클릭
        void onPointClick();


        // 온라인 카드 안내 문구 클릭
        void onOnlineCardClick();

        // 재연동 Mark 클릭
        void onRealityMarkClick();

        // true -> 로그인 영역 클릭, false -> 포인트 에러 영역 클릭
        void onLoginAreaClick(boolean isUrlClick);


        // D Point Logo 클릭
        void onDLogoClick();

        boolean isPointShown();

    }

    /**
     * 상단부의 클릭 이벤트를 받을 리스너 설정.
     *
     * @param listener
     */
    public void setCallbacks(@NonNull PointInfoListener listener) {
        this.callbacks = listener;
    }

}

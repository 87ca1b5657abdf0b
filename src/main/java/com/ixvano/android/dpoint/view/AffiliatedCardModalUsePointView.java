/*
 * Modal input for choosing how many points to use: either all points or a typed amount. The view
 * watches its own text field and reformats each edit with thousands separators and at most eight
 * digits, keeping the cursor in place. It tells a listener whether the current choice is usable.
 * setUpViews must run before other calls, because the child views are looked up there and stay
 * null until then. useAllSelected has three states: null means nothing is chosen yet, TRUE means
 * all points, and FALSE means a typed amount.
 */
package com.ixvano.android.dpoint.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.enumerate.CardInfo;

import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.TrackingLabel;

import java.util.Locale;

public class AffiliatedCardModalUsePointView extends LinearLayout implements TextWatcher {


    private View useAllPointButton;
    private View usePointButton;
    private ImageView allPointIcon;
    private ImageView usePointIcon;
    private TextView allPointText;
    private TextView usePointText;
    private EditText usePointInput;
    /**
     * Last text written by afterTextChanged, used to detect no-op changes, undo over-long input
     * and work out the cursor shift.
     */
    private String lastText = "";
    /**
     * Cursor position captured just before each edit, before any separators are added.
     */
    private int selectionStart;

    public AffiliatedCardModalUsePointView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        selectionStart = usePointInput.getSelectionStart();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Empty input or a lone comma clears the field. The ten-character check matches the longest
     * result, since eight digits format as "12,345,678". Otherwise separators are stripped, the
     * digits cut to eight, and the number regrouped, so "123456789" becomes "12,345,678". Text
     * that does not parse as a number reverts to lastText.
     */
    private String formatPoint(String text) {
        if (TextUtils.isEmpty(text) || TextUtils.equals(",", text)) {
            text = "";
        } else if (lastText.length() == 10 && text.length() > 10) {
            // 最大値を超えていたら入力前の文字列を返す
            return lastText;
        } else {
            text = text.replaceAll(",", "");
            if (text.length() > 8) {
                text = text.substring(0, 8);
            }

            try {
                text = String.format(Locale.JAPAN, "%,d", Long.valueOf(text));
            } catch (NumberFormatException e) {
                text = lastText;
            }
        }

        return text;
    }

    @Override
    public void afterTextChanged(Editable s) {

        String text = s.toString();
        // Also ends the callback that replace below would trigger, though the listener is removed
        // first anyway.
        if (TextUtils.equals(lastText, text)) {
            return;
        }

        // Detached while the text is rewritten so replace does not call back into this watcher;
        // reattached at the end.
        usePointInput.removeTextChangedListener(this);

        String formatText = formatPoint(text);

        s.replace(0, s.length(), formatText);

        // カーソル制御(カンマが増えた分だけズレを修正する)
        if (selectionStart != lastText.length() && selectionStart != 0) {
            int moveSelection = selectionStart - lastText.length();
            // Example: lastText "1,234" with the cursor at 3, typing "5" gives "12,534"; the shift
            // is 3 - 5 = -2, so the cursor goes to 6 - 2 = 4, right after the new digit.
            int index = formatText.length() - Math.abs(moveSelection);
            usePointInput.setSelection(Math.max(0, index));
        }

        // Only typed-amount mode reports input changes; in all-points mode the choice stays valid
        // regardless of the text.
        if (listener != null && useAllSelected == Boolean.FALSE) {
            listener.onUsePointStateChanged(!TextUtils.isEmpty(formatText));
        }

        lastText = formatText;

        usePointInput.addTextChangedListener(this);
    }


    private String getUsePointImpl() {
        if (null == usePointInput) {
            return null;
        }
        return usePointInput.getText().toString();
    }

    /**
     * Returns null when all points is chosen; otherwise the comma-formatted text, which may be
     * empty, or null before setUpViews.
     */
    public String getUsePoint() {
        if (useAllSelected == Boolean.TRUE) {
            return null;
        }
        return getUsePointImpl();
    }

    /**
     * Read only with ==. That works because boxing uses Boolean.valueOf, which returns the shared
     * TRUE and FALSE instances.
     */
    private Boolean useAllSelected = null;

    private void setUseAll(final boolean value) {
        // Repeated taps on the same choice neither redraw nor notify.
        if (useAllSelected == Boolean.valueOf(value)) {
            return;
        }

        useAllSelected = value;
        updateViews();

        if (listener == null) {
            return;
        }

        // The choice is valid when all points is chosen or when a typed amount is present.
        listener.onUsePointStateChanged(value || !TextUtils.isEmpty(getUsePointImpl()));
    }

    /**
     * In the null state both icons show unselected and both buttons show inactive, but both labels
     * keep the active text color.
     */
    private void updateViews() {
        allPointIcon.setImageResource(useAllSelected == Boolean.TRUE ?
                R.drawable.affiliated_card_modal_button_selected
                :
                R.drawable.affiliated_card_modal_button_unselected);

        usePointIcon.setImageResource(useAllSelected == null || useAllSelected == Boolean.TRUE ?
                R.drawable.affiliated_card_modal_button_unselected
                :
                R.drawable.affiliated_card_modal_button_selected);

        useAllPointButton.setBackground(ContextCompat.getDrawable(getContext(),
                useAllSelected == Boolean.TRUE ?
                        R.drawable.btn_affiliated_card_use_active
                        :
                        R.drawable.btn_affiliated_card_use_inactive));

        usePointButton.setBackground(ContextCompat.getDrawable(getContext(),
                useAllSelected == null || useAllSelected == Boolean.TRUE ?
                        R.drawable.btn_affiliated_card_use_inactive
                        :
                        R.drawable.btn_affiliated_card_use_active));

        allPointText.setTextColor(ContextCompat.getColor(getContext(),
                useAllSelected != null && useAllSelected != Boolean.TRUE ?
                        R.color.affiliated_card_modal_use_button_inactive_text
                        :
                        R.color.affiliated_card_modal_use_button_active_text));
        usePointText.setTextColor(ContextCompat.getColor(getContext(),
                useAllSelected == Boolean.TRUE ?
                        R.color.affiliated_card_modal_use_button_inactive_text
                        :
                        R.color.affiliated_card_modal_use_button_active_text));
    }

    /**
     * Receives whether the current selection can be submitted.
     */
    public interface UsePointListener {
        void onUsePointStateChanged(final boolean validUsePoint);
    }

    private UsePointListener listener = null;

    public void setListener(final UsePointListener listener) {
        this.listener = listener;
    }

    public void setUpViews(final CardInfo card) {
        useAllPointButton = findViewById(R.id.rl_use_all_point_button);
        useAllPointButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUseAll(true);
                setKeyBoardVisibility(false);
                DocomoApplication.getInstance().sendAnalytics(new AnalyticsInfo(
                        card.getAnalyticsCategory().getCategoryName(), AnalyticsAction.CLICK_USAGE.getValue(),
                        TrackingLabel.ALL_POINTS.getValue()));
            }
        });

        usePointButton = findViewById(R.id.rl_use_point_button);
        usePointButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the keyboard before switching mode, so the listener is notified after the
                // field becomes focusable.
                setKeyBoardVisibility(true);
                setUseAll(false);
                DocomoApplication.getInstance().sendAnalytics(new AnalyticsInfo(
                        card.getAnalyticsCategory().getCategoryName(), AnalyticsAction.CLICK_USAGE.getValue(),
                        TrackingLabel.INPUT_POINTS.getValue()));
            }
        });

        allPointIcon = findViewById(R.id.iv_icon_all_point_select);
        usePointIcon = findViewById(R.id.iv_icon_use_point_select);
        allPointText = findViewById(R.id.tv_use_all_point);
        usePointText = findViewById(R.id.tv_use_point);
        usePointInput = findViewById(R.id.et_use_point);
        // Not focusable until a tap or the use-point button calls setKeyBoardVisibility(true).
        usePointInput.setFocusable(false);
        usePointInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setKeyBoardVisibility(true);
                setUseAll(false);
            }
        });
        // Added after all child views are assigned, since the watcher callbacks use usePointInput.
        usePointInput.addTextChangedListener(this);
        updateViews();
    }

    /**
     * Toggles the field's focusability and requests focus, then shows or hides the soft keyboard.
     * If no input method service is available, only the focus changes apply.
     */
    public void setKeyBoardVisibility(boolean visibility) {
        usePointInput.setFocusableInTouchMode(visibility);
        usePointInput.setFocusable(visibility);
        usePointInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (visibility) {
            imm.showSoftInput(usePointInput, 0);
        } else {
            imm.hideSoftInputFromWindow(usePointInput.getWindowToken(), 0);
        }
    }
}

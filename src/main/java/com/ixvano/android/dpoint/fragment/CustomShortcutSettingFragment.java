/*
 * Lets the user switch the custom shortcut feature on or off and edit the list of shortcuts shown
 * beneath the switch. The list comes from the view model's LiveData, and each update is loaded
 * into one adapter that is created in onCreate and attached to the list in onViewCreated. The
 * switch state is read from and written to PermissionStore. On every pause the adapter saves its
 * shortcuts and the updated flag is set.
 */
package com.ixvano.android.dpoint.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.adapter.CustomShortcutAdapter;
import com.ixvano.android.dpoint.analytics.TrackingLabel;
import com.ixvano.android.dpoint.analytics.AnalyticsInfo;
import com.ixvano.android.dpoint.analytics.AnalyticsAction;
import com.ixvano.android.dpoint.analytics.AnalyticsScreen;
import com.ixvano.android.dpoint.application.DocomoApplication;
import com.ixvano.android.dpoint.data.PermissionStore;
import com.ixvano.android.dpoint.data.CustomShortcutItem;
import com.ixvano.android.dpoint.util.SettingsUtils;
import com.ixvano.android.dpoint.viewmodel.CustomShortcutViewModel;

import java.util.LinkedList;
import java.util.List;

/**
 * The switch row and its list visibility always change together, so the list is shown only while
 * the feature is on.
 */
public class CustomShortcutSettingFragment extends AnalyticsFragment {
    /** アダプター */
    private CustomShortcutAdapter shortcutAdapter;
    /** 表示中のショートカットの監視 */
    private final Observer<List<CustomShortcutItem>> shortcutsObserver = new Observer<List<CustomShortcutItem>>() {
        @Override
        public void onChanged(final List<CustomShortcutItem> newShortcuts) {
            // A null update becomes an empty list, and the adapter is set again on each update so
            // every row is rebound.
            final List<CustomShortcutItem> shortcuts = newShortcuts == null ? new LinkedList<CustomShortcutItem>(): newShortcuts;
            shortcutAdapter.setShortcuts(shortcuts);
            final RecyclerView shortcutList = getView().findViewById(R.id.rv_custom_shortcuts);
            shortcutList.setAdapter(shortcutAdapter);
        }
    };

    @Override
    public void onAttach(final Context context) {
        // The analytics screen is set before the parent's attach logic runs.
        setAnalyticsScreen(AnalyticsScreen.CUSTOM_SHORTCUT_SETTING);
        super.onAttach(context);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Context context = getContext();
        // Without a context, the adapter is not created and no observer is registered.
        if (context == null) {
            // 表示対象外
            return;
        }
        shortcutAdapter = new CustomShortcutAdapter(context);

        // ショートカット一覧を表示
        final ViewModelProvider modelProvider = new ViewModelProvider(this);
        final CustomShortcutViewModel shortcutViewModel = modelProvider.get(CustomShortcutViewModel.class);
        shortcutViewModel.getLiveData().observe(this, shortcutsObserver);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_custom_shortcut_setting, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving happens on every pause, and the updated flag is set even if nothing was changed.
        shortcutAdapter.saveShortcuts();
        if (getContext() != null) {
            SettingsUtils.setCustomShortcutUpdated(getContext(), true);
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Context context = getContext();
        if (context == null)  {
            return;
        }
        final PermissionStore settings = new PermissionStore(context);
        final SwitchCompat shortcutSwitch = (SwitchCompat) view.findViewById(R.id.sc_custom_shortcut_setting);
        final RecyclerView shortcutList = (RecyclerView) view.findViewById(R.id.rv_custom_shortcuts);
        // The initial switch state comes from the stored setting, and the list is hidden when it
        // is off.
        shortcutSwitch.setChecked(settings.isCustomShortcutEnabled());
        shortcutList.setVisibility(shortcutSwitch.isChecked() ? View.VISIBLE : View.GONE);
        // Taps on the whole row flip the switch in code rather than through the switch's own
        // toggle.
        view.findViewById(R.id.fl_custom_shortcut_setting).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // タップ処理
                        final boolean onSwitch = !shortcutSwitch.isChecked();
                        shortcutSwitch.setChecked(onSwitch);
                        // The label records the state after the tap, ON or OFF.
                        final AnalyticsInfo analyticsEvent = new AnalyticsInfo(AnalyticsScreen.CUSTOM_SHORTCUT_SETTING.getValue(), AnalyticsAction.CLICK_CUSTOM_SHORT_CUT_SWITCH.getValue(), (onSwitch ? TrackingLabel.ON : TrackingLabel.OFF).getValue());
                        DocomoApplication.getInstance().sendAnalytics(analyticsEvent);
                        // The new state is persisted right away, so it survives leaving the screen
                        // without relying on onPause.
                        settings.setCustomShortcutEnabled(onSwitch);
                        shortcutList.setVisibility(onSwitch ? View.VISIBLE : View.GONE);

                    }
                }
        );

        shortcutAdapter.attachRecyclerView(shortcutList);
    }
}

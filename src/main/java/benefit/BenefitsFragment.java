package benefit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.widget.recyclerview.data.MissionData;
import com.ixvano.android.dpoint.widget.recyclerview.data.MissionWeldeTorData;

/**
 * 特典画面: the benefit a mission or stamp card gave (mission name, reward), shown full screen over
 * the screen that played the acquisition animation. Closing it (button or back) finishes that
 * screen with {@code RESULT_OK} and the screen id to go back to as the result extra
 * {@link #KEY_SCREEN_ID}.
 */
public class BenefitsFragment extends DialogFragment {

    /** Argument: the mission whose benefit is shown ({@link MissionData}). */
    public static final String KEY_MISSION_DATA = "key.mission.mission_data";
    /** Argument and result extra: the screen id (tab) to go back to. */
    public static final String KEY_SCREEN_ID = "acquired.benefits.back.key.screen.bundle.key.activity";

    /**
     * @param missionData      the mission whose benefit is shown, may be null
     * @param selectedScreenId screen id to go back to, may be null
     * @return the fragment
     */
    public static BenefitsFragment newInstance(@Nullable final MissionData missionData,
                                               @Nullable final String selectedScreenId) {
        final BenefitsFragment fragment = new BenefitsFragment();
        final Bundle args = new Bundle();
        args.putParcelable(KEY_MISSION_DATA, missionData);
        args.putString(KEY_SCREEN_ID, selectedScreenId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * @param weldeTorData the stamp card whose benefit is shown, may be null
     * @param screenId     screen id to go back to, may be null
     * @return the fragment
     */
    public static BenefitsFragment newInstance(@Nullable final MissionWeldeTorData weldeTorData,
                                               @Nullable final String screenId) {
        return newInstance(weldeTorData != null ? new MissionData().copyFromWeldeTor(weldeTorData) : null, screenId);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(requireContext(), android.R.style.Theme_Material_Light_NoActionBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_benefits);
        bind(dialog.findViewById(android.R.id.content));
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    private void bind(final View root) {
        final MissionData missionData = getArguments() != null ? getArguments().getParcelable(KEY_MISSION_DATA) : null;
        final TextView name = root.findViewById(R.id.tv_benefits_mission_name);
        final TextView reward = root.findViewById(R.id.tv_benefits_reward);
        if (missionData != null) {
            name.setText(missionData.getMissionName());
            // The reward's title where the mission has one, else its point total.
            reward.setText(!TextUtils.isEmpty(missionData.getRewardTitle())
                    ? missionData.getRewardTitle() : missionData.getTotalRewardPointText());
        }
        root.findViewById(R.id.btn_benefits_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                close();
            }
        });
    }

    @Override
    public void onCancel(@NonNull final android.content.DialogInterface dialog) {
        super.onCancel(dialog);
        close();
    }

    /** Finishes the host screen with the screen id to go back to. */
    private void close() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        final Intent result = new Intent();
        result.putExtra(KEY_SCREEN_ID, getArguments() != null ? getArguments().getString(KEY_SCREEN_ID) : null);
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }
}

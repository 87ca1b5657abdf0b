package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.activity.CardDesignSelectActivity;
import com.ixvano.android.dpointsdk.datamanager.DataManager;
import com.ixvano.android.dpointsdk.datamodel.CardDesignPreferenceData;

import java.util.ArrayList;
import java.util.List;

import presenter.CardDesignSelectView;
import session.UserSession;

/**
 * The card design setting: the saved design, the one picked now, "Change" to pick from the store's
 * designs and "Save" to keep the picked one. A store without designs gets the error; saving
 * without a change counts as cancelled.
 */
public class CardDesignFragment extends Fragment {
    private TextView designText;
    private String selectedDesign;
    private boolean selectable = true;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sdk_fragment_card_design, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        designText = view.findViewById(R.id.tv_card_design_selected);
        selectedDesign = currentDesign();
        view.findViewById(R.id.btn_card_design_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openList();
            }
        });
        view.findViewById(R.id.btn_card_design_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        updateView();
    }

    private static String currentDesign() {
        final UserSession session = UserSession.getInstance();
        return session != null ? session.getCardDesignSetting() : null;
    }

    private ArrayList<String> designs() {
        final ArrayList<String> ids = new ArrayList<>();
        final List<CardDesignPreferenceData> list = new DataManager(requireContext()).getCardDesignListV2();
        if (list != null) {
            for (CardDesignPreferenceData design : list) {
                if (design.getId() != null) {
                    ids.add(design.getId());
                }
            }
        }
        return ids;
    }

    private void openList() {
        if (!selectable) {
            return;
        }
        final ArrayList<String> designs = designs();
        if (designs.isEmpty()) {
            ((CardDesignSelectView) requireActivity()).showErrorDialog(new DataManager(requireContext()).getSelectedStoreId());
            return;
        }
        ((CardDesignSelectActivity) requireActivity()).addSelectFragment(designs, selectedDesign, currentDesign());
    }

    private void save() {
        final UserSession session = UserSession.getInstance();
        final CardDesignSelectView screen = (CardDesignSelectView) requireActivity();
        if (session != null && selectedDesign != null && !selectedDesign.equals(currentDesign())
                && session.restoreCardDesignSetting(selectedDesign)) {
            screen.showNoticeDialog();
        } else {
            screen.showCancelDialog();
        }
    }

    /** Forgets the design picked now: the saved one is shown again. */
    public void reset() {
        selectedDesign = currentDesign();
        if (designText != null) {
            updateView();
        }
    }

    /** @param selectable whether "Change" opens the list (off while a list is being removed) */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /** @param thumbnail the design picked now */
    public void setSelectedDesign(String thumbnail) {
        selectedDesign = thumbnail;
    }

    /** Shows the picked design; the list can be opened again. */
    public void updateView() {
        designText.setText(selectedDesign != null ? selectedDesign : getString(R.string.dpointsdk_card_design_default));
        selectable = true;
    }
}

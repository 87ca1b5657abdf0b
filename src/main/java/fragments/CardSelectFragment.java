package fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixvano.android.dpointsdk.R;

import java.util.ArrayList;

import presenter.CardDesignSelectView;

/**
 * The list of card designs to pick from; the picked design goes to the card design screen
 * ({@link CardDesignSelectView#onDesignSelected(String)}). The design picked so far is checked,
 * the saved one is marked.
 */
public class CardSelectFragment extends DialogFragment {
    private static final String ARG_THUMBNAILS = "thumbnails";
    private static final String ARG_SELECTED = "selected";
    private static final String ARG_CURRENT = "current";

    /**
     * @param thumbnails   the designs
     * @param selectedType the design picked so far
     * @param currentType  the saved design
     * @return the list
     */
    public static CardSelectFragment newInstance(ArrayList<String> thumbnails, String selectedType, String currentType) {
        final Bundle args = new Bundle();
        args.putStringArrayList(ARG_THUMBNAILS, thumbnails);
        args.putString(ARG_SELECTED, selectedType);
        args.putString(ARG_CURRENT, currentType);
        final CardSelectFragment fragment = new CardSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ArrayList<String> thumbnails = requireArguments().getStringArrayList(ARG_THUMBNAILS);
        final String selected = requireArguments().getString(ARG_SELECTED);
        final String current = requireArguments().getString(ARG_CURRENT);
        final String[] labels = new String[thumbnails.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = thumbnails.get(i).equals(current)
                    ? getString(R.string.dpointsdk_card_design_current, thumbnails.get(i)) : thumbnails.get(i);
        }
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.dpointsdk_card_design_select_title)
                .setSingleChoiceItems(labels, thumbnails.indexOf(selected), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (getActivity() instanceof CardDesignSelectView) {
                            ((CardDesignSelectView) getActivity()).onDesignSelected(thumbnails.get(which));
                        }
                    }
                })
                .create();
    }
}

/*
 * Shows one coupon full screen at the counter, then reports back and closes its screen.
 * newInstance stores the result key and a parcelable CouponPresentationData in the fragment
 * arguments. onCreate switches the dialog to a full-screen, title-less style. onCreateView fills
 * each view's text and visibility from the data's header, description, image and terms parts, and
 * shows the presentation start time from CouponPresentationManager. The close button calls
 * dismiss, which leads to onDismiss: it sets a fragment result holding the coupon id on the parent
 * fragment manager, then finishes the hosting activity.
 */
package com.ixvano.android.dpoint.dialog;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.data.CouponPresentationData;
import com.squareup.picasso.Picasso;

import com.ixvano.android.dpoint.manager.CouponPresentationManager;

/**
 * The coupon shown full screen at the counter: usage type, name, usage explanation, usage image
 * and coupon number, terms, and the time the presentation started. Closing it reports the coupon
 * id as a fragment result under the screen name given, and closes the hosting screen.
 */
public class CouponPresentationDialogFragment extends DialogFragment {

    /** Argument: the key the result is set under. */
    private static final String ARG_RESULT_KEY = "arg_result_key";
    /** Argument: the coupon shown. */
    private static final String ARG_PRESENTATION_DATA = "arg_presentation_data";
    /** Result: the id of the coupon that was presented. */
    public static final String RESULT_COUPON_ID = "result_coupon_id";

    /**
     * @param resultKey        the key the result is set under (the calling screen's name)
     * @param presentationData the coupon shown
     * @return a new dialog
     */
    public static CouponPresentationDialogFragment newInstance(final String resultKey,
                                                               final CouponPresentationData presentationData) {
        // The key and data go into the arguments rather than fields, so the framework restores
        // them when it recreates the fragment.
        final CouponPresentationDialogFragment fragment = new CouponPresentationDialogFragment();
        final Bundle args = new Bundle();
        args.putString(ARG_RESULT_KEY, resultKey);
        args.putParcelable(ARG_PRESENTATION_DATA, presentationData);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The style has to be set here, before the dialog is built, or the full-screen theme is not
     * applied.
     */
    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_coupon_presentation, container, false);
        final CouponPresentationData data = requireArguments().getParcelable(ARG_PRESENTATION_DATA);
        // Without data, the inflated layout is returned unfilled and the close button gets no
        // listener.
        if (data == null) {
            return view;
        }
        final TextView usageType = view.findViewById(R.id.tv_presentation_usage_type);
        usageType.setText(data.getHeaderData().getUsageTypeText());
        usageType.setVisibility(data.getHeaderData().getVisibility());

        ((TextView) view.findViewById(R.id.tv_presentation_coupon_name))
                .setText(data.getDescriptionData().getCouponNameNew());
        final TextView explanation = view.findViewById(R.id.tv_presentation_usage_explanation);
        explanation.setText(data.getDescriptionData().getUsageExplanation());
        explanation.setVisibility(data.getDescriptionData().getUsageVisibility());

        // Each part of the data also supplies its own visibility, so the data, not this method,
        // decides which rows appear.
        view.findViewById(R.id.ll_presentation_coupon_info).setVisibility(data.getImageData().getCouponInfoVisibility());
        final ImageView image = view.findViewById(R.id.iv_presentation_usage_image);
        image.setVisibility(data.getImageData().getImageVisibility());
        // The visibility read here is the one just set above, so the image is fetched only when
        // the data makes it visible.
        if (image.getVisibility() == View.VISIBLE) {
            Picasso.get().load(data.getImageData().getUsageImageUrlOrEmpty()).into(image);
        }
        final TextView number = view.findViewById(R.id.tv_presentation_coupon_number);
        // The coupon number text is built by the data object, which needs a Context.
        number.setText(data.getImageData().buildCouponNumberText(requireContext()));
        number.setVisibility(data.getImageData().getCodeTitleVisibility());

        final TextView terms = view.findViewById(R.id.tv_presentation_terms);
        terms.setText(data.getTermsData().getTerms());
        terms.setVisibility(data.getTermsData().getTermsVisibility());

        ((TextView) view.findViewById(R.id.tv_presentation_start_time)).setText(
                DateFormat.format("yyyy/MM/dd HH:mm:ss", CouponPresentationManager.getPresentationStartTime()));

        // dismiss() leads to onDismiss, which sends the result and closes the screen.
        view.findViewById(R.id.btn_presentation_close).setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public void onDismiss(@NonNull final android.content.DialogInterface dialog) {
        super.onDismiss(dialog);
        // Both values are read again from the arguments, because this can run on a recreated
        // instance.
        final String resultKey = requireArguments().getString(ARG_RESULT_KEY);
        final CouponPresentationData data = requireArguments().getParcelable(ARG_PRESENTATION_DATA);
        // The result is skipped when there is no key, when the fragment is no longer added, or
        // when the parent manager has saved its state. The coupon id is null when the data is
        // missing.
        if (resultKey != null && isAdded() && !getParentFragmentManager().isStateSaved()) {
            final Bundle result = new Bundle();
            result.putString(RESULT_COUPON_ID, data != null ? data.getCouponId() : null);
            getParentFragmentManager().setFragmentResult(resultKey, result);
        }
        // The hosting screen exists only to show this dialog.
        final FragmentActivity activity = getActivity();
        // During a configuration change the activity is not finished, so a rotation keeps the
        // screen open.
        if (activity != null && !activity.isChangingConfigurations()) {
            activity.finish();
        }
    }
}

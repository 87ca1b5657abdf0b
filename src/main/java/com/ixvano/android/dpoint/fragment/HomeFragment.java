package com.ixvano.android.dpoint.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixvano.android.dpoint.R;
import com.ixvano.android.dpoint.listener.StartUpListener;

import java.io.File;

/**
 * The start screen's terms agreement: the simple terms page ({@code app_simple.html} in the app's
 * files) is shown when present; "agree" tells the start screen ({@link StartUpListener#onAgreed()}).
 */
public class HomeFragment extends Fragment {

    /** The simple terms page in the app's files. */
    private static final String SIMPLE_HTML = "app_simple.html";

    /**
     * @return a new agreement screen
     */
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final StartUpListener listener = getActivity() instanceof StartUpListener ? (StartUpListener) getActivity() : null;
        final WebView terms = view.findViewById(R.id.wv_home_terms);
        if (listener != null && listener.isSimpleHtmlPresent()) {
            terms.setVisibility(View.VISIBLE);
            terms.loadUrl(new File(requireContext().getFilesDir(), SIMPLE_HTML).toURI().toString());
        } else {
            terms.setVisibility(View.GONE);
        }
        view.findViewById(R.id.btn_home_agree).setOnClickListener(v -> {
            if (listener != null) {
                listener.onAgreed();
            }
        });
    }
}

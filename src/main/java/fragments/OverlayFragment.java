package fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixvano.android.dpointsdk.activity.CardActivity;

/**
 * A dimming layer over the card; a tap on it removes it
 * ({@link CardActivity#removeOverlayFragment()}).
 */
public class OverlayFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View layer = new View(inflater.getContext());
        layer.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof CardActivity) {
                    ((CardActivity) getActivity()).removeOverlayFragment();
                }
            }
        });
        return layer;
    }
}

/*
 * Binds a media layout whose root is a ConstraintLayout to typed references for its child views,
 * each looked up once by id. Callers either inflate the layout through one of the inflate
 * overloads or pass an already inflated root to bind. Both paths end in bind, which either returns
 * a binding with every required view found or throws, naming the first missing id. Fields are
 * final and set once in the private constructor, so a binding never changes after creation, and
 * optionalView is the only reference that can be null.
 */
package app.binding;

import app.sydador.ad.IdResources;
import app.sydador.ad.LayoutIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixvano.android.sydador.sdk.infrastructure.platform.sydador.video.layout.ExpandMediaLayout;

public final class MediaLayoutBinding {
    /**
     * Kept private and exposed through getRoot; it is the same object as container.
     */
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final ImageView imageOne;
    @NonNull
    public final ImageView imageTwo;
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final ExpandMediaLayout expandMedia;
    @NonNull
    public final ImageView imageThree;
    @NonNull
    public final AppCompatTextView titleText;
    @Nullable
    public final View optionalView;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final ImageView imageFour;
    @NonNull
    public final ConstraintLayout innerContainer;

    /**
     * Private: bind is the only place that creates instances, and it does so only after checking
     * each required view.
     */
    private MediaLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageOne,
                               @NonNull ImageView imageTwo, @NonNull ConstraintLayout container,
                               @NonNull ExpandMediaLayout expandMedia, @NonNull ImageView imageThree,
                               @NonNull AppCompatTextView titleText, @Nullable View optionalView,
                               @NonNull ProgressBar progressBar, @NonNull ImageView imageFour,
                               @NonNull ConstraintLayout innerContainer) {
        this.rootView = rootView;
        this.imageOne = imageOne;
        this.imageTwo = imageTwo;
        this.container = container;
        this.expandMedia = expandMedia;
        this.imageThree = imageThree;
        this.titleText = titleText;
        this.optionalView = optionalView;
        this.progressBar = progressBar;
        this.imageFour = imageFour;
        this.innerContainer = innerContainer;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MediaLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToRoot false and adds the view itself, so the value bound is the
     * inflated root rather than the parent. Passing parent still lets the inflater build layout
     * params for it.
     */
    @NonNull
    public static MediaLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.mediaLayout, parent, false);
        // A true attachToParent needs a non-null parent, otherwise addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MediaLayoutBinding bind(@NonNull View rootView) {
        // id always holds the last id looked up, so when a lookup returns null the exception at
        // the end names exactly that view. For example, if imageOne and imageTwo exist but
        // expandMedia does not, id is IdResources.expandMedia when the checks fall through.
        int id = IdResources.imageOne;
        ImageView imageOne = (ImageView) rootView.findViewById(id);
        if (imageOne != null) {
            id = IdResources.imageTwo;
            ImageView imageTwo = (ImageView) rootView.findViewById(id);
            if (imageTwo != null) {
                // The root itself serves as container, so rootView must be a ConstraintLayout or
                // this cast throws ClassCastException.
                ConstraintLayout container = (ConstraintLayout) rootView;
                id = IdResources.expandMedia;
                ExpandMediaLayout expandMedia = (ExpandMediaLayout) rootView.findViewById(id);
                if (expandMedia != null) {
                    id = IdResources.imageThree;
                    ImageView imageThree = (ImageView) rootView.findViewById(id);
                    if (imageThree != null) {
                        id = IdResources.titleText;
                        AppCompatTextView titleText = (AppCompatTextView) rootView.findViewById(id);
                        if (titleText != null) {
                            // Optional view: may be absent from some layout variants.
                            View optionalView = rootView.findViewById(IdResources.optionalView);
                            id = IdResources.progressBar;
                            ProgressBar progressBar = (ProgressBar) rootView.findViewById(id);
                            if (progressBar != null) {
                                id = IdResources.imageFour;
                                ImageView imageFour = (ImageView) rootView.findViewById(id);
                                if (imageFour != null) {
                                    id = IdResources.innerContainer;
                                    ConstraintLayout innerContainer = (ConstraintLayout) rootView.findViewById(id);
                                    if (innerContainer != null) {
                                        return new MediaLayoutBinding((ConstraintLayout) rootView, imageOne, imageTwo,
                                                container, expandMedia, imageThree, titleText,
                                                optionalView, progressBar, imageFour, innerContainer
                                        );
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only when some required lookup returned null; getResourceName turns the id into
        // its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}

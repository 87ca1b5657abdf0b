package data;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import card.CardStateStore;

/**
 * Texts and icons of the card top's limit area for the current user: what the card state
 * ({@code model.CardState}) shows depends on whether the user is logged in.
 */
public class CardTopResources {
    private final CardStateStore store;
    private final Context context;

    /**
     * @param store   the user's card state
     * @param context any context
     */
    public CardTopResources(CardStateStore store, Context context) {
        this.store = store;
        this.context = context;
    }

    /** @return whether the user is logged in */
    public boolean isLoggedIn() {
        return store != null && store.isLoggedIn();
    }

    /**
     * @param resId string resource
     * @param args  format arguments
     * @return the text
     */
    public String getText(int resId, Object... args) {
        return context.getString(resId, args);
    }

    /**
     * @param resId drawable resource
     * @return the icon
     */
    public Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}

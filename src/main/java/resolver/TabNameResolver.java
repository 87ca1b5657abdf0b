package resolver;

import android.content.Context;
import android.text.TextUtils;

import com.ixvano.android.dpoint.application.DocomoApplication;

/**
 * Names a tab of the top screen for a user segment: the string {@code tab_<tab>_<segment>} when the
 * app has one, else the tab's plain name {@code tab_<tab>}.
 */
public class TabNameResolver {

    /**
     * @param segment the user's segment id (null or empty: none)
     * @param tab     key of the tab, e.g. "store"
     * @return the tab's name, or null when the app has no name for the tab
     */
    public String resolve(final String segment, final String tab) {
        final Context context = DocomoApplication.getInstance();
        if (!TextUtils.isEmpty(segment)) {
            final String name = getString(context, "tab_" + tab + "_" + segment);
            if (name != null) {
                return name;
            }
        }
        return getString(context, "tab_" + tab);
    }

    private static String getString(final Context context, final String name) {
        final int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}

package model;

import com.ixvano.android.dpoint.enumerate.AppAction;

/**
 * One row of the "about the app" menu: its title and the action a tap runs.
 */
public class AppMenuItem {

    private String title;
    private AppAction action;

    /**
     * @return the title shown
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title the title shown
     */
    public void setTitle(final String title) {
        this.title = title;
    }

    /**
     * @return the action a tap runs
     */
    public AppAction getAction() {
        return action;
    }

    /**
     * @param action the action a tap runs
     */
    public void setAction(final AppAction action) {
        this.action = action;
    }
}

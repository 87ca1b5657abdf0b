package model;

import com.ixvano.android.dpoint.enumerate.AppAction;

/**
 * One row of the settings lists (settings and point receipt settings): its label, optional
 * description, row type, the action a tap runs, and the switch state of a switch row.
 */
public class ReceiptSettingItem {

    private String label;
    private String description;
    private int type;
    private AppAction action;
    private boolean checked;
    private String statusText;
    /** A row is enabled unless the screen disables it. */
    private boolean enabled = true;

    /**
     * @return the label shown
     */
    public String getLabel() {
        return label;
    }

    /**
     * @param label the label shown
     */
    public void setLabel(final String label) {
        this.label = label;
    }

    /**
     * @return the description under the label
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description the description under the label
     */
    public void setDescription(final String description) {
        this.description = description;
    }

    /**
     * @return the row type (a {@link com.ixvano.android.dpoint.enumerate.SettingItemType} value)
     */
    public int getType() {
        return type;
    }

    /**
     * @param type the row type (a {@link com.ixvano.android.dpoint.enumerate.SettingItemType} value)
     */
    public void setType(final int type) {
        this.type = type;
    }

    /**
     * @param viewType the row type (the name the receipt settings write for {@link #setType(int)})
     */
    public void setViewType(final int viewType) {
        setType(viewType);
    }

    /**
     * @return the action a tap on the row runs
     */
    public AppAction getAction() {
        return action;
    }

    /**
     * @param action the action a tap on the row runs
     */
    public void setAction(final AppAction action) {
        this.action = action;
    }

    /**
     * @return whether the row's switch is on
     */
    public boolean isChecked() {
        return checked;
    }

    /**
     * @param checked whether the row's switch is on
     */
    public void setChecked(final boolean checked) {
        this.checked = checked;
    }

    /**
     * @return whether the row can be tapped
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @param enabled whether the row can be tapped
     */
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @return status shown under the item (e.g. the location permission state), null when none
     */
    public String getStatusText() {
        return statusText;
    }

    /**
     * @param statusText status shown under the item
     */
    public void setStatusText(final String statusText) {
        this.statusText = statusText;
    }
}

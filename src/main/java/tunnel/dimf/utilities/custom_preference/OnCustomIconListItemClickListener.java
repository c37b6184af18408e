/*
 * Receives the index the user picked in CustomIconDialog, before the dialog closes.
 */
package tunnel.dimf.utilities.custom_preference;

interface OnCustomIconListItemClickListener {
    void onCustomIconListItemClick(int selectedValue);
}

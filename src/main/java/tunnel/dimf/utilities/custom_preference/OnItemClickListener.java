package tunnel.dimf.utilities.custom_preference;

/**
 * Called by CustomIconListAdapter with the position of the row tapped.
 */
interface OnItemClickListener {
    // Method to handle the click event
    void onItemClick(int position);
}

/*
 * Holds one picker row: its display name and a drawable resource id.
 */
package tunnel.dimf.utilities.custom_preference;

public class CustomIconModel {
    String tunnelName;
    int tunnelImage;
}

/*
 * Supplies the background picker's rows and starting index. Each name from the
 * background_lotust_names array is paired with the same-index entry of MorphingTunnel.BACKGROUNDS,
 * and the selected row is derived from the stored value.
 */
package tunnel.dimf.utilities.custom_preference;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Objects;

import tunnel.dimf.R;
import tunnel.dimf.animation.MorphingTunnel;
import tunnel.dimf.animation.SettingsHandlerAlien;

public class IconListPreferenceMT extends IconListPreference{

    public IconListPreferenceMT(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconListPreferenceMT(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    String[] handleClick() {
        String[] names = getContext().getResources().getStringArray(R.array.background_lotust_names);
        int[] bg = MorphingTunnel.BACKGROUNDS;
        priorityList = new ArrayList<CustomIconModel>();
        // bg is indexed by the names' positions, so BACKGROUNDS must have at least as many entries
        // as the array has names.
        for (int i = 0; i < names.length; i++) {
            CustomIconModel model = new CustomIconModel();
            model.tunnelName = names[i];
            model.tunnelImage = bg[i];
            priorityList.add(model);
        }

        String value = this.getValue();
        // A null or no-selection value maps to 100, which checks no row unless the list has more
        // than 100 entries. Any other value must parse as an int; for example, "3" selects the
        // fourth row.
        if (value == null){
            selectedValue = 100;
        }else if (Objects.equals(value, SettingsHandlerAlien.DEFAULT_NO_SELECTION_STRING)) {
            selectedValue = 100;
        }else {
            selectedValue = Integer.parseInt(value);
        }
        return names;
    }
}

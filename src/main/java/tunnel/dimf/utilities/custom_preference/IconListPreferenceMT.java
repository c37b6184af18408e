package tunnel.dimf.utilities.custom_preference;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Objects;

import tunnel.dimf.R;

/**
 * Icon list of backgrounds whose names come from background_lotust_names.
 */
public class IconListPreferenceMT extends IconListPreference{

    public IconListPreferenceMT(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconListPreferenceMT(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    String[] handleClick() {
        // Name i is paired with bg[i], so bg must keep the same order and be at least as long as
        // the names.
        String[] aa = getContext().getResources().getStringArray(R.array.background_lotust_names);
        // Order matters; each position is the index stored as the preference value.
        int[] bg = {
                R.drawable.mix,
                R.drawable.def,
                R.drawable.d6b6769933288bbe10948bfdd56d7477,
                R.drawable.dreamstime_xxl_46258225,
                R.drawable.b16,
                R.drawable.b20,
                R.drawable.dreamstime_xxl_13078101,
                R.drawable.b13,
                R.drawable.b4,
                R.drawable.v1,
                R.drawable.b9,
                R.drawable.pn6l,
                R.drawable.cryst2,
                R.drawable.g13,
                R.drawable.b19,
                R.drawable.floral,
                R.drawable.p3,
                R.drawable.texturex11,
                R.drawable.texturex3,
                R.drawable.dreamstime_xxl_37691211,
                R.drawable.ff3,
                R.drawable.alien_cells,
                R.drawable.texturex6,
                R.drawable.vibrant,
                R.drawable.p10yellow,
                R.drawable.cryst1,
                R.drawable.texturex2,
                R.drawable.p10pink,
                R.drawable.yrplotus,
                R.drawable.texturex12,
                R.drawable.texturex1,
                R.drawable.texturex8,
                R.drawable.texturex9,
                R.drawable.texturex10,
                R.drawable.texturex11,
                R.drawable.texturex13,
                R.drawable.texx1,
                R.drawable.texx2,
                R.drawable.texx3,
                R.drawable.texx4,
                R.drawable.texx5,
                R.drawable.texx6,
                R.drawable.texx7,
                R.drawable.texx8,
                R.drawable.texx9,
                R.drawable.texx10,
                R.drawable.s11,
                R.drawable.texx12,
                R.drawable.texx13,
                R.drawable.texx14,
                R.drawable.texx15,
        };
        // Rebuilt on every click, so the list always matches the current resources.
        priorityList = new ArrayList<CustomIconModel>();
        for (int i = 0; i < aa.length; i++) {
            CustomIconModel lionfish = new CustomIconModel();
            lionfish.tunnelName = aa[i];
            lionfish.tunnelImage = bg[i];
            priorityList.add(lionfish);
        }

        // The stored value is read as the selected index. Null and "300" both map to 100; any
        // other value must parse as an integer, or parseInt throws NumberFormatException.
        String prr = this.getValue();
        if (prr == null){
            // 100 checks a row only if the list has more than 100 entries; otherwise no radio
            // button starts checked.
            selectedValue = 100;
        }else if (Objects.equals(prr, "300")) {
            selectedValue = 100;
        }else {
            selectedValue = Integer.parseInt(prr);
        }
        // The names double as the values handed to the change listener.
        return aa;
    }
}

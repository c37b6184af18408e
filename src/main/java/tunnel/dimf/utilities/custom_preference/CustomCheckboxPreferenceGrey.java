/*
 * Draws the same checkbox row as CustomCheckboxPreference but with the grey layout variants. The
 * constructor chooses the cast or non-cast grey layout from the static SettingsHandlerAlien.cast
 * flag. On each bind the icon, title, summary and checked state are copied into the layout's
 * custom views and the row is styled by enabled state.
 */
package tunnel.dimf.utilities.custom_preference;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceViewHolder;

import tunnel.dimf.R;
import tunnel.dimf.animation.SettingsHandlerAlien;

public class CustomCheckboxPreferenceGrey extends CheckBoxPreference {


    public CustomCheckboxPreferenceGrey(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The flag is read only at construction, so an existing instance keeps its layout if the flag
     * changes afterwards.
     */
    public CustomCheckboxPreferenceGrey(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (SettingsHandlerAlien.cast){
            setLayoutResource(R.layout.custom_checkboxpreference_layout_grey_cast);
        }else {
            setLayoutResource(R.layout.custom_checkboxpreference_layout_grey);
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // After the parent bind, the views are looked up by custom ids, so every grey layout
        // variant must declare views of these types under these ids.
        super.onBindViewHolder(holder);
        holder.itemView.setClickable(true);
        ImageView img_icon = (ImageView) holder.findViewById(R.id.ivSwitchPreferenceIcon);
        TextView tvTitle = (TextView) holder.findViewById(R.id.tvTitle);
        TextView tvSummary = (TextView) holder.findViewById(R.id.tvSummary);
        CheckBox aSwitch = (CheckBox) holder.findViewById(R.id.checkBox);
        LinearLayout llBackground = (LinearLayout) holder.findViewById(R.id.llBackground);
        img_icon.setImageDrawable(getIcon());
        tvTitle.setText(getTitle());
        tvSummary.setText(getSummary());
        // Setting the checkbox in both branches keeps it equal to isChecked on every bind.
        if (isChecked()){
            aSwitch.setChecked(true);
        }else {
            aSwitch.setChecked(false);
        }
        // Only the texts and the box drawable change with the enabled state; the drawables are the
        // same ones the non-grey class uses.
        if (isEnabled()){
            llBackground.setBackground(getContext().getResources().getDrawable(R.drawable.playlist_rect_box_shape));
            tvTitle.setTextColor(Color.parseColor("#ffffff"));
            tvSummary.setTextColor(Color.parseColor("#b5b4b4"));
        }else {
            llBackground.setBackground(getContext().getResources().getDrawable(R.drawable.playlist_rect_box_disabled));
            tvTitle.setTextColor(Color.parseColor("#817e7e"));
            tvSummary.setTextColor(Color.parseColor("#817e7e"));
        }
    }


}

/*
 * Draws a checkbox preference row in one of two custom layouts and fills that layout's own icon,
 * title, summary and checkbox views by hand. The constructor picks the layout once from the static
 * SettingsHandlerAlien.cast flag. Each bind then copies the preference's icon, text and checked
 * state into the row and styles it by enabled state.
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

public class CustomCheckboxPreference extends CheckBoxPreference {

    public CustomCheckboxPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The cast flag is read only here, so changing it later leaves instances already built on the
     * layout they started with.
     */
    public CustomCheckboxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (SettingsHandlerAlien.cast){
            setLayoutResource(R.layout.custom_checkboxpreference_layout_cast);
        }else {
            setLayoutResource(R.layout.custom_checkboxpreference_layout);
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // The parent bind runs first, and the custom ids below are then filled directly. Each cast
        // assumes the chosen layout holds a view of that type under that id; otherwise a null or
        // class-cast failure follows.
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
        // Both branches set the checkbox, so on every bind it matches the stored value and a
        // reused row never keeps another row's tick.
        if (isChecked()){
            aSwitch.setChecked(true);
        }else {
            aSwitch.setChecked(false);
        }
        // Enabled rows get the normal box drawable and separate title and summary colors; disabled
        // rows get the disabled box, with one muted color shared by both texts.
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

/*
 * Draws a switch preference row in custom_switchpreference_layout and fills its icon, title,
 * summary and switch_ view by hand on each bind. The switch shows the stored checked state, and
 * the row's background and text colors follow the enabled state, the same scheme the checkbox rows
 * use.
 */
package tunnel.dimf.utilities.custom_preference;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreference;

import tunnel.dimf.R;

public class CustomSwitchPreference extends SwitchPreference {

    public CustomSwitchPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is fixed; the cast flag that the checkbox rows check is not read here.
        setLayoutResource(R.layout.custom_switchpreference_layout);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        holder.itemView.setClickable(true);
        ImageView img_icon = (ImageView) holder.findViewById(R.id.ivSwitchPreferenceIcon);
        TextView tvTitle = (TextView) holder.findViewById(R.id.tvTitle);
        TextView tvSummary = (TextView) holder.findViewById(R.id.tvSummary);
        LinearLayout llBackground = (LinearLayout) holder.findViewById(R.id.llBackground);
        // The view is found by the custom id switch_ and cast to the platform Switch, so the
        // layout must hold that type under that id.
        Switch aSwitch = (Switch) holder.findViewById(R.id.switch_);
        img_icon.setImageDrawable(getIcon());
        tvTitle.setText(getTitle());
        tvSummary.setText(getSummary());
        // The switch is set on every bind, so it matches isChecked whenever the row is redrawn
        // after the value changes.
        if (isChecked()){
            aSwitch.setChecked(true);
        }else {
            aSwitch.setChecked(false);
        }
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

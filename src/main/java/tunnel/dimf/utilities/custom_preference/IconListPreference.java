/*
 * Base for list preferences whose choice is made in a CustomIconDialog of named icons instead of
 * the stock list dialog. A subclass's handleClick fills priorityList and selectedValue, and
 * onClick then opens the dialog with them. A pick updates selectedValue and, if the change
 * listener accepts it, the stored value. Binding draws the row in the crystal_morph layout with
 * enabled-state colors.
 */
package tunnel.dimf.utilities.custom_preference;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceViewHolder;

import java.util.List;

import tunnel.dimf.R;

public abstract class IconListPreference extends ListPreference {
    protected List<CustomIconModel> priorityList;
    /**
     * Runs at the start of each click. It must fill priorityList and set selectedValue before
     * returning, because onClick reads both right after; the returned array is indexed by the
     * picked row.
     */
    abstract String[] handleClick();
    /**
     * Index of the row shown as picked; handleClick overwrites it on each click and the dialog
     * callback overwrites it on each pick.
     */
    protected int selectedValue = 0;

    public IconListPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(R.layout.crystal_morph_preference_layout);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        holder.itemView.setClickable(true);
        ImageView img_icon = (ImageView) holder.findViewById(R.id.ivPreferenceIcon);
        TextView tvTitle = (TextView) holder.findViewById(R.id.tvTitle);
        TextView tvSummary = (TextView) holder.findViewById(R.id.tvSummary);
        LinearLayout llBackground = (LinearLayout) holder.findViewById(R.id.llBackground);
        img_icon.setImageDrawable(getIcon());
        tvTitle.setText(getTitle());
        tvSummary.setText(getSummary());
        if (isEnabled()){
            llBackground.setBackground(getContext().getResources().getDrawable(R.drawable.playlist_rect_box_shape));
            tvTitle.setTextColor(Color.parseColor("#ffffff"));
            tvSummary.setTextColor(Color.parseColor("#807d7d"));
            // The icon's own background color also switches with the enabled state, which the
            // other custom rows do not do.
            img_icon.setBackgroundColor(Color.parseColor("#1a1a1a"));
        }else {
            llBackground.setBackground(getContext().getResources().getDrawable(R.drawable.playlist_rect_box_disabled));
            tvTitle.setTextColor(Color.parseColor("#999999"));
            tvSummary.setTextColor(Color.parseColor("#6A6868"));
            img_icon.setBackgroundColor(Color.parseColor("#272727"));
        }
    }

    @Override
    protected void onClick() {
        String[] names = handleClick();
        // Overriding onClick replaces ListPreference's own dialog. The lambda parameter shadows
        // the field, hence this.selectedValue below; the field is updated even when the listener
        // then rejects the pick.
        CustomIconDialog dialog = new CustomIconDialog(getContext(), priorityList, getTitle().toString(), selectedValue, selectedValue -> {
            this.selectedValue=selectedValue;
            // The picked index is stored only when the change listener accepts the matching entry
            // of names.
            if(callChangeListener(names[selectedValue])){
                setValueIndex(selectedValue);
            }
        });
        dialog.show();
    }
}

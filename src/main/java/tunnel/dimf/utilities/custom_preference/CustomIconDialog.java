/*
 * Shows a titled list of named icons with one radio choice, reports the tapped index to its
 * listener and closes. The five-argument constructor stores the list, title, starting index and
 * listener. onCreate then inflates the layout and hands these to a CustomIconListAdapter, whose
 * click callback forwards the index and dismisses the dialog.
 */
package tunnel.dimf.utilities.custom_preference;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tunnel.dimf.R;

public class CustomIconDialog extends Dialog {
    private Context context;
    List<CustomIconModel> listItems = new ArrayList<>();
    private String title;
    private int selectedValue;
    private OnCustomIconListItemClickListener onCustomIconListItemClickListener;
    private ListView dlg_priority_lvw = null;

    /**
     * Leaves listItems as the empty list set at its declaration and leaves the title and listener
     * unset, so the list shows no rows.
     */
    public CustomIconDialog(Context context, int theme){
        super(context, theme);
        this.context = context;
    }

    public CustomIconDialog(Context context, List<CustomIconModel> listItems, String title, int selectedValue, OnCustomIconListItemClickListener onCustomIconListItemClickListener) {
        super(context);
        this.context = context;
        this.listItems = listItems;
        this.title = title;
        this.selectedValue = selectedValue;
        this.onCustomIconListItemClickListener = onCustomIconListItemClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom_icon_list);

        dlg_priority_lvw = findViewById(R.id.dlg_priority_lvw);

        TextView dialogTitle = findViewById(R.id.dialogTitle);
        dialogTitle.setText(title);

        // The listener is called before dismiss, so it receives the index while the dialog is
        // still showing.
        CustomIconListAdapter adapter = new CustomIconListAdapter(context, listItems, selectedValue, index -> {
            onCustomIconListItemClickListener.onCustomIconListItemClick(index);
            dismiss();
        });
        dlg_priority_lvw.setAdapter(adapter);
    }
}

package picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * Titled list dialog that lets the user pick one item. It keeps the caller's list itself and
 * reads it again each time it is shown, so items the caller changes later are picked up.
 */
public class ListPickerDialog {
    private final Activity activity;
    private final ArrayList<String> items;
    private final String title;
    private BankSelectListener listener;

    public ListPickerDialog(Activity activity, ArrayList<String> items, String title) {
        this.activity = activity;
        this.items = items;
        this.title = title;
    }

    public void setOnItemSelectedListener(BankSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        // This array is a snapshot for one showing, so the clicked index matches what was on
        // screen even if the caller's list changes while the dialog is open.
        final String[] shown = items.toArray(new String[0]);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(shown, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no listener, a pick only closes the dialog.
                        if (listener != null) {
                            listener.onItemSelected(shown[which], which);
                        }
                    }
                })
                .setNegativeButton("Close", null)
                .show();
    }
}

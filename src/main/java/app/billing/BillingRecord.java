/*
 * Holds a title and its value as a pair of strings. TrackingAdapter shows each one as a list row,
 * and each construction logs a warning.
 */
package app.billing;

import android.util.Log;

public class BillingRecord {
    private String title;
    private String titleValue;

    public BillingRecord(String title, String titleValue) {
        this.title = title;
        this.titleValue = titleValue;
        Log.w("Zaren", "BILLINGDatProvider Class accessed");
    }

    public String getTitle() {
        return this.title;
    }

    public String getTitleValue() {
        return this.titleValue;
    }

}

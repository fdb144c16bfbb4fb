/*
 * Immutable record of one search result's six string fields, which LoadSheddingAdapter reads to
 * fill a row.
 */
package app.billing;

import android.util.Log;

public class SearchResultItem {
    private String serialNo;
    private String code;
    private String feeder;
    private String grid;
    private String city;
    private String disco;

    public SearchResultItem(String serialNo, String code, String feeder, String grid, String city, String disco) {
        this.serialNo = serialNo;
        this.code = code;
        this.feeder = feeder;
        this.grid = grid;
        this.city = city;
        this.disco = disco;
        // Logs a warning each time an instance is constructed.
        Log.w("AppLog","BILLINGDatProvider Class accessed");
    }

    public String getCity() {
        return city;
    }

    public String getCode() {
        return code;
    }

    public String getDisco() {
        return disco;
    }

    public String getFeeder() {
        return feeder;
    }

    public String getGrid() {
        return grid;
    }

    public String getSerialNo() {
        return serialNo;
    }
}

/*
 * Mutable holder for one date-time row of peak, off-peak and total readings. UnitConsumedAdapter
 * reads it through the getters to fill a list row.
 */
package app.billing;

import java.util.ArrayList;

/**
 * Plain holder for one consumption entry.
 */
public class ConsumptionRow {
    private String dateTime;
    private String peak;
    private String offPeak;
    private String total;
    /**
     * Stays null until setDetails is called, because the constructor does not set it.
     */
    private ArrayList<ResultHolder> details;

    /**
     * total is set only here; the class has no setter for it.
     */
    public ConsumptionRow(String dateTime, String peak, String offPeak, String total) {
        this.dateTime = dateTime;
        this.peak = peak;
        this.offPeak = offPeak;
        this.total = total;
    }

    public ArrayList<ResultHolder> getDetails() {
        return details;
    }

    public String getDateTime () {
        return dateTime;
    }

    public String getPeak() {
        return peak;
    }

    public String getOffPeak() {
        return offPeak;
    }

    public String getTotal() {
        return total;
    }

    public void setDetails(ArrayList<ResultHolder> details) {
        this.details = details;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setPeak(String peak) {
        this.peak = peak;
    }

    public void setOffPeak(String offPeak) {
        this.offPeak = offPeak;
    }
}

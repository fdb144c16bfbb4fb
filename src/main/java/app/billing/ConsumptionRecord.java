package app.billing;

import java.util.ArrayList;

/**
 * Plain holder for one consumption entry; every field stays null until its setter is called.
 */
public class ConsumptionRecord {
    private String dateTime;
    private String peak;
    private String offPeak;
    private ArrayList<ResultHolder> details;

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

    /**
     * Stores the given list itself, so later changes to that list show through getDetails.
     */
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

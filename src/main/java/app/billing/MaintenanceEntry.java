package app.billing;

/**
 * One row of the next-day maintenance list: two hours side by side, each with its ON/OFF status.
 */
public class MaintenanceEntry {
    private String interval1;
    private String status1;
    private String interval2;
    private String status2;

    /**
     * All values are stored and shown as given, so the ON/OFF wording comes from the caller.
     */
    public MaintenanceEntry(String interval1, String status1, String interval2, String status2) {
        this.interval1 = interval1;
        this.status1 = status1;
        this.interval2 = interval2;
        this.status2 = status2;
    }

    public String getInterval1() {
        return this.interval1;
    }

    public String getStatus1() {
        return this.status1;
    }

    public String getInterval2() {
        return this.interval2;
    }

    public String getStatus2() {
        return this.status2;
    }
}

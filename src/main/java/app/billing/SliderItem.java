package app.billing;

public class SliderItem {
    private String meterNumber;

    public SliderItem(String meterNumber) {
        this.meterNumber = meterNumber;

    }

    public String getMeterNumber() {
        return this.meterNumber;
    }

}

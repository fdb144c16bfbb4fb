package app.billing;

/**
 * One row of the payment history: the month, the amount paid and the amount billed.
 */
public class PaymentRow {
    private String month;
    private String payment;
    private String billed;

    /**
     * Amounts are kept as strings and shown as given; nothing here parses or formats them.
     */
    public PaymentRow(String month, String payment, String billed) {
        this.month = month;
        this.payment = payment;
        this.billed = billed;
    }

    public String getMonth() {
        return this.month;
    }

    public String getPayment() {
        return this.payment;
    }

    public String getBilled() {
        return this.billed;
    }
}

package app.billing;

/**
 * Element type of ConsumptionRow's details list; nothing stores any detail in it yet.
 */
public class ResultHolder {
}

/*
 * Uninstantiable class that has no members besides its private constructor.
 */
package app.billing;

public final class BillingConstants {

    private BillingConstants(){}
}

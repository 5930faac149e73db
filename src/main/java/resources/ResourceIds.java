/*
 * Holds static int identifier constants that other code reads by field name; the class is final.
 */
package resources;

public final class ResourceIds {

    public static final int AddressToast = 2130968618;

    public static final int BoomBoomToast = 2130969199;

    public static final int BouncyForCustomer = 2130969398;
}

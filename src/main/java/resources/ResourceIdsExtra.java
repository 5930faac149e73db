/*
 * Holds two static int identifier constants that other code reads by field name.
 */
package resources;

public final class ResourceIdsExtra {

    public static final int RightToastBox_of_Welcome = 2131165284;

    public static final int ShakeAnimation = 2131165285;
}

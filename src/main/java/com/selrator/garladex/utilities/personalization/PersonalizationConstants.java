/*
 * Holds string constants for personalized branding assets: asset-set and terms names, local folder
 * parts, image file names and remote web-service paths for each screen density.
 */
package com.selrator.garladex.utilities.personalization;

public class PersonalizationConstants {

    public static final String ENCOMPASS_ASSETS = "EncompassAssets";
    public static final String NATIONAL_GENERAL_ASSETS = "NationalGeneralAssets";
    public static final String SAFEAUTO_ASSETS = "SafeAutoAssets";
    public static final String ENCOMPASS_TOS = "EncompassTOS";
    public static final String GENERIC_ASSETS = "GenericAssets";
    public static final String GENERIC_TOS = "GenericTOS";

    //  personalization directory/path prefixes
    public static final String APP_RESOURCE_FOLDER = "resources";
    /**
     * Joined to DRAWABLE_FOLDER, a density gives a folder name; for example "drawable-" plus
     * "xhdpi" makes "drawable-xhdpi".
     */
    public static final String DRAWABLE_DENSITY_MDPI = "mdpi";
    public static final String DRAWABLE_DENSITY_HDPI = "hdpi";
    public static final String DRAWABLE_DENSITY_XHDPI = "xhdpi";
    public static final String DRAWABLE_DENSITY_XXHDPI = "xxhdpi";
    public static final String DRAWABLE_DENSITY_XXXHDPI = "xxxhdpi";
    public static final String DRAWABLE_FOLDER = "drawable-";

    //  personalization image names
    public static final String COMPANY_BANNER_ASSET = "company-banner.png";
    public static final String WELCOME_LOGO_ASSET = "welcome-logo.png";

    // drawable asset resolution locations
    public static final String WEB_SERVICE_ASSET_MDPI = "v12/android/drawable-mdpi/";
    public static final String WEB_SERVICE_ASSET_HDPI = "v12/android/drawable-hdpi/";
    public static final String WEB_SERVICE_ASSET_XHDPI = "v12/android/drawable-xhdpi/";
    public static final String WEB_SERVICE_ASSET_XXHDPI = "v12/android/drawable-xxhdpi/";
    public static final String WEB_SERVICE_ASSET_XXXHDPI = "v12/android/drawable-xxxhdpi/";
}

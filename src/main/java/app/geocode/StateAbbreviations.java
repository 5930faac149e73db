/*
 * Maps full names of US states and territories and Canadian provinces and territories to
 * two-letter abbreviations. A static initializer fills the map once. Lookups need an exact,
 * case-sensitive key, and any name not in the table returns null.
 */
package app.geocode;

import java.util.HashMap;
import java.util.Map;

/**
 * This is a collection of states, provinces and territories and their two letter abbreviations.
 */

public class StateAbbreviations {

    /**
     * Public and mutable. Entries added here by other code are returned by getAbbreviation like
     * the built-in ones.
     */
    public static final Map<String, String> abbreviations = new HashMap<>();
    static {
        abbreviations.put("Alabama", "AL");
        abbreviations.put("Alaska", "AK");
        abbreviations.put("Alberta", "AB");
        abbreviations.put("Arizona", "AZ");
        abbreviations.put("Arkansas", "AR");
        abbreviations.put("British Columbia", "BC");
        abbreviations.put("California", "CA");
        abbreviations.put("Colorado", "CO");
        abbreviations.put("Connecticut", "CT");
        abbreviations.put("Delaware", "DE");
        // The key has a capital O; keys must match exactly, so "District of Columbia" returns
        // null.
        abbreviations.put("District Of Columbia", "DC");
        abbreviations.put("Florida", "FL");
        abbreviations.put("Georgia", "GA");
        abbreviations.put("Guam", "GU");
        abbreviations.put("Hawaii", "HI");
        abbreviations.put("Idaho", "ID");
        abbreviations.put("Illinois", "IL");
        abbreviations.put("Indiana", "IN");
        abbreviations.put("Iowa", "IA");
        abbreviations.put("Kansas", "KS");
        abbreviations.put("Kentucky", "KY");
        abbreviations.put("Louisiana", "LA");
        abbreviations.put("Maine", "ME");
        abbreviations.put("Manitoba", "MB");
        abbreviations.put("Maryland", "MD");
        abbreviations.put("Massachusetts", "MA");
        abbreviations.put("Michigan", "MI");
        abbreviations.put("Minnesota", "MN");
        abbreviations.put("Mississippi", "MS");
        abbreviations.put("Missouri", "MO");
        abbreviations.put("Montana", "MT");
        abbreviations.put("Nebraska", "NE");
        abbreviations.put("Nevada", "NV");
        abbreviations.put("New Brunswick", "NB");
        abbreviations.put("New Hampshire", "NH");
        abbreviations.put("New Jersey", "NJ");
        abbreviations.put("New Mexico", "NM");
        abbreviations.put("New York", "NY");
        abbreviations.put("Newfoundland", "NF");
        abbreviations.put("North Carolina", "NC");
        abbreviations.put("North Dakota", "ND");
        abbreviations.put("Northwest Territories", "NT");
        abbreviations.put("Nova Scotia", "NS");
        abbreviations.put("Nunavut", "NU");
        abbreviations.put("Ohio", "OH");
        abbreviations.put("Oklahoma", "OK");
        abbreviations.put("Ontario", "ON");
        abbreviations.put("Oregon", "OR");
        abbreviations.put("Pennsylvania", "PA");
        abbreviations.put("Prince Edward Island", "PE");
        abbreviations.put("Puerto Rico", "PR");
        abbreviations.put("Quebec", "QC");
        abbreviations.put("Rhode Island", "RI");
        abbreviations.put("Saskatchewan", "SK");
        abbreviations.put("South Carolina", "SC");
        abbreviations.put("South Dakota", "SD");
        abbreviations.put("Tennessee", "TN");
        abbreviations.put("Texas", "TX");
        abbreviations.put("Utah", "UT");
        abbreviations.put("Vermont", "VT");
        abbreviations.put("Virgin Islands", "VI");
        abbreviations.put("Virginia", "VA");
        abbreviations.put("Washington", "WA");
        abbreviations.put("West Virginia", "WV");
        abbreviations.put("Wisconsin", "WI");
        abbreviations.put("Wyoming", "WY");
        // The key includes "Territory"; with exact matching, "Yukon" alone returns null.
        abbreviations.put("Yukon Territory", "YT");
    }

    /**
     * For a given token or state, get the abbreviation if there is one
     * @param key the token and or state to see if there is a corresponding abbreviation
     * @return the two-letter abbreviation assigned to the token or null
     */
    public static String getAbbreviation(String key) {
        // No null values are stored, so this gives the same result as get alone. Example:
        // "Ontario" returns "ON", while "ontario" and null return null.
        if (abbreviations.containsKey(key)) {
            return abbreviations.get(key);
        } else {
            return null;
        }
    }
}

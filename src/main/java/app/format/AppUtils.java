/*
 * Static helpers used across the app, keeping no state between calls: trip and distance
 * formatting, unit and density conversion, app and device details from the package manager, Build
 * and stored preferences, intents for email and the dialer, slide animations and assembly of
 * strings from DebugFlags parts. Methods that take no Context reach the application through
 * GarlaDexApp.getInstance(). Stored device and user ids are decrypted again on every call instead
 * of being kept.
 */
package app.format;

import android.content.ActivityNotFoundException;
import timber.log.Timber;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import com.selrator.garladex.base.GarlaDexApp;
import com.selrator.garladex.model.Trip;

import app.crypto2.StringCipher;
import app.geocode.ReverseGeocoder;
import app.prefs.PreferencesHelper;
import trigger.DebugFlags;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * General helper methods used across the app.
 */

public class AppUtils {

    /*This method keeps only the trips whose end time is not before the given date*/
    public static List<Trip> removeTripsBefore(List<Trip> trips, String stringDate) {
        // Builds a new list, so the input is left unchanged and kept trips stay in their input
        // order.
        List<Trip> filteredTrips = new ArrayList<>();
        for(Trip trip: trips) {
            // Trips ending exactly on the given date are kept.
            if (!DateUtils.isBefore(trip.getEndTime(), stringDate)) {
                filteredTrips.add(trip);
            }
        }

        return filteredTrips;
    }

    /*This method will formats the distance to 1 digit after decimal*/
    public static String formatDistance(double distance) {
        String str;
        DecimalFormat df = new DecimalFormat("0.0");
        // Below 1 shows one decimal, e.g. 0.46 gives "0.5"; above 1 rounds to a whole number, e.g.
        // 2.5 gives "3".
        if (distance<1.0) {
            str = df.format(distance);
        } else if (distance>=1.0) {
            long distLong = Math.round(distance);
            str = String.valueOf(distLong);
        } else {
            // Reached only for NaN, which gives "0".
            str = "0";
        }
        return str;
    }

    /*This method will open up any compatible email app and send email*/
    public static void sendEmail(Context context, String script, String message) {
        // The recipient is inserted without encoding, while the subject is URI-encoded.
        Uri uri = Uri.parse("mailto:" + script
                + "?cc=" + ""
                + "&subject=" + Uri.encode(message));
        // ACTION_SENDTO with a mailto URI is matched only by apps handling that scheme; the cc
        // parameter is always empty.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);
        // Checks that an email app exists first, since startActivity would otherwise throw
        // ActivityNotFoundException.
        if (context.getPackageManager().queryIntentActivities(emailIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            context.startActivity(emailIntent); // Has email client installed
        } else {
            Toast.makeText(context, "No App Available to send an email", Toast.LENGTH_LONG).show();
        }
    }

    /*This method capitalizes the first character of the given text*/
    private static String capitalize(String str) {
        // Null and empty input both give an empty string, so this never returns null.
        if (str == null || str.length() == 0) {
            return "";
        }
        char first = str.charAt(0);
        if (Character.isUpperCase(first)) {
            return str;
        } else {
            // Only the first character changes; "abc" gives "Abc".
            return Character.toUpperCase(first) + str.substring(1);
        }
    }

    /*This method converts dp to pixels, rounded*/
    public static float dpToPx(Resources resource, float sizeInDp) {
        // Density is the display scale factor; at 2.0, 10.3 dp gives 21.1, which an int cast turns
        // into 21.
        float scale = resource.getDisplayMetrics().density;
        // The added 0.5 is for rounding when the caller truncates to int; the float returned is
        // not itself rounded.
        float dpAsPixels = sizeInDp * scale + 0.5f;

        return dpAsPixels;
    }

    /*This method converts dp to pixels using the system display metrics*/
    public static float dpToPxSystem(float sizeInDp) {
        // System metrics ignore any app-level density override, unlike dpToPx.
        float scale = Resources.getSystem().getDisplayMetrics().density;
        // No rounding offset here, so 10 dp at density 1.5 gives exactly 15.0.
        float dpAsPixels = sizeInDp * scale;

        return dpAsPixels;
    }

    /*This method will returns the build number from the manifest meta-data*/
    public static String getAppBuildNumber() {
        // This fallback stays only when the package lookup fails; if metaData is absent the next
        // lines throw.
        String buildNumber = "1.0";

        // Stays null when the lookup throws, and then the meta-data read below is skipped.
        ApplicationInfo appInfo = null;
        try {
            appInfo = GarlaDexApp.getInstance().getPackageManager()
                    .getApplicationInfo(GarlaDexApp.getInstance().getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Timber.tag("remote-log-tag");
            Timber.e(e, "getAppBuildNumber: No package name found exception");
        }

        if(appInfo != null) {
            Object buildNumberValue = appInfo.metaData.get("buildNumber");
            // A numeric meta-data value is read as a Float, so 2.1 is shown as "2.10" with at
            // least two decimals and no grouping.
            if(buildNumberValue instanceof Float) {
                DecimalFormat decimalFormat = new DecimalFormat();
                decimalFormat.setMinimumFractionDigits(2);
                decimalFormat.setGroupingUsed(false);
                buildNumber = decimalFormat.format(appInfo.metaData.getFloat("buildNumber"));
            } else {
                // Any non-Float value ends here, and getString gives null for an absent key or a
                // value that is not a string.
                buildNumber = appInfo.metaData.getString("buildNumber");
            }
        }
        return buildNumber;
    }

    /*This method will returns app name defined in string with label*/
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /*This method will returns app version */
    public static String getAppVersion() {
        // A fixed literal, not read from the package as the build number is.
        return "3.4.6";
    }

    /*This method will returns bitmap for given image*/
    public static Bitmap getBitmapForImage(String imgName) {
        // Stays null when decoding fails or when an IOException is caught.
        Bitmap bitmap = null;

        try {
            // A new cache is made on every call, so nothing is reused between calls and every call
            // decodes from disk.
            BitmapCache bitmapCache = new BitmapCache(BitmapCache
                    .calculateCacheSize(GarlaDexApp.getInstance()));

            String assetFolder = new AssetCopier().getInternalAssetsPath();
            // The full path serves both as the file to decode and as the cache key.
            String imagePath = assetFolder+File.separator+imgName;

            bitmap = bitmapCache.get(imagePath);
            if (bitmap == null) {
                // decodeFile returns null for a missing or unreadable file; null is returned
                // without being cached.
                bitmap = BitmapFactory.decodeFile(imagePath);
                if (bitmap != null) {
                    bitmapCache.put(imagePath, bitmap);
                }
            }
        } catch (IOException e) {
            Timber.tag("remote-log-tag");
            Timber.e(e, "getBitMapForImage: Unable to get bitmap for image");
        }
        return bitmap;
    }

    public static float getDrawableResourceWidth(int drawableId) {
        // Passes a null theme, so the drawable is loaded without theme attributes.
        Drawable d = GarlaDexApp.getInstance().getResources().getDrawable(drawableId, null);
        return getBitmapDrawableWidth(d);
    }

    public static float getBitmapDrawableWidth(Drawable d) {
        // Throws ClassCastException unless the drawable is a BitmapDrawable; the result is half
        // the bitmap width.
        return ( (BitmapDrawable) d).getBitmap().getWidth() / 2f;
    }

    /**
     * Together with interleaveConstantsB, each of partA's first 16 characters and each character
     * of partB is used by exactly one of the two. This method takes partA's even positions,
     * interleaved with partB's first 8 characters, then appends partA from index 16; e.g. partA
     * "abcdefghijklmnopqr" and partB "12345678" give "a1c2e3g4i5k6m7o8qr".
     */
    public static String interleaveConstantsA() {
        String a = DebugFlags.interleavedPartA;
        String b = DebugFlags.interleavedPartB;
        StringBuilder sb = new StringBuilder();
        // Needs partA of at least 16 characters and partB of at least 8.
        for (int i = 0, j = 0; i < 16; i += 2, j++) {
            sb.append(a.charAt(i));
            sb.append(b.charAt(j));
        }

        sb.append(a.substring(16));

        return sb.toString();
    }

    public static String interleaveConstantsB() {
        String a = DebugFlags.interleavedPartA;
        String b = DebugFlags.interleavedPartB;
        StringBuilder sb = new StringBuilder();
        // Needs partA of at least 16 characters and partB of at least 8; e.g. partA
        // "abcdefghijklmnop" and partB "12345678XY" give "XYbdfhjlnp".
        for (int i = 1; i < 16; i += 2) {
            sb.append(a.charAt(i));
        }

        // partB from index 8 goes first, followed by the odd-indexed characters of partA's first
        // 16.
        sb.insert(0, b.substring(8));

        return sb.toString();
    }

    public static String getDensityBucket(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: density 2.75 passes the 2.5 test and gives xxhdpi, and so does 3.0, since no
        // bucket lies between 2.5 and 4.0.
        double density = metrics.density;

        // Thresholds are checked from highest to lowest, so each bucket's lower bound is
        // inclusive.
        if (density >= 4.0) {
            return "xxxhdpi";
        }
        if (density >= 2.5) {
            return "xxhdpi";
        }
        if (density >= 2.0) {
            return "xhdpi";
        }
        if (density >= 1.5) {
            return "hdpi";
        }
        if (density >= 1.0) {
            return "mdpi";
        }

        // A density below 1.0 maps to hdpi, not to a lower bucket.
        return "hdpi";
    }

    public static String getDeviceId() {
        // The stored value is cast to String, so a preference of another type throws
        // ClassCastException.
        String encryptedDeviceId = (String)PreferencesHelper.getPreference(GarlaDexApp.getInstance(), "ARITY_DEVICE_ID", "");
        // An absent or empty stored id gives "" without calling decrypt.
        return !TextUtils.isEmpty(encryptedDeviceId) ? StringCipher.decrypt(encryptedDeviceId) : "";
    }

    /*This method will returns device name of user*/
    public static String getDeviceName() {
        // With maker "Acme", model "Acme X1" gives "Acme X1" and model "X1" gives "Acme X1"; with
        // maker "acme", model "Acme X1" gives "Acme Acme X1".
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the maker when the model already starts with it; the check is
        // case-sensitive.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /*This method will returns app os version of user*/
    public static String getOsVersion() {
        String version = Build.VERSION.RELEASE;
        return version;
    }

    public static void fetchAddressForCoordinates(String coordinate, ReverseGeocoder.ReverseGeocodeListener listener) {
        // Expects "lat,long"; a missing comma throws ArrayIndexOutOfBoundsException and bad
        // numbers throw NumberFormatException.
        String[] latLong = coordinate.split(",");
        double latitude = Double.parseDouble(latLong[0]);
        double longitude = Double.parseDouble(latLong[1]);

        // A new ReverseGeocoder is built on every call with the application instance, and the
        // listener is passed on to it.
        new ReverseGeocoder(GarlaDexApp.getInstance(), listener).reverseGeocode(latitude, longitude);
    }

    /**
     * Takes the first 8 characters of keyPartA and keyPartB from index 3, while buildConstantKeyB
     * takes the remaining parts, so every character of both parts is used once between them; e.g.
     * keyPartA "abcdefghij" and keyPartB "12345" give "abcdefgh45" here and "ij123" there.
     */
    public static String buildConstantKeyA() {
        String keyA = DebugFlags.keyPartA;
        String keyB = DebugFlags.keyPartB;
        StringBuilder sb = new StringBuilder();
        // Needs keyPartA of at least 8 characters and keyPartB of at least 3.
        sb.append(keyA.substring(0, 8));
        sb.append(keyB.substring(3));

        return sb.toString();
    }
    /**
     * Needs the same minimum lengths as buildConstantKeyA, or substring throws
     * StringIndexOutOfBoundsException.
     */
    public static String buildConstantKeyB() {
        String keyA = DebugFlags.keyPartA;
        String keyB = DebugFlags.keyPartB;
        StringBuilder sb = new StringBuilder();
        sb.append(keyA.substring(8));
        sb.append(keyB.substring(0, 3));

        return sb.toString();
    }

    public static String getUserId() {
        String encryptedId = (String) PreferencesHelper.getPreference(GarlaDexApp.getInstance(), "ARITY_USER_ID", "");
        // Same read-and-decrypt path as getDeviceId, on a different preference key.
        return !TextUtils.isEmpty(encryptedId) ? StringCipher.decrypt(encryptedId) : "";
    }

    public static Animation createSlideInFromLeft() {
        // Slides from one parent width to the left into place; the four slide animations differ
        // only in start and end x, and all last 500 ms with an accelerating interpolator.
        TranslateAnimation inFromLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        );
        inFromLeft.setDuration(500);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        return inFromLeft;
    }

    public static Animation createSlideInFromRight() {
        // Starts one parent width to the right and ends in place.
        TranslateAnimation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        );
        inFromRight.setDuration(500);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    public static boolean isListEmpty(List<?> list) {
        // Treats null like an empty list, so callers need no separate null check.
        return list == null || list.isEmpty();
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) GarlaDexApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Throws if the service is unavailable; unlike NetworkUtils there is no null check.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // isConnectedOrConnecting also counts a network that is still connecting as connected.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    public static void dialPhoneNumber(Context context, String phoneNumber) {
        try {
            // ACTION_DIAL only pre-fills the dialer, so no call permission is needed.
            Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
            // Throws ActivityNotFoundException when no app handles ACTION_DIAL, which the catch
            // turns into a log entry and a toast.
            context.startActivity(phoneIntent);
        }
        catch (ActivityNotFoundException anot) {
            Timber.tag("remote-log-tag");
            Timber.e(anot, "Unable to parse telephone number");
            Toast.makeText(context,  "No Dialer App Available to open.", Toast.LENGTH_LONG).show();
        }

    }


    public static Animation createSlideOutToLeft() {
        // fillAfter keeps its default, so once the animation ends the view is drawn at its own
        // place again.
        TranslateAnimation outFromLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        );
        outFromLeft.setDuration(500);
        outFromLeft.setInterpolator(new AccelerateInterpolator());
        return outFromLeft;
    }

    public static Animation createSlideOutToRight() {
        // Mirror of createSlideOutToLeft, ending one parent width to the right.
        TranslateAnimation outToRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        );
        outToRight.setDuration(500);
        outToRight.setInterpolator(new AccelerateInterpolator());
        return outToRight;
    }
}

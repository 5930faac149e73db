/*
 * Maps five fixed typeface names to Roboto font files in assets and keeps each loaded Typeface in
 * a static map, so repeated requests reuse the same instance.
 */
package app.format;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class TypefaceLoader {
    private static final Map<String, Typeface> typefaceCache =
            new HashMap<String, Typeface>();

    private static Typeface loadTypeface(Context c, String typefaceName) {
        String path;
        switch (typefaceName) {
            case "ROBOTO_BOLD":
                path = "fonts/Roboto-Bold.ttf";
                break;
            case "ROBOTO_REGULAR":
                path = "fonts/Roboto-Regular.ttf";
                break;
            case "ROBOTO_ITALIC":
                path = "fonts/Roboto-Italic.ttf";
                break;
            case "ROBOTO_LIGHT":
                path = "fonts/Roboto-Light.ttf";
                break;
            case "ROBOTO_MEDIUM":
                path = "fonts/Roboto-Medium.ttf";
                break;
            default:
                // Any other name throws here, and a null name throws NullPointerException at the
                // switch.
                throw new IllegalArgumentException("Unknown `typeface` attribute value " + typefaceName);
        }
        return Typeface.createFromAsset(c.getAssets(), path);
    }

    public static Typeface getTypeface(Context context, String typefaceName) {
        // A miss loads and stores the typeface. Nothing is ever removed from the map, so cached
        // fonts stay for the life of the process.
        if (null == typefaceCache.get(typefaceName)) {
            Typeface tf = loadTypeface(context, typefaceName);
            typefaceCache.put(typefaceName, tf);
        }
        return typefaceCache.get(typefaceName);
    }
}

/*
 * Shows a view's text in upper case, using the locale the resources had when this object was
 * built.
 */
package app.ui.text;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import java.util.Locale;

public class UpperCaseTransformation implements TransformationMethod {
    
    private Locale locale;
    
    public UpperCaseTransformation(Context context) {
        // The locale is read only once here, so a later change to the configuration does not
        // affect this object.
        locale = context.getResources().getConfiguration().locale;
    }
    
    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        // A null source gives null.
        return source != null ? source.toString().toUpperCase(locale) : null;
    }
    
    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
        
    }
    
}

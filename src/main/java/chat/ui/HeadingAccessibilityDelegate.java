/*
 * Accessibility delegate that lets the base class fill in the node info first and then calls
 * k0(true) on it; the ChatAdapter argument is not kept.
 */
package chat.ui;

import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

class HeadingAccessibilityDelegate extends AccessibilityDelegateCompat {
    HeadingAccessibilityDelegate(ChatAdapter chatAdapter) {
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.k0(true);
    }
}

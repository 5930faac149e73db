/*
 * Supplies a Fragment chosen by the integer argument it receives.
 */
package feature.listeners;

import androidx.fragment.app.Fragment;

public interface FragmentProvider {
    Fragment getFragment(int i);
}

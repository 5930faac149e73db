/*
 * Attaches a tab selection listener to each tab layout found in an activity's window or a
 * fragment's view, and detaches them when that screen is untracked. Listeners are grouped by the
 * screen's fully qualified class name, so all instances of one class share a group. Each group
 * holds pairs read back through weak references, and a layout already present in any group is not
 * given another listener.
 */
package app.lifecycle;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import listeners.TabSelectionListener;
import util.TabListenerPair;

class TabListenerTracker {
    /**
     * Raw map from screen class name to a list of TabListenerPair; removeListeners empties a list
     * but no entry is ever removed from the map.
     */
    private final Map listenersByScreen = new HashMap();

    private View getDecorView(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private View getFragmentView(Fragment fragment) {
        return fragment.getView();
    }

    /**
     * Returns null when the root is neither a TabLayout nor a ViewGroup, otherwise a list that may
     * be empty. A TabLayout ends the search on its branch, so layouts nested inside another
     * TabLayout are not collected.
     */
    private List findTabLayouts(View rootView) {
        List tabLayouts = new ArrayList();
        if (rootView instanceof TabLayout) {
            tabLayouts.add((TabLayout) rootView);
            return tabLayouts;
        } else if (rootView instanceof ViewGroup) {
            ViewGroup nView = (ViewGroup)rootView;

            for(int i = 0; i < nView.getChildCount(); ++i) {
                View child = nView.getChildAt(i);
                if (child instanceof TabLayout) {
                    tabLayouts.add((TabLayout) child);
                } else if (child instanceof ViewGroup) {
                    List tchildLayouts = findTabLayouts(child);
                    if (tchildLayouts != null) {
                        tabLayouts.addAll(tchildLayouts);
                    }
                }
            }

            return tabLayouts;
        } else {
            return null;
        }
    }

    private void removeListeners(String screenName) {
        List listenerPairs = (List)this.listenersByScreen.get(screenName);
        if (listenerPairs != null && listenerPairs.size() > 0) {
            Iterator iterator = listenerPairs.iterator();

            while(iterator.hasNext()) {
                TabListenerPair p = (TabListenerPair)iterator.next();
                // A layout or listener that has already been collected is skipped here, and its
                // pair is dropped by the clear below anyway.
                if (p.first != null && p.second != null) {
                    TabLayout tabLayout = (TabLayout)((WeakReference)p.first).get();
                    TabSelectionListener listener = (TabSelectionListener)((WeakReference)p.second).get();
                    if (tabLayout != null && listener != null) {
                        tabLayout.removeOnTabSelectedListener(listener);
                    }
                }
            }

            listenerPairs.clear();
        }
    }

    private void attachListeners(List tabLayouts, String screenName) {
        Iterator iterator = tabLayouts.iterator();

        while(iterator.hasNext()) {
            TabLayout tabLayout = (TabLayout)iterator.next();
            if (!this.hasListenerFor(tabLayout)) {
                // Keeps the text after the last dot, so a.b.MainActivity gives MainActivity; with
                // no dot lastIndexOf gives -1 and the whole name is kept.
                String dName = screenName.substring(screenName.lastIndexOf(".") + 1);
                TabSelectionListener listener = new TabSelectionListener(dName);
                tabLayout.addOnTabSelectedListener(listener);
                // The list for this screen is created with the first layout attached and reused
                // for later ones.
                List tabListeners = (List) this.listenersByScreen.get(screenName);
                if (tabListeners == null) {
                    List<TabListenerPair> listenerPairs = new ArrayList();
                    listenerPairs.add(new TabListenerPair(tabLayout, listener));
                    this.listenersByScreen.put(screenName, listenerPairs);
                } else {
                    tabListeners.add(new TabListenerPair(tabLayout, listener));
                }
            }
        }

    }

    /**
     * Scans every group, not only the current screen's, comparing by equals against layouts still
     * reachable through their weak references.
     */
    private boolean hasListenerFor(TabLayout tabLayout) {
        Iterator screenIterator = this.listenersByScreen.values().iterator();

        while(screenIterator.hasNext()) {
            List tabListenerPairs = (List)screenIterator.next();
            Iterator pairIterator = tabListenerPairs.iterator();

            while(pairIterator.hasNext()) {
                TabListenerPair p = (TabListenerPair)pairIterator.next();
                TabLayout tabLayoutFromReference = (TabLayout)((WeakReference)p.first).get();
                if (tabLayoutFromReference != null && tabLayoutFromReference.equals(tabLayout)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Keyed by class name alone, so untracking one instance also removes listeners attached for
     * any other instance of the same class.
     */
    void untrackActivity(Activity activity) {
        this.removeListeners(activity.getClass().getName());
    }

    void untrackFragment(Fragment fragment) {
        String fName = fragment.getClass().getName();
        this.removeListeners(fName);
    }

    /**
     * Searches from the window's decor view; nothing is attached when no TabLayout is found.
     */
    void trackActivity(Activity activity) {
        View rootView = this.getDecorView(activity);
        if (rootView != null) {
            List tabLayouts = this.findTabLayouts(rootView);
            if (tabLayouts != null && tabLayouts.size() > 0) {
                String aName = activity.getClass().getName();
                this.attachListeners(tabLayouts, aName);
            }
        }

    }

    /**
     * A fragment whose view is not created yet or already destroyed has a null view, and then
     * nothing happens.
     */
    void trackFragment(Fragment fragment) {
        View rootView = this.getFragmentView(fragment);
        if (rootView != null) {
            List tabLayouts = this.findTabLayouts(rootView);
            if (tabLayouts != null && tabLayouts.size() > 0) {
                String fName = fragment.getClass().getName();
                this.attachListeners(tabLayouts, fName);
            }
        }

    }
}

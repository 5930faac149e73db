/*
 * Forwards fragment lifecycle callbacks from a FragmentManager to the shared SdkInstance. Each
 * override first runs the superclass version and then passes only the fragment to one SdkInstance
 * handler: attached, created, activity-created, started, resumed, paused or view-created.
 */
package app.lifecycle;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class FragmentTrackingCallbacks extends FragmentManager.FragmentLifecycleCallbacks {

    @Override
    public void b(FragmentManager fm, Fragment f, Context context) {
        // The FragmentManager and Context arguments go only to the superclass call, and
        // SdkInstance receives just the fragment.
        super.b(fm, f, context);
        SdkInstance.getInstance().onFragmentAttached(f);
    }

    @Override
    public void e(FragmentManager fm, Fragment f) {
        super.e(fm, f);
        SdkInstance.getInstance().onFragmentCreated(f);
    }

    @Override
    public void f(FragmentManager fm, Fragment f) {
        super.f(fm, f);
        SdkInstance.getInstance().onFragmentActivityCreated(f);
    }

    @Override
    public void i(FragmentManager fm, Fragment f) {
        super.i(fm, f);
        SdkInstance.getInstance().onFragmentStarted(f);
    }

    @Override
    public void k(FragmentManager fm, Fragment f) {
        super.k(fm, f);
        SdkInstance.getInstance().onFragmentResumed(f);
    }

    @Override
    public void l(FragmentManager fm, Fragment f) {
        super.l(fm, f);
        SdkInstance.getInstance().onFragmentPaused(f);
    }

    @Override
    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
        // The view and saved state likewise go only to the superclass, and SdkInstance sees only
        // the fragment.
        super.onFragmentViewCreated(fm, f, v, savedInstanceState);
        SdkInstance.getInstance().onFragmentViewCreated(f);
    }
}

/*
 * Serves the page list it was given, held by reference: c returns the list's size, and p casts the
 * element at the given position to Fragment.
 */
package onboarding2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.b0_2;
import androidx.fragment.app.w_2;

import java.util.List;

public class OnboardingPagerAdapter extends b0_2 {

    List pages;

    public OnboardingPagerAdapter(w_2 fm, List pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public int c() {
        return pages.size();
    }

    @Override
    public Fragment p(int position) {
        return (Fragment) pages.get(position);
    }
}

/*
 * Shows one onboarding page made of an image, a title and a subtitle. The factory methods put
 * these values, plus an optional live-padding flag, into the fragment's argument bundle under
 * fixed keys. onCreate reads the same keys back into fields, and initViews copies those fields
 * onto the views it finds in the layout. Each view lookup is null-checked, so a view missing from
 * the layout is skipped rather than failing.
 */
package onboarding2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.instabug.library.R;

import app.core.ThemeColors;
import util.LocalizationHelper;

public class OnboardingPageFragment extends base.BaseFragment {

    private String title;
    private String subtitle;
    private int imageResId;

    private boolean livePadding = false;

    /**
     * The keys "img", "title" and "subtitle" must match the ones onCreate reads. Null title or
     * subtitle strings are stored as they are.
     */
    @SuppressLint("ERADICATE_PARAMETER_NOT_NULLABLE")
    public static OnboardingPageFragment newInstance(int imageResId, String title, String subtitle) {

        Bundle args = new Bundle();
        args.putInt("img", imageResId);
        args.putString("title", title);
        args.putString("subtitle", subtitle);

        OnboardingPageFragment fragment = new OnboardingPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adds the setLivePadding flag to the bundle that newInstance has just set. The presenter
     * calls this with true only for the live welcome page.
     */
    public static OnboardingPageFragment newInstanceWithPadding(int imageResId, String title, String subtitle, boolean setLivePadding) {

        OnboardingPageFragment fragment = OnboardingPageFragment.newInstance(imageResId, title, subtitle);
        if (fragment.getArguments() != null)
            fragment.getArguments().putBoolean("setLivePadding", setLivePadding);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return com.instabug.library.R.layout.ib_core_lyt_onboarding_pager_fragment;
    }

    @SuppressLint("ERADICATE_PARAMETER_NOT_NULLABLE")
    @Override
    protected void initViews(final View RootView, Bundle savedInstanceState) {
        TextView title = (TextView) findViewById(R.id.ib_core_tv_title);
        TextView subtitle = (TextView) findViewById(R.id.ib_core_tv_subtitle);
        ImageView imageView = (ImageView) findViewById(R.id.ib_core_img_onboarding);

        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.ib_core_lyt_onboarding_pager_fragment);

        Context context = getContext();

        if (rootLayout != null && context != null) {

            // mirror the page for right-to-left locales
            if (LocalizationHelper.isRtl(core.CoreSettings.getLocale(context))){
                rootLayout.setRotation(180);
            }

            // The extra padding, larger at the top (24 against 16 on the other sides), applies
            // only when the live flag was set and both the root layout and the context are
            // non-null.
            if (livePadding) {
                rootLayout.setPadding(
                        com.instabug.library.view.b_2.a(context, 16),
                        com.instabug.library.view.b_2.a(context, 24),
                        com.instabug.library.view.b_2.a(context, 16),
                        com.instabug.library.view.b_2.a(context, 16)
                );
            }
        }

        if (title != null) {
            title.setText(this.title);
        }
        if (subtitle != null) {
            subtitle.setText(this.subtitle);
        }
        if (imageView != null) {
            // An exception from any of these three steps skips the steps after it and is
            // swallowed, so the page still shows its text. The context here is not null-checked as
            // it is above.
            try {
                imageView.setImageResource(imageResId);
                imageView.setBackgroundColor(ThemeColors.getInstance().getBackgroundColor());
                int p = -com.instabug.library.view.b_2.a(context, 1);
                imageView.setPadding(p, p, p, p);
            } catch (Exception ignored) {

            }
        }

    }

    /**
     * Without arguments the fields keep their defaults: null texts, image id 0 and no live
     * padding. A bundle that lacks setLivePadding also reads as false, which is the case for every
     * page built through plain newInstance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString("title");
            subtitle = getArguments().getString("subtitle");
            imageResId = getArguments().getInt("img");
            livePadding = getArguments().getBoolean("setLivePadding");
        }
    }


}

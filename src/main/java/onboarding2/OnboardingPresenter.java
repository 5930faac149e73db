/*
 * Builds the onboarding pages for a release stage and hands them to the view. showFor is the entry
 * point. It first calls onLiveShown on the view, then shows a single live welcome page for LIVE
 * and otherwise a three-page beta sequence. A LIVE run also posts a DismissRunnable that closes
 * the view five seconds later. Page icons and body texts follow the primary invocation feature,
 * which pickPrimaryFeature chooses from the registry's feature list, and the icons also follow the
 * light or dark theme. Each text comes from HeaderFormatter.resolve with a config key and a
 * default string from the view.
 */
package onboarding2;

import android.annotation.SuppressLint;
import android.os.Handler;

import com.instabug.library.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import invocation.Feature;
import util.HeaderFormatter;

@SuppressLint({"SF_SWITCH_NO_DEFAULT", "SF_SWITCH_NO_DEFAULT"})
public class OnboardingPresenter extends ui.base.WeakViewPresenter {

    // Set once in the constructor and final, so a view that was null at construction stays null.
    // Every method here checks it before use, and DismissRunnable reads it directly.
    final OnboardingView view;


    public OnboardingPresenter(OnboardingView theView) {
        super(theView);
        this.view = viewRef.get();
    }


    // =============================================================================================
    // Live
    // =============================================================================================
    private OnboardingPageFragment buildLiveWelcomeStep() {
        // getCurrentFeatures and pickPrimaryFeature run again for the body below, so the icon and
        // the text come from separate reads of the registry.
        int imageResId = getIconRes(pickPrimaryFeature(getCurrentFeatures()));

        String title = null;
        String body = null;
        // With no view there are no strings to load, so the page is built with its icon and null
        // texts.
        if (view != null) {
            title = HeaderFormatter.resolve(settings.Config.StringKey.LIVE_WELCOME_MESSAGE_TITLE, view.getString(R.string.ib_str_live_welcome_message_title));
            // A feature not listed in these cases leaves body null, and the page then shows only
            // its title.
            switch (pickPrimaryFeature(getCurrentFeatures())) {
                case SHAKE:
                    body = HeaderFormatter.resolve(settings.Config.StringKey.LIVE_WELCOME_MESSAGE_CONTENT, view.getString(R.string.ib_str_beta_welcome_how_to_report_step_content_shake));
                    break;
                case SCREENSHOT:
                    body = HeaderFormatter.resolve(settings.Config.StringKey.LIVE_WELCOME_MESSAGE_CONTENT, view.getString(R.string.ib_str_beta_welcome_how_to_report_step_content_screenshot));
                    break;
                case TWO_FINGER_SWIPE_LEFT:
                    body = HeaderFormatter.resolve(settings.Config.StringKey.LIVE_WELCOME_MESSAGE_CONTENT, view.getString(R.string.ib_str_beta_welcome_how_to_report_step_content_swipe));
                    break;
                case FLOATING_BUTTON:
                    body = HeaderFormatter.resolve(settings.Config.StringKey.LIVE_WELCOME_MESSAGE_CONTENT, view.getString(R.string.ib_str_beta_welcome_how_to_report_step_content_floating));
                    break;
            }
        }
        // This is the only page built with live padding.
        return OnboardingPageFragment.newInstanceWithPadding(imageResId, title, body, true);
    }


    // =============================================================================================
    // Beta
    // =============================================================================================
    private OnboardingPageFragment buildBetaWelcomeStep() {
        String title = null;
        String body = null;
        if (view != null) {
            title = HeaderFormatter.resolve(settings.Config.StringKey.BETA_WELCOME_MESSAGE_WELCOME_STEP_TITLE, view.getString(R.string.ib_str_beta_welcome_step_title));
            body = HeaderFormatter.resolve(settings.Config.StringKey.BETA_WELCOME_MESSAGE_WELCOME_STEP_CONTENT, view.getString(R.string.ib_str_beta_welcome_step_content));
        }
        // Any theme other than the light one gets the dark icon.
        return OnboardingPageFragment.newInstance(
                core.CoreSettings.getTheme() == settings.ColorTheme.InstabugColorThemeLight ?
                        R.drawable.ibg_core_ic_onboarding_welcome :
                        R.drawable.ibg_core_ic_onboarding_welcome_dark
                , title, body);
    }


    private void resetPages() {
        if (view != null) {
            view.clearPages();
        }
    }

    // Called at the start of showFor for every release stage, before any pages are built.
    private void onLiveDismissed() {
        if (view != null) {
            view.onLiveShown();
        }
    }

    // Each listed feature maps to a light or dark icon by theme. Any other feature falls through
    // to the shake icons.
    private int getIconRes(Feature feature) {
        switch (feature) {
            case SHAKE:
                return core.CoreSettings.getTheme() == settings.ColorTheme.InstabugColorThemeLight ?
                        R.drawable.ibg_core_ic_onboarding_shake : R.drawable.ibg_core_ic_onboarding_shake_dark;
            case TWO_FINGER_SWIPE_LEFT:
                return core.CoreSettings.getTheme() == settings.ColorTheme.InstabugColorThemeLight ?
                        R.drawable.ibg_core_ic_onboarding_swipe :
                        R.drawable.ibg_core_ic_onboarding_swipe_dark;
            case SCREENSHOT:
                return core.CoreSettings.getTheme() == settings.ColorTheme.InstabugColorThemeLight ?
                        R.drawable.ibg_core_ic_onboarding_screenshot :
                        R.drawable.ibg_core_ic_onboarding_screenshot_dark;
            case FLOATING_BUTTON:
                return core.CoreSettings.getTheme() == settings.ColorTheme.InstabugColorThemeLight ? R.drawable.ibg_core_ic_onboarding_floating_btn :
                        R.drawable.ibg_core_ic_onboarding_floating_btn_dark;
        }
        return core.CoreSettings.getTheme() == settings.ColorTheme.InstabugColorThemeLight ?
                R.drawable.ibg_core_ic_onboarding_shake : R.drawable.ibg_core_ic_onboarding_shake_dark;
    }



    // The order here sets the page order the adapter shows: the welcome page, then how to report,
    // then the finish page.
    private List buildBetaSteps() {
        List pages = new ArrayList<>();
        pages.add(buildBetaWelcomeStep());
        pages.add(buildBetaHowToStep());
        pages.add(buildFinishStep());
        return pages;
    }

    private OnboardingPageFragment buildBetaHowToStep() {
        int imageResId = getIconRes(pickPrimaryFeature(getCurrentFeatures()));

        String title = null;
        String body = null;
        if (view != null) {
            title = HeaderFormatter.resolve(settings.Config.StringKey.BETA_WELCOME_MESSAGE_HOW_TO_REPORT_STEP_TITLE, view.getString(R.string.ib_str_beta_welcome_how_to_report_step_title));
            switch (pickPrimaryFeature(getCurrentFeatures())) {
                case SHAKE:
                    body = HeaderFormatter.resolve(settings.Config.StringKey.BETA_WELCOME_MESSAGE_HOW_TO_REPORT_STEP_CONTENT, view.getString(R.string.ib_str_beta_welcome_how_to_report_step_content_shake));
                    break;
                case SCREENSHOT:
                    body = HeaderFormatter.resolve(settings.Config.StringKey.BETA_WELCOME_MESSAGE_HOW_TO_REPORT_STEP_CONTENT, view.getString(R.string.ib_str_beta_welcome_how_to_report_step_content_screenshot));
                    break;
                case TWO_FINGER_SWIPE_LEFT:
                    body = HeaderFormatter.resolve(settings.Config.StringKey.BETA_WELCOME_MESSAGE_HOW_TO_REPORT_STEP_CONTENT, view.getString(R.string.ib_str_beta_welcome_how_to_report_step_content_swipe));
                    break;
                case FLOATING_BUTTON:
                    body = HeaderFormatter.resolve(settings.Config.StringKey.BETA_WELCOME_MESSAGE_HOW_TO_REPORT_STEP_CONTENT, view.getString(R.string.ib_str_beta_welcome_how_to_report_step_content_floating));
                    break;
            }
        }
        // Uses plain newInstance, so beta pages never get the live padding.
        return OnboardingPageFragment.newInstance(imageResId, title, body);
    }

    private OnboardingPageFragment buildFinishStep() {
        String title = null;
        String body = null;
        if (view != null) {
            title = HeaderFormatter.resolve(settings.Config.StringKey.BETA_WELCOME_MESSAGE_FINISH_STEP_TITLE, view.getString(R.string.ib_str_beta_welcome_finishing_step_title));
            body = HeaderFormatter.resolve(settings.Config.StringKey.BETA_WELCOME_MESSAGE_FINISH_STEP_CONTENT, view.getString(R.string.ib_str_beta_welcome_finishing_step_content));
        }
        return OnboardingPageFragment.newInstance(
                core.CoreSettings.getTheme() == settings.ColorTheme.InstabugColorThemeLight ?
                        R.drawable.ibg_core_ic_onboarding_stay_updated :
                        R.drawable.ibg_core_ic_onboarding_stay_updated_dark
                , title, body);
    }


    private List buildLiveSteps() {
        List pages = new ArrayList<>();
        pages.add(buildLiveWelcomeStep());
        return pages;
    }

    // The pages are built even without a view but then go unused. new Handler() binds to the
    // calling thread's Looper, so this must run on a thread that has one. Five seconds later
    // DismissRunnable dismisses the same view.
    public void showLive() {
        List pages = buildLiveSteps();
        if (view != null) {
            view.setPages(pages);
            new Handler().postDelayed(new DismissRunnable(this), 5000);
        }
    }

    // Unlike the LIVE path in showFor, nothing clears earlier pages before these are set.
    public void showBeta() {
        List pages = buildBetaSteps();

        if (view != null) {
            view.setPages(pages);
        }
    }

    // A single feature is returned as it is. Otherwise the priority is SHAKE, then SCREENSHOT,
    // then TWO_FINGER_SWIPE_LEFT, with FLOATING_BUTTON as the fallback. For example,
    // [FLOATING_BUTTON, SCREENSHOT] gives SCREENSHOT, and an empty list gives FLOATING_BUTTON.
    Feature pickPrimaryFeature(List currentFeatures) {
        if (currentFeatures.size() == 1) return (Feature) currentFeatures.get(0);
        if (currentFeatures.contains(Feature.SHAKE)) return Feature.SHAKE;
        if (currentFeatures.contains(Feature.SCREENSHOT)) return Feature.SCREENSHOT;
        if (currentFeatures.contains(Feature.TWO_FINGER_SWIPE_LEFT))
            return Feature.TWO_FINGER_SWIPE_LEFT;
        return Feature.FLOATING_BUTTON;
    }

    // DISABLED also goes to the default branch, so it shows the beta pages just as BETA does.
    public void showFor(ReleaseStage releaseStage) {
        onLiveDismissed();
        if (releaseStage == null) { // if releaseStage is null, we fall back to beta message behaviour as a default behaviour
            releaseStage = ReleaseStage.BETA;
        }
        switch (releaseStage) {
            case LIVE:
                // Clears any earlier pages before the live page is set.
                resetPages();
                showLive();
                break;
            default:
                showBeta();
                break;
        }
    }

    // When the registry returns a null array, the result is an empty list, which
    // pickPrimaryFeature turns into FLOATING_BUTTON. Otherwise the result is a fixed-size list
    // backed by the registry's array.
    @SuppressLint("NULL_DEREFERENCE")
    List getCurrentFeatures() {
        if (invocation.FeatureRegistry.getInstance().getFeatures() != null)
            return Arrays.asList(invocation.FeatureRegistry.getInstance().getFeatures());
        else
            return new ArrayList<>();
    }

}

/*
 * Callbacks the presenter uses to load strings, replace pages, report the live page and dismiss.
 */
package onboarding2;

import java.util.List;

import base.BaseView;

public interface OnboardingView extends BaseView {
    String getString(int id);

    void onLiveShown();

    void clearPages();

    void setPages(List pages);

    void dismiss();
}

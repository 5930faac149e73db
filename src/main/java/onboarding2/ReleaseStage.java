/*
 * Release stages. OnboardingPresenter.showFor treats every stage except LIVE as beta.
 */
package onboarding2;

public enum ReleaseStage {
    LIVE,
    BETA,
    DISABLED
}

/*
 * Base for support-library fragments that are paired with a presenter of type P. onCreateView
 * inflates the subclass layout without attaching it, stores it in rootView and calls initViews,
 * and onDestroyView clears rootView again. The string helpers resolve text with the locale that
 * InstabugCore reports for the current context, and findView looks up children in the stored root.
 */
package ui.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import coreapi.InstabugCore;
import localization.LocalizationHelper;

/**
 * Base class for fragments
 */
public abstract class BaseFragment<P extends PresenterRef> extends Fragment implements ViewContract<Fragment> {

    /**
     * Never assigned in this class, so it stays null until a subclass or a caller sets it.
     */
    public P presenter;
    public View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(View rootView, Bundle savedInstanceState);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews(rootView, savedInstanceState);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        rootView = null;
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void close() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public Fragment getViewContext() {
        return this;
    }

    public String getLocalizedString(int key) {
        return LocalizationHelper.getString(InstabugCore.getLocale(getContext()), key, getContext());
    }

    public String getFormattedString(int key, Object... format) {
        // The format values are passed through unchanged as the arguments for the formatted
        // string.
        return LocalizationHelper.getFormattedString(InstabugCore.getLocale(getContext()), key, getContext(), format);
    }

    @SuppressLint("ERADICATE_RETURN_NOT_NULLABLE")
    public <T extends View> T findView(int id) {
        // Returns null before onCreateView and after onDestroyView, the times when no root view is
        // held.
        if (rootView == null) return null;
        return rootView.findViewById(id);
    }

}

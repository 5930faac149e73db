/*
 * Base for framework DialogFragment screens. onCreateView hides the dialog title, inflates the
 * subclass layout without attaching it to the container, and then lets the subclass wire its
 * views. The inflated view stays in rootView until onDestroyView clears it, and close finishes the
 * hosting activity.
 */
package ui.base;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public abstract class BaseDialogFragment extends DialogFragment implements ViewContract {


    protected View rootView;

    @Override
    @SuppressLint("ERADICATE_PARAMETER_NOT_NULLABLE")
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(View rootView, Bundle savedInstanceState);

    @Override
    @SuppressLint("ERADICATE_PARAMETER_NOT_NULLABLE")
    public void onViewCreated(View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        // The title feature has to be requested before content is attached, so this runs ahead of
        // inflation; it is skipped when the dialog or its window is not present.
        if (getDialog() != null && getDialog().getWindow() != null)
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews(rootView, savedInstanceState);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the superclass call so that the fragment does not keep the view after it
        // is destroyed.
        rootView = null;

        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void close() {
        if (getActivity() != null)
            getActivity().finish();
    }

    @Override
    public DialogFragment getViewContext() {
        return this;
    }
}

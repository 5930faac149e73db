/*
 * onCreate fixes the order of setup: the superclass runs first, then the layout is set, then the
 * subclass fills it.
 */
package ui.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base class for activities: sets the layout of getLayoutId, then lets the subclass fill it.
 */
public abstract class BaseActivity<P extends PresenterRef> extends AppCompatActivity {

    protected abstract int getLayoutId();

    protected abstract void setupContent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Runs after setContentView, so findViewById inside setupContent finds views of the
        // inflated layout.
        setupContent();
    }
}

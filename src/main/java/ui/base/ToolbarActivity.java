/*
 * Base activity that uses a shared toolbar layout and inflates each subclass's content into a stub
 * inside it. setupContent first sets up the toolbar, coloring it with the SDK primary color and
 * showing a close icon as the up action. It then fills the stub and calls initContent last, so the
 * content views already exist.
 */
package ui.base;

import android.annotation.SuppressLint;
import android.view.ViewStub;

import androidx.appcompat.widget.Toolbar;

import com.instabug.library.R;

import app.core.SdkState;

/**
 * Base class for all activities which have a toolbar at the top
 */
@SuppressLint("UUF_UNUSED_PUBLIC_OR_PROTECTED_FIELD")
public abstract class ToolbarActivity<P extends PresenterRef> extends BaseActivity<P> {

    protected Toolbar toolbar;

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.instabug_toolbar);
        // If the layout has no toolbar view, both the toolbar setup and the action bar setup are
        // skipped.
        if (toolbar != null) {
            toolbar.setBackgroundColor(SdkState.getInstance().getPrimaryColor());
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            toolbar.setNavigationIcon(R.drawable.ibg_core_ic_close);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.instabug_toolbar_activity;
    }

    @Override
    protected void setupContent() {
        setupToolbar();
        ViewStub contentStub = (ViewStub) findViewById(R.id.instabug_content);
        contentStub.setLayoutResource(getContentLayoutId());
        contentStub.inflate();

        initContent();
    }

    protected abstract int getContentLayoutId();

    protected abstract void initContent();

}

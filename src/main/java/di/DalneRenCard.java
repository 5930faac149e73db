/*
 * A Dagger module that holds the More screen's item listener given at construction.
 */
package di;

import app.menu.MoreListAdapter;
import dagger.Module;

/**
 * Module of the More screen, bound to its item listener.
 */
@Module
public class DalneRenCard {
    private final MoreListAdapter.MoreItemListener moreItemListener;

    public DalneRenCard(MoreListAdapter.MoreItemListener moreItemListener) {
        this.moreItemListener = moreItemListener;
    }
}

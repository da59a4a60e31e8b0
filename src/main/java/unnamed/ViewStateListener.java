package unnamed;

import android.view.View;

/**
 * Callbacks a view's owner receives when that view is shown, hidden or updated.
 */
public interface ViewStateListener {

    void onViewShown(View view);

    void onViewHidden(View view);

    void onViewUpdated(View view);

}

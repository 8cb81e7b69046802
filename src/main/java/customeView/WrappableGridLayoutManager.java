/*
 * Turns on auto-measure, so the RecyclerView has the grid lay out its rows while measuring and
 * sizes itself to them.
 */
package customeView;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid that measures its rows, so a list inside a scroll view with wrap_content takes the height
 * of all its rows instead of the height of the screen.
 */
public class WrappableGridLayoutManager extends GridLayoutManager {

    public WrappableGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }
}

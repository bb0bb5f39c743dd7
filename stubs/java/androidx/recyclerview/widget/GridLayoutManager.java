// Stand-in for AndroidX RecyclerView's GridLayoutManager: items in rows of spanCount equal cells.
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        // Nothing checks that spanCount is at least 1, while AndroidX's GridLayoutManager throws
        // IllegalArgumentException for smaller values.
        this.spanCount = spanCount;
    }
}

// Stand-in for AndroidX RecyclerView's DividerItemDecoration: a drawable between the rows of a list.
package androidx.recyclerview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int VERTICAL = 1;

    Drawable divider;

    /** Starts with the theme's list divider. */
    public DividerItemDecoration(Context context, int orientation) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }

    public void setDrawable(Drawable drawable) {
        // A null drawable is accepted here and turns the dividers off, while AndroidX throws
        // IllegalArgumentException for null.
        divider = drawable;
    }
}

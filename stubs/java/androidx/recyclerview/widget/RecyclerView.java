// Stand-in for AndroidX RecyclerView: a vertical LinearLayout holding a view for every adapter item (no recycling).
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class RecyclerView extends LinearLayout {
    private Adapter<?> adapter;
    private LayoutManager layoutManager;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        relayout();
    }

    public void setAdapter(Adapter<?> adapter) {
        this.adapter = adapter;
        relayout();
    }

    /** A divider decoration's drawable goes between the rows. */
    public void addItemDecoration(ItemDecoration decoration) {
        // Only a DividerItemDecoration has any effect here, while the AndroidX RecyclerView lets
        // any decoration draw and offset its items.
        if (decoration instanceof DividerItemDecoration) {
            Drawable divider = ((DividerItemDecoration) decoration).divider;
            setDividerDrawable(divider);
            setShowDividers(divider == null ? SHOW_DIVIDER_NONE : SHOW_DIVIDER_MIDDLE);
        }
    }

    /** Creates and binds every item; a grid puts them in rows of spanCount cells. Nothing shows without a layout manager. */
    private void relayout() {
        // Views are built only when the adapter or the layout manager is set. This stub has no
        // notifyDataSetChanged, so later changes to the adapter's data never show, unlike in
        // AndroidX.
        removeAllViews();
        if (adapter == null || layoutManager == null) {
            return;
        }
        int span = layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).spanCount : 1;
        LinearLayout row = null;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            View item = adapter.createAndBind(this, i).itemView;
            if (span == 1) {
                addView(item, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                continue;
            }
            if (i % span == 0) {
                row = new LinearLayout(getContext());
                row.setWeightSum(span);
                addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            row.addView(item, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        VH createAndBind(ViewGroup parent, int position) {
            // Every holder gets view type 0, while AndroidX passes getItemViewType(position), a
            // method this Adapter does not have.
            VH holder = onCreateViewHolder(parent, 0);
            holder.position = position;
            onBindViewHolder(holder, position);
            return holder;
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /** The item's position when bound; -1 before. */
        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class LayoutManager {
    }

    public abstract static class ItemDecoration {
    }
}

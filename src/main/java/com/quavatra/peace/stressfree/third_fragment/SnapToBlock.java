package com.quavatra.peace.stressfree.third_fragment;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * Settles a horizontal grid on whole pages of itemsPerBlock items: a scroll ends on the nearest
 * page, a fling on the next page in its direction, and the end of the grid stays where it is.
 */
public class SnapToBlock extends SnapHelper {
    private final int itemsPerBlock;
    private RecyclerView recyclerView;

    public SnapToBlock(int itemsPerBlock) {
        this.itemsPerBlock = itemsPerBlock;
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        super.attachToRecyclerView(recyclerView);
    }

    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        if (!recyclerView.canScrollHorizontally(1)) {
            // At the end a last page that is not full stays in view.
            return new int[]{0, 0};
        }
        int blockWidth = blockWidth(layoutManager, targetView);
        int offset = scrollOffset(layoutManager, targetView);
        int nearestBlock = (offset + blockWidth / 2) / blockWidth;
        return new int[]{nearestBlock * blockWidth - offset, 0};
    }

    /**
     * Any view in sight will do: the distance is worked out from the whole scroll offset.
     */
    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        return layoutManager.getChildCount() == 0 ? null : layoutManager.getChildAt(0);
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        return RecyclerView.NO_POSITION;
    }

    @Override
    public boolean onFling(int velocityX, int velocityY) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        View view = findSnapView(layoutManager);
        if (view == null) {
            return false;
        }
        int blockWidth = blockWidth(layoutManager, view);
        int offset = scrollOffset(layoutManager, view);
        int block = offset / blockWidth + (velocityX > 0 ? 1 : 0);
        recyclerView.smoothScrollBy(block * blockWidth - offset, 0);
        return true;
    }

    private int spanCount(RecyclerView.LayoutManager layoutManager) {
        return ((GridLayoutManager) layoutManager).getSpanCount();
    }

    private int blockWidth(RecyclerView.LayoutManager layoutManager, View view) {
        return layoutManager.getDecoratedMeasuredWidth(view) * itemsPerBlock / spanCount(layoutManager);
    }

    /**
     * How far the grid is scrolled, from the column of view and where that column stands.
     */
    private int scrollOffset(RecyclerView.LayoutManager layoutManager, View view) {
        int column = layoutManager.getPosition(view) / spanCount(layoutManager);
        return column * layoutManager.getDecoratedMeasuredWidth(view)
                - (layoutManager.getDecoratedLeft(view) - layoutManager.getPaddingLeft());
    }
}

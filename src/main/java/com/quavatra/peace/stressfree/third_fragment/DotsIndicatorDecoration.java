/*
 * Leaves a band indicatorHeight pixels high under each item, then draws a centred row of dots in
 * that band after the list itself is drawn. The number of dots comes from the adapter's item count
 * split into pages of itemsPerPage, rounded up. The dot that is lit comes from the layout
 * manager's last fully visible item. The list must use a LinearLayoutManager, or a subclass of it
 * such as GridLayoutManager.
 */
package com.quavatra.peace.stressfree.third_fragment;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws one dot per page of itemsPerPage items under the list: the page in view in colorActive,
 * the others in colorInactive.
 */
public class DotsIndicatorDecoration extends RecyclerView.ItemDecoration {
    private final int radius;
    private final int padding;
    private final int indicatorHeight;
    private final int colorActive;
    private final int colorInactive;
    private final int itemsPerPage;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DotsIndicatorDecoration(int radius, int padding, int indicatorHeight, int colorActive,
                                   int colorInactive, int itemsPerPage) {
        this.radius = radius;
        this.padding = padding;
        this.indicatorHeight = indicatorHeight;
        this.colorActive = colorActive;
        this.colorInactive = colorInactive;
        this.itemsPerPage = itemsPerPage;
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int pages = pageCount(parent);
        int activePage = activePage(parent);
        // For example, with 3 pages, a radius of 8 and a padding of 10, the row is 3*16 + 2*10 =
        // 68 wide, and x starts at the centre of the first dot.
        float width = pages * 2 * radius + (pages - 1) * padding;
        float x = (parent.getWidth() - width) / 2 + radius;
        // Centres the dots vertically in the band that getItemOffsets leaves under the items.
        float y = parent.getHeight() - indicatorHeight / 2f;
        for (int page = 0; page < pages; page++) {
            paint.setColor(page == activePage ? colorActive : colorInactive);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + padding;
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Room for the dots under the items.
        outRect.bottom = indicatorHeight;
    }

    private int pageCount(RecyclerView parent) {
        int items = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // Divides and rounds up, so 7 items at 3 per page give (7+2)/3 = 3 pages. With no adapter
        // or no items there are 0 pages and no dot is drawn.
        return (items + itemsPerPage - 1) / itemsPerPage;
    }

    /**
     * The page of the last item wholly in view, which is also right at the end of the grid.
     */
    private int activePage(RecyclerView parent) {
        // Throws ClassCastException when the manager is not a LinearLayoutManager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int position = layoutManager.findLastCompletelyVisibleItemPosition();
        if (position == RecyclerView.NO_POSITION) {
            // Used when no item is fully in view. If this is still NO_POSITION (-1), Math.max
            // turns it into page 0.
            position = layoutManager.findLastVisibleItemPosition();
        }
        return Math.max(position, 0) / itemsPerPage;
    }
}

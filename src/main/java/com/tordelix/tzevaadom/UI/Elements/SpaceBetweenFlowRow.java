/*
 * Lays children out in wrapping rows and spreads each row so its first child sits at the start
 * edge and its last child at the end edge. onMeasure assigns each visible child a row in
 * rowIndexes and records each row's tallest child, margins included, in rowHeights. onLayout reads
 * both arrays, so it depends on a measure pass having run over the same children. Right-to-left
 * layout direction mirrors the horizontal positions.
 */
package com.tordelix.tzevaadom.UI.Elements;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class SpaceBetweenFlowRow extends ViewGroup {

    /**
     * Gap in pixels between adjacent children of a row, 8dp scaled by screen density; it is only
     * used to decide where rows wrap.
     */
    public final int spacing;

    /**
     * Row number for each child index; -1 marks a GONE child.
     */
    public int[] rowIndexes = new int[0];

    /**
     * Tallest child height for each row; a row of height 0 marks the end of the rows in onLayout.
     */
    public int[] rowHeights = new int[0];

    public SpaceBetweenFlowRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (8 * context.getResources().getDisplayMetrics().density); // 8dp
    }

    @Override
    public final LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public final LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public final LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public final boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();

        int availableWidth = parentWidth - paddingLeft - paddingRight;

        int currentRowWidth = 0;
        int maxRowWidth = 0;
        int row = 0;
        int itemsInRow = 0;

        // Pre-initialize arrays
        rowIndexes = new int[childCount];
        rowHeights = new int[childCount + 1]; // Extra space in case of extra row

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            rowIndexes[i] = -1;
            if (child.getVisibility() == View.GONE) continue;

            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);

            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            int spacingToUse = spacing;

            // A child wraps only if its row already holds one, so a child wider than the space
            // still gets a row to itself. Example: available 300, spacing 20, widths 100 each: the
            // row reaches 220, and the third child would make it 220+20+100=340 > 300, so it
            // starts row 1.
            if (itemsInRow > 0 && currentRowWidth + spacingToUse + childWidth > availableWidth) {
                row++;
                currentRowWidth = 0;
                itemsInRow = 0;
            }

            spacingToUse = itemsInRow > 0 ? spacing : 0;

            currentRowWidth += spacingToUse + childWidth;
            itemsInRow++;

            // The widest row sets the wanted width before resolveSize fits it to the parent spec.
            maxRowWidth = Math.max(maxRowWidth, currentRowWidth);

            rowIndexes[i] = row;
            rowHeights[row] = Math.max(rowHeights[row], childHeight);
        }

        int totalHeight = getPaddingTop() + getPaddingBottom();
        // Row heights are summed from row 0 to the last row used, with no spacing added between
        // rows.
        for (int i = 0; i <= row; i++) {
            totalHeight += rowHeights[i];
        }

        int width = resolveSize(maxRowWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(totalHeight, heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();

        int availableWidth = r - l - paddingLeft - paddingRight;

        boolean rtl = (getLayoutDirection() == LAYOUT_DIRECTION_RTL);

        int yPos = getPaddingTop();

        // Rows are visited in order until one has no height or no children.
        for (int row = 0; row < childCount; row++) {
            if (rowHeights[row] <= 0) break; // Stop at the first empty row

            int rowStart = -1;
            int rowEnd = -1;

            for(int i = 0; i < childCount; i++) {
                if(rowIndexes[i] == row) {
                    if(rowStart < 0) rowStart = i;
                    rowEnd = i;
                }
            }

            if(rowStart < 0) break; // Skip remaining rows

            for (int i = rowStart; i <= rowEnd; i++) {
                if(rowIndexes[i] != row) continue; // Skip children of other rows
                View child = getChildAt(i);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();

                // Space between spreading math
                int extraSpace = 0;
                // Only the last child of a row with several children is pushed to the end edge;
                // every other child of the row is placed at the start edge. Example: available
                // width 300, last child 100 wide: it starts 200 past the left padding.
                if(i == rowEnd && i != rowStart) {
                    extraSpace = availableWidth - width;
                }

                // In RTL the same offsets are measured from the right edge, so the pushed last
                // child lands at the left.
                int xPos = rtl ? getWidth() - getPaddingRight() - extraSpace - width : getPaddingLeft() + extraSpace;

                // Each child is centred vertically in its row's height, after its own top margin.
                // Example: row height 60, no margins, child 40 high: it is shifted down 10.
                int extraHeight = rowHeights[row] - lp.topMargin - lp.bottomMargin - height;
                int heightShift = extraHeight / 2;
                int yShift = lp.topMargin + heightShift;

                child.layout(xPos, yPos + yShift, xPos + width, yPos + yShift + height);
            }

            // Prepare row position for next iteration
            yPos += rowHeights[row];
        }
    }
}

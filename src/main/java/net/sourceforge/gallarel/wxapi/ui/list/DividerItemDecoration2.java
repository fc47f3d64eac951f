/*
 * Draws theme-supplied dividers between RecyclerView items and reserves space for them. The
 * constructor loads android:listDivider from the context's theme and validates the orientation.
 * getItemOffsets then adds the divider's height below each item, or its width to the right, and
 * onDraw paints into that gap. Orientation names the list direction, so a VERTICAL list gets
 * horizontal lines and a HORIZONTAL list gets vertical ones.
 */
package net.sourceforge.gallarel.wxapi.ui.list;

import static android.support.v7.widget.LinearLayoutManager.HORIZONTAL;
import static android.support.v7.widget.LinearLayoutManager.VERTICAL;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration2 extends RecyclerView.ItemDecoration {

    private Context context;
    /**
     * A single-entry attribute array, so index 0 of the TypedArray is the divider drawable.
     */
    public static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable divider;
    private int orientation;

    public DividerItemDecoration2(Context context,int orientation) {
        this.context =context;
        final TypedArray ta = context.obtainStyledAttributes(ATTRS);
        this.divider = ta.getDrawable(0);
        // The TypedArray is recycled right after reading, and the divider drawable is kept in the
        // field.
        ta.recycle();
        setOrientation(orientation);
    }

    public void setOrientation(int orientation){
        if (orientation!=HORIZONTAL&&orientation!=VERTICAL){
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation=orientation;
    }

    public void drawVertical(Canvas c, RecyclerView parent,RecyclerView.State state){
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() -parent.getPaddingBottom();
        int childCount = parent.getChildCount();
        // Stops at childCount - 1, so nothing is drawn after the last attached child; with 0 or 1
        // children the loop does nothing.
        for (int index=0;index<childCount - 1;index++){
            View view = parent.getChildAt(index);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();

            final int left = view.getRight() + params.rightMargin;
            // Example: a child with right 200 and rightMargin 8, plus a divider 2 wide, gives
            // horizontal bounds 208 to 210, spanning the padded height.
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left,top,right,bottom);
            divider.draw(c);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView recyclerView, RecyclerView.State state) {
        final int left = recyclerView.getPaddingLeft();
        final int right = recyclerView.getWidth() - recyclerView.getPaddingRight();

        final int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount - 1; i++) {
            final View child = recyclerView.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // Each line starts at the child's bottom plus bottomMargin and spans the padded width,
            // mirroring drawVertical on the y axis.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == VERTICAL){
            // Every item gets this offset, the last one included, although no line is drawn after
            // the last child.
            outRect.set(0,0,0,divider.getIntrinsicHeight());
        }else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // horizontal lists are separated by vertical divider lines
        if (orientation == HORIZONTAL){
            drawVertical(c,parent,state);
        }else {
            drawHorizontal(c,parent,state);
        }
    }
}

/*
 * Mutable per-page record holding a ConstraintLayout, a selection flag, a position and a starting
 * x/y point.
 */
package app.pager.adapter;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class LayoutState {

    public ConstraintLayout layout;
    public boolean selected;
    public int position;
    public float startX;
    public float startY;
}

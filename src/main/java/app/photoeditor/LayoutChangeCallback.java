/*
 * One-shot layout listener that waits for the view's next layout and then has the fragment apply
 * its aspect ratio to that view with the stored offsets.
 */
package app.photoeditor;

import android.view.View;

public final class LayoutChangeCallback implements View.OnLayoutChangeListener {
    public final int action;
    public final PhotoEditorFragment fragment;
    public final int offsetX;
    public final int offsetY;

    public LayoutChangeCallback(PhotoEditorFragment photoeditorfragment, int offsetX, int offsetY, int action) {
        this.action = action;
        this.fragment = photoeditorfragment;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Both branches act the same way: they unregister first so the change runs once, then call
        // applyAspectRatio. The action value does not change the behaviour.
        switch (this.action) {
            case 0:
                v.removeOnLayoutChangeListener(this);
                PhotoEditorFragment.applyAspectRatio(this.fragment, this.offsetX, this.offsetY, v);
                return;
            default:
                v.removeOnLayoutChangeListener(this);
                PhotoEditorFragment.applyAspectRatio(this.fragment, this.offsetX, this.offsetY, v);
                return;
        }
    }
}

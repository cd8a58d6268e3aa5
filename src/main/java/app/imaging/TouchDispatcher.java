/*
 * Touch listener whose branch is picked by an integer code fixed at construction. No branch
 * returns false, so for an enabled view the view's own onTouchEvent is skipped for touches
 * delivered here, clicks included.
 */
package app.imaging;

import app.media.EditorHelper;

import app.sheets.ItemsSheet;
import app.videoeditor.CaptionsBottomSheet;
import app.videoeditor.DrawBottomSheet;
import app.videoeditor.EditVolumeBottomSheet;
import app.videoeditor.EditorFactory;
import app.videoeditor.VideoDragDropSheet;

import app.editortext.TextEditorFragment;

import android.view.MotionEvent;
import android.view.View;

public final class TouchDispatcher implements View.OnTouchListener {
    /**
     * Set once by the constructor; only 0 through 5 have their own case.
     */
    public final int $type;

    public TouchDispatcher(int i) {
        this.$type = i;
    }

    // Only reads the companion of the matching screen; every touch is consumed.
    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent event) {
        // The result never depends on the event or the view; only which static field gets read
        // varies with $type.
        switch (this.$type) {
            case 0:
                return true;
            case 1:
                EditorHelper editorHelper = ItemsSheet.diffCallback;
                return true;
            case 2:
                EditorFactory drawCompanion = DrawBottomSheet.Companion;
                return true;
            case 3:
                EditorFactory volumeCompanion = EditVolumeBottomSheet.Companion;
                return true;
            case 4:
                EditorFactory captionsCompanion = CaptionsBottomSheet.Companion;
                return true;
            case 5:
                EditorFactory dragDropCompanion = VideoDragDropSheet.Companion;
                return true;
            // Any other code, including negative values or 6 and up, lands here and reads the
            // TextEditorFragment companion.
            default:
                TextEditorFragment.Companion textEditorCompanion = TextEditorFragment.Companion;
                return true;
        }
    }
}

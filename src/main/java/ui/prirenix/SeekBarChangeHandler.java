/*
 * Seek bar listener for a PrireNixFragment's preview panel: kind 0 drives the volume text and any
 * other kind the time text, both forwarding the progress to the view model.
 */
package ui.prirenix;

import android.widget.SeekBar;
import android.widget.TextView;

import app.databinding.VideoScreenBinding;

public final class SeekBarChangeHandler implements android.widget.SeekBar.OnSeekBarChangeListener {
    public final int kind;
    public final PrireNixFragment owner;

    public SeekBarChangeHandler(PrireNixFragment prireNixFragment, int i) {
        this.kind = i;
        this.owner = prireNixFragment;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        switch (this.kind) {
            case 0:
                // Only user-made changes are handled, so progress set from code does not echo back
                // to the view model; with no presenter the text is skipped but the view model is
                // still told.
                if (z) {
                    PrireNixFragment fragment = this.owner;
                    PrireNixPresenter presenter = fragment.previewState;
                    if (presenter != null) {
                        PrireNixPresenter.setProgressText((TextView) ((VideoScreenBinding) presenter.binding).previewPanel.volumeText, i);
                    }
                    // true marks the volume slider; the other branch passes false.
                    fragment.getViewModel().onSeekBarProgress(i, true);
                }
                return;
            default:
                if (z) {
                    PrireNixFragment fragment = this.owner;
                    PrireNixPresenter presenter2 = fragment.previewState;
                    if (presenter2 != null) {
                        PrireNixPresenter.setProgressText((TextView) ((VideoScreenBinding) presenter2.binding).previewPanel.timeText, i);
                    }
                    fragment.getViewModel().onSeekBarProgress(i, false);
                }
                return;
        }
    }

    /**
     * Touch start and stop need no action; all work happens in onProgressChanged.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar receiver) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar receiver) {
    }
}

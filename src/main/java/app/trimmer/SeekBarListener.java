/*
 * Forwards changes from one of two seek bars in AdvancedAudioVolumeBottomSheet to the sheet's text
 * and its SeekListener callback. Mode 0 is the time bar, and any other mode is the volume bar. On
 * each progress change, the matching text view, or null when binding is null, is updated through
 * setVolumeText. Then onTimeChanged or onVolumeChanged receives the raw progress. Touch start and
 * stop set scrubbing to true and false on the callback in both modes. When callback is null, only
 * the text is updated.
 */
package app.trimmer;

import android.widget.SeekBar;
import android.widget.TextView;

import app.databinding.AudioVolumeSheetBinding;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final int mode;
    public final AdvancedAudioVolumeBottomSheet owner;

    public SeekBarListener(AdvancedAudioVolumeBottomSheet advancedAudioVolumeBottomSheet, int mode) {
        this.mode = mode;
        this.owner = advancedAudioVolumeBottomSheet;
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (this.mode != 0) {
            TextView textView;
            AdvancedAudioVolumeBottomSheet advancedAudioVolumeBottomSheet = this.owner;
            AudioVolumeSheetBinding binding = advancedAudioVolumeBottomSheet.binding;
            // When binding is null, setVolumeText receives a null view and has to tolerate it.
            if (binding != null) {
                textView = (TextView) binding.volumeText;
            } else {
                textView = null;
            }
            // The text is set before the callback, so the label follows progress even when no
            // callback is attached.
            advancedAudioVolumeBottomSheet.setVolumeText(textView, progress);
            SeekListener seekListener = advancedAudioVolumeBottomSheet.callback;
            if (seekListener != null) {
                // fromUser is ignored, so progress set from code also reaches the callback, just
                // as a drag does.
                seekListener.onVolumeChanged(progress);
            }
        } else {
            TextView textView;
            AdvancedAudioVolumeBottomSheet advancedAudioVolumeBottomSheet = this.owner;
            AudioVolumeSheetBinding binding = advancedAudioVolumeBottomSheet.binding;
            if (binding != null) {
                textView = (TextView) binding.timeText;
            } else {
                textView = null;
            }
            // The time bar's label also goes through setVolumeText, with the same raw progress
            // value.
            advancedAudioVolumeBottomSheet.setVolumeText(textView, progress);
            SeekListener seekListener = advancedAudioVolumeBottomSheet.callback;
            if (seekListener != null) {
                seekListener.onTimeChanged(progress);
            }
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // Both branches are identical, so mode makes no difference for touch tracking.
        if (this.mode != 0) {
            SeekListener seekListener = this.owner.callback;
            if (seekListener != null) {
                seekListener.setScrubbing(true);
            }
        } else {
            SeekListener seekListener = this.owner.callback;
            if (seekListener != null) {
                seekListener.setScrubbing(true);
            }
        }
    }

    @Override // android.widget.SeekBar.OnSeekBarChangeListener
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Pairs with onStartTrackingTouch; scrubbing is cleared even when the touch ends without a
        // change in progress.
        if (this.mode != 0) {
            SeekListener seekListener = this.owner.callback;
            if (seekListener != null) {
                seekListener.setScrubbing(false);
            }
        } else {
            SeekListener seekListener = this.owner.callback;
            if (seekListener != null) {
                seekListener.setScrubbing(false);
            }
        }
    }
}

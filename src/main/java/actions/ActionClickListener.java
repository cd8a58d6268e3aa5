package actions;

import android.view.Choreographer;

import player.FrameThrottle;
import player.PlayerController;

/**
 * A merged class of the app's code; here kind 2, the photo player's render-mode change, run on its render thread
 * (PlayerController.setMode). It puts [player] in render mode [mode]: 1 loops (frames are drawn at the throttle's
 * rate), 2 is manual (a frame is drawn only on renderManually). Playback runs in both, since a frame is drawn only
 * while it does.
 */
public final class ActionClickListener implements Runnable {
    public final int mode;
    public final int kind;
    public final PlayerController player;

    public ActionClickListener(int mode, int kind, PlayerController player) {
        this.mode = mode;
        this.kind = kind;
        this.player = player;
    }

    @Override
    public void run() {
        if (kind != 2) {
            throw new IllegalArgumentException("ActionClickListener kind " + kind);
        }
        player.renderMode = mode;
        player.effectPlayer.playbackPlay();
        FrameThrottle throttle = player.frameCallback;
        // Removed first, so a repeated loop mode doesn't post the callback twice.
        Choreographer.getInstance().removeFrameCallback(throttle);
        if (mode == 1) {
            throttle.postNextFrame();
        }
    }
}

package playlist;

import app.render2.FrameTarget;
import player.PlayerController;

/**
 * A change of the photo player's outputs, run on its render thread. Kind 4 makes [outputs] the targets that the
 * player presents each frame to; the teardown hands a single empty slot, so the player then presents to none.
 */
public final class PlaylistUpdate implements Runnable {
    public final int kind;
    public final PlayerController player;
    public final FrameTarget[] outputs;

    public PlaylistUpdate(int kind, PlayerController player, FrameTarget[] outputs) {
        this.kind = kind;
        this.player = player;
        this.outputs = outputs;
    }

    @Override
    public void run() {
        if (kind != 4) {
            throw new IllegalArgumentException("PlaylistUpdate kind " + kind);
        }
        player.listeners.clear();
        for (FrameTarget output : outputs) {
            if (output != null) {
                player.listeners.add(output);
            }
        }
    }
}

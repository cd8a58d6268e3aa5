/*
 * Runnable that adds a FrameOutput to a PlayerController's listener list (kind 0) or removes it
 * (any other kind). The contains check means an add never duplicates an entry, and a remove of an
 * absent listener does nothing.
 */
package player;

import app.render2.FrameOutput;

import java.util.ArrayList;

public final class ListenerUpdate implements Runnable {
    public final int kind;
    public final FrameOutput listener;
    public final PlayerController player;

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ArrayList arrayList = player.listeners;
                FrameOutput frameOutput = listener;
                if (!arrayList.contains(frameOutput)) {
                    arrayList.add(frameOutput);
                }
                break;
            // Every kind other than 0 removes, not only 1.
            default:
                ArrayList arrayList2 = player.listeners;
                FrameOutput frameOutput2 = listener;
                if (arrayList2.contains(frameOutput2)) {
                    arrayList2.remove(frameOutput2);
                }
                break;
        }
    }

    public ListenerUpdate(PlayerController playerController, FrameOutput frameOutput, int i) {
        this.kind = i;
        this.player = playerController;
        this.listener = frameOutput;
    }
}

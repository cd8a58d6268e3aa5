package player;

import android.os.Handler;
import android.os.Looper;

import looper.LooperHandler;
import render.looper.LooperThread;

/** The photo player's render thread: a looper thread whose handler is a LooperHandler on its own looper. */
public final class PlayerRenderThread extends LooperThread {

    public PlayerRenderThread(String name) {
        super(name);
    }

    @Override
    public Handler createHandler() {
        return new LooperHandler(Looper.myLooper());
    }
}

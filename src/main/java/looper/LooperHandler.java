package looper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The photo player's render-thread handler (player.PlayerRenderThread makes it on its looper). Message 0 ends the
 * looper (the player's teardown), 1 runs the Runnable it carries (runOnRenderThread), 2 runs the render task it
 * carries (FrameThrottle, which drops a pending one first).
 */
public final class LooperHandler extends Handler {

    public LooperHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                getLooper().quit();
                break;
            case 1:
            case 2:
                ((Runnable) msg.obj).run();
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}

/*
 * Runnable for player lifecycle steps chosen by kind: 0 tears down the render target, 1 draws one
 * frame, 2 closes the whole player, and any other kind pauses playback. Kind 2 is run through
 * close's runAndWait on the render thread. There it runs kind 0 inline and then messages the
 * thread's handler.
 */
package player;

import gl.RenderTarget;
import looper.LooperHandler;
import render.looper.LooperThread;
import playlist.PlaylistUpdate;
import app.render2.FrameTarget;
import app.resolver.SourceRepository;
import utils.ArrayUtils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Choreographer;

import com.fenriro.sdk.Recycler;

public final class RenderTask implements Runnable {
    public final int kind;
    public final PlayerController player;

    @Override
    public final void run() {
        switch (kind) {
            // Choreographer.getInstance needs a Looper on the current thread, so the callback is
            // removed only when one exists.
            case 0:
                PlayerController playerController = player;
                FrameThrottle frameThrottle = playerController.frameCallback;
                frameThrottle.getClass();
                if (Looper.myLooper() != null) {
                    Choreographer.getInstance().removeFrameCallback(frameThrottle);
                }
                // Detaches the frame source first, so later frames find none and renderFrame
                // returns -1.
                playerController.setProcessor(null);
                final FrameTarget[] frameTargetArr = new FrameTarget[1];
                playerController.runOnRenderThread(new PlaylistUpdate(4, playerController, frameTargetArr));
                // Without a render target, teardown stops after detaching the source.
                if (playerController.renderTarget != null) {
                    playerController.effectPlayer.playbackStop();
                    playerController.effectPlayer.surfaceDestroyed();
                    RenderTarget target = playerController.renderTarget;
                    target.callback = null;
                    target.framebuffer.destroy();
                    target.framebuffer = null;
                    // A failure closing the output is logged, and teardown still releases the
                    // repository and core.
                    try {
                        target.output.close();
                        target.output = null;
                    } catch (Exception e) {
                        Log.wtf("fenriro_sdk", ArrayUtils.formatError("OpenGLRenderTarget", e));
                    }
                    SourceRepository sourceRepository = target.repository;
                    if (sourceRepository != null) {
                        sourceRepository.release();
                        target.repository = null;
                    }
                    target.core.release();
                    target.core = null;
                    // With renderTarget null, renderFrame returns -1 and DispatchExecutor queues
                    // tasks again until setContext.
                    playerController.renderTarget = null;
                    break;
                }
                break;
            case 1:
                // Posted by FrameThrottle for each frame that passes its interval.
                player.renderFrame();
                break;
            case 2:
                PlayerController playerController2 = player;
                // Already on the render thread, so runAndWait runs kind 0 inline instead of
                // posting and blocking on itself.
                playerController2.runAndWait(new RenderTask(playerController2, 0));
                playerController2.effectPlayer = Recycler.recycle(playerController2.effectPlayer);
                LooperThread looperThread = playerController2.renderThread;
                if (looperThread != null) {
                    Handler handler = (LooperHandler) looperThread.handler;
                    handler.getClass();
                    // Sent after teardown; queued behind the current task, message 0 is handled
                    // only after this one returns.
                    handler.sendMessage(handler.obtainMessage(0));
                }
                // Marking closed keeps ClosableResource.finalize from throwing when the player is
                // collected.
                playerController2.closed = true;
                break;
            // Any kind other than 0, 1 or 2 stops frame callbacks and pauses playback, leaving the
            // target and source in place.
            default:
                PlayerController playerController3 = player;
                FrameThrottle frameThrottle2 = playerController3.frameCallback;
                frameThrottle2.getClass();
                if (Looper.myLooper() != null) {
                    Choreographer.getInstance().removeFrameCallback(frameThrottle2);
                }
                playerController3.effectPlayer.playbackPause();
                break;
        }
    }

    public RenderTask(PlayerController playerController, int i) {
        this.kind = i;
        this.player = playerController;
    }
}

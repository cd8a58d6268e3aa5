/*
 * Drives an effect player from a dedicated render thread and hands each drawn frame to registered
 * frame targets. The constructor creates the player at 720x1280, starts the render thread and
 * builds a throttle that queues renderFrame at most about 33 times a second. Work given to the
 * executor waits in a list until setContext builds a render target. renderFrame binds the target's
 * framebuffer and pulls the next frame from the frame source. It then resizes the player and
 * target to that frame, draws, and presents the result to a copy of the listener list. close runs
 * teardown on the render thread and waits for it.
 */
package player;

import actions.ActionClickListener;
import gl.RenderTarget;
import looper.LooperHandler;
import render.looper.LooperThread;
import app.render2.FrameTarget;
import app.resolver.SourceRepository;
import source.FrameSource;
import source.Resolver;
import utils.ArrayUtils;

import android.opengl.GLES20;
import android.os.Handler;
import android.util.Size;

import com.fenriro.sdk.effect_player.Effect;
import com.fenriro.sdk.effect_player.EffectPlayer;
import com.fenriro.sdk.effect_player.EffectPlayerConfiguration;
import com.fenriro.sdk.effect_player.EffectPlayerPlaybackState;
import com.fenriro.sdk.effect_player.FrameProcessor;
import com.fenriro.sdk.types.FrameData;
import com.fenriro.sdk.types.FullImageFormat;
import com.fenriro.sdk.types.RenderBackendType;
import com.fenriro.sdk.types.Rotation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public final class PlayerController extends ClosableResource {
    public static final Size DEFAULT_SIZE = new Size(720, 1280);
    public Effect effect;
    public RenderTarget renderTarget;
    public final LooperThread renderThread;
    public FrameSource frameSource;
    public final FrameThrottle frameCallback;
    public final DispatchExecutor executor;
    public final ArrayList listeners = new ArrayList();
    /**
     * renderManually only works when this is 2; it starts at 1.
     */
    public int renderMode = 1;
    public EffectPlayer effectPlayer;

    public PlayerController() {
        super("Player");
        EffectPlayer.setRenderBackend(RenderBackendType.OPENGL);
        Size size = DEFAULT_SIZE;
        EffectPlayer effectPlayerCreate = EffectPlayer.create(EffectPlayerConfiguration.create(size.getWidth(), size.getHeight()));
        // Throws NullPointerException at once if the player could not be created.
        Objects.requireNonNull(effectPlayerCreate);
        this.effectPlayer = effectPlayerCreate;
        LooperThread thread = new PlayerRenderThread("PlayerAPIRenderThread");
        ArrayUtils.trace("PlayerAPIRenderThread RenderThread()");
        this.renderThread = thread;
        this.renderThread.launch();
        // 33 gives a throttle interval of 1000000000 / 33 = 30303030 ns; its task is RenderTask
        // kind 1, which calls renderFrame.
        this.frameCallback = new FrameThrottle(33, this.renderThread, new RenderTask(this, 1));
        DispatchExecutor dispatchExecutor = new DispatchExecutor();
        // With this player as target, the executor keeps tasks in this list while renderTarget is
        // null.
        dispatchExecutor.queue = new ArrayList();
        dispatchExecutor.target = this;
        this.executor = dispatchExecutor;
    }

    /**
     * Synchronized with setProcessor, so the frame source cannot change mid-frame. Returns -1
     * without drawing when playback is not active, no listener is registered, or the frame source
     * or render target is missing; otherwise returns the player's draw result.
     */
    public final synchronized long renderFrame() {
        RenderTarget renderTarget = this.renderTarget;
        if (this.effectPlayer.getPlaybackState() != EffectPlayerPlaybackState.ACTIVE || this.listeners.isEmpty() || this.frameSource == null || renderTarget == null) {
            return -1L;
        }
        FrameSource source = this.frameSource;
        RenderTarget target = this.renderTarget;
        source.getClass();
        SourceRepository sourceRepository = target.repository;
        if (sourceRepository != null) {
            sourceRepository.acquire();
        }
        GLES20.glBindFramebuffer(36160, target.framebuffer.id);
        GLES20.glDisable(2884);
        GLES20.glDisable(2929);
        // Treats the frame source as a Resolver and takes the next frame from its processor; the
        // frame data may be null.
        FrameData frameData = ((Resolver) source).processor.pop().getFrameData();
        RenderTarget currentTarget = this.renderTarget;
        currentTarget.getClass();
        if (frameData != null) {
            // Sizes are updated only when there is frame data; a null frame is still passed to the
            // draw below.
            updateEffectSize(frameData.getFullImgFormat());
        }
        this.renderTarget.prepare();
        long jDrawWithExternalFrameData = this.effectPlayer.drawWithExternalFrameData(frameData);
        // Listeners are called only for a non-negative draw result; iterating a copy lets a
        // listener change the list during present.
        if (jDrawWithExternalFrameData >= 0) {
            Iterator it = new ArrayList(this.listeners).iterator();
            while (it.hasNext()) {
                ((FrameTarget) it.next()).present(this.renderTarget);
            }
        }
        return jDrawWithExternalFrameData;
    }

    @Override 
    public final void close() {
        // Teardown runs on the render thread, and the caller blocks until it finishes.
        runAndWait(new RenderTask(this, 2));
    }

    public final void updateEffectSize(FullImageFormat format) {
        Rotation orientation = format.getOrientation();
        // A 90 or 270 degree rotation swaps axes: a 1280x720 frame at DEG_90 gives width 720 and
        // height 1280.
        boolean z =
                orientation == Rotation.DEG_0 || orientation == Rotation.DEG_180;

        int width = z ? format.getWidth() : format.getHeight();
        int height = z ? format.getHeight() : format.getWidth();
        com.fenriro.sdk.types.Size effectSize = effectPlayer.effectManager().effectSize();
        // The target's framebuffer takes the frame's size (it was made at DEFAULT_SIZE), bound again when remade.
        if (renderTarget != null && renderTarget.resize(width, height)) GLES20.glBindFramebuffer(36160, renderTarget.framebuffer.id);
        // The player is resized only when the effect size differs, so a run of same-sized frames
        // costs one comparison each.
        if (effectSize.getWidth() == width && effectSize.getHeight() == height) return;
        effectPlayer.surfaceChanged(width, height);
        effectPlayer.effectManager().setEffectSize(width, height);
    }

    /**
     * Builds the render target on the render thread (the caller waits), sharing [context], the caller's GL
     * context, then runs the work that was queued until a target existed.
     */
    public final void setContext(android.opengl.EGLContext context) {
        Size size = DEFAULT_SIZE;
        this.renderTarget = new RenderTarget(context, size.getWidth(), size.getHeight());
        this.effectPlayer.surfaceCreated(size.getWidth(), size.getHeight());
        ArrayList queued = (ArrayList) this.executor.queue;
        // Iterates a copy and then clears the original, so each queued task runs once.
        for (Object runnable : new ArrayList(queued)) {
            ((Runnable) runnable).run();
        }
        queued.clear();
    }

    public final void runOnRenderThread(Runnable runnable) {
        LooperThread thread = this.renderThread;
        // Runs inline on the render thread itself, which lets RenderTask kind 2 call runAndWait
        // there without waiting on its own queue.
        if (thread == null || thread.getId() == Thread.currentThread().getId()) {
            runnable.run();
            return;
        }
        Handler handler = (LooperHandler) thread.handler;
        handler.getClass();
        // Posted as message 1, with the runnable as the message object.
        handler.sendMessage(handler.obtainMessage(1, runnable));
    }

    public final void runAndWait(Runnable runnable) {
        // The FutureTask lets the caller block in get until the render thread has run it. Failures
        // and interrupts are logged, not thrown.
        FutureTask futureTask = new FutureTask(runnable, null);
        runOnRenderThread(futureTask);
        try {
            futureTask.get();
        } catch (ExecutionException | InterruptedException e) {
            android.util.Log.wtf("fenriro_sdk", e);
        }
    }

    /**
     * Only valid in mode 2. Renders one frame through ResultTask on the render thread and blocks
     * until it has been drawn or skipped.
     */
    public final void renderManually() {
        if (this.renderMode != 2) {
            throw new RuntimeException("Cannot render manually in not `MANUAL` render mode.");
        }
        FutureTask futureTask = new FutureTask(new ResultTask(0, this));
        runOnRenderThread(futureTask);
        Long l = null;
        try {
            l = (Long) futureTask.get();
        } catch (ExecutionException | InterruptedException e) {
            android.util.Log.wtf("fenriro_sdk", e);
        }
    }

    public final void setMode(int i) {
        // Asking for the current mode returns at once without touching the render thread.
        if (this.renderMode == i) {
            return;
        }
        runAndWait(new ActionClickListener(i, 2, this));
    }

    public final synchronized void setProcessor(Resolver resolver) {
        // Synchronized with renderFrame. A null resolver clears both the source and the player's
        // frame processor.
        if (this.frameSource != null) {
            this.frameSource = null;
        }

        if (resolver != null) {
            frameSource = resolver;
            EffectPlayer effectPlayer = this.effectPlayer;
            FrameProcessor processor = resolver.processor;
            Objects.requireNonNull(processor);
            effectPlayer.setFrameProcessor(processor);
        } else {
            this.effectPlayer.setFrameProcessor(null);
        }
    }
}

/*
 * Runs an effect player on its own looper thread and turns each incoming frame into processed
 * output images. onLooperStarted builds the EGL state, surfaces and renderer, and processFrame
 * relies on those fields being set. Each processFrame call pops processed data from the frame
 * processor and draws it into a pooled framebuffer. It can mirror that frame onto an output
 * surface. It then either packs the frame into a YUV layout with YuvConverter or reads it back as
 * RGBA, and posts the result to the listener's handler. The pooled framebuffers, the converter,
 * the effect player and eglCore are released together in onLooperExit.
 */
package offscreen.render;

import app.frame.DataHolder;
import app.ui.FrameBuffer;
import pool.TimelineHolder;
import render.looper.LooperThread;
import setup.SdkResources;
import transform.ImageWrapper;
import app.util4.SdkLog;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Handler;
import android.util.Log;
import android.util.Size;

import com.fenriro.sdk.Recycler;
import com.fenriro.sdk.effect_player.Effect;
import com.fenriro.sdk.effect_player.EffectPlayer;
import com.fenriro.sdk.effect_player.FrameProcessor;
import com.fenriro.sdk.effect_player.ProcessorConfiguration;
import com.fenriro.sdk.effect_player.ProcessorResult;
import com.fenriro.sdk.offscreen.BufferAllocator;
import com.fenriro.sdk.offscreen.ImageOrientation;
import com.fenriro.sdk.offscreen.ImageProcessedListener;
import com.fenriro.sdk.offscreen.OffscreenEffectPlayerConfig;
import com.fenriro.sdk.offscreen.OffscreenSimpleConfig;
import com.fenriro.sdk.recognizer.UtilityManager;
import com.fenriro.sdk.utils.ContextProvider;
import com.google.android.gms.internal.auth.n_2;
import com.google.firebase.messaging.v_2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public final class OffscreenEffectPlayerThread extends LooperThread {

    // Flips the texture vertically when drawing to the output surface.
    public static final float[] VERTICAL_FLIP_MATRIX = {1.0F, 0.0F, 0.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F,
            1.0F, 0.0F, 1.0F};

    /**
     * Set on the effect player in both constructors; processFrame pops one result from it per call
     * and fails if that result carries no frame data.
     */
    public final FrameProcessor frameProcessor;

    public final Context context;

    public EffectPlayer effectPlayer;

    public Effect effect;

    /**
     * pictureWidth and pictureHeight size the effect player's surface in onLooperStarted; the Size
     * constructor makes the width the shorter side, so 1920x1080 gives 1080x1920.
     */
    public final int pictureWidth;
    public final int pictureHeight;
    public final int minDimension;
    public final int maxDimension;

    public final OffscreenSimpleConfig simpleConfig;
    public final BufferAllocator bufferAllocator;

    public DataHolder eglCore;

    public ImageProcessedListener imageListener;
    public Handler callbackHandler;

    /**
     * Pools of framebuffers: readBuffers receives the effect output at the input size,
     * writeBuffers the reoriented RGBA output at the destination size; onLooperExit releases
     * whatever each holds in current.
     */
    public final TimelineHolder readBuffers = new TimelineHolder(25, false);
    public final TimelineHolder writeBuffers = new TimelineHolder(25, false);

    public int frameIndex;
    public int lastFrameId = -1;
    public int outputWidth;
    public int outputHeight;

    public com.fenriro.sdk.internal.gl.d_2 offscreenSurface;
    public com.fenriro.sdk.internal.gl.f_2 outputSurface;

    public com.fenriro.sdk.internal.gl.a_2 effectRenderer;
    /**
     * Created on the first YUV frame and rebuilt whenever the destination size changes, so its GL
     * objects match dstWidth and dstHeight.
     */
    public YuvConverter yuvConverter;

    public OffscreenEffectPlayerThread(
            Context context,
            EffectPlayer effectPlayer,
            Size size,
            OffscreenSimpleConfig simpleConfig
    ) {
        super("OffscreenEffectPlayerThread");
        this.context = context;
        this.effectPlayer = effectPlayer;
        ProcessorConfiguration configuration = ProcessorConfiguration.create();
        configuration.setUseFutureFilter(simpleConfig.getUseFutureFrameFilter());

        // requireNonNull turns a failed processor creation into an immediate exception instead of
        // a later null dereference when frames are popped.
        frameProcessor = Objects.requireNonNull(
                com.fenriro.sdk.effect_player.FrameProcessor.createRealtimeProcessor(simpleConfig.getRealtimeProcessorMode(), configuration)
        );

        this.effectPlayer.setFrameProcessor(frameProcessor);

        this.simpleConfig = simpleConfig;
        bufferAllocator = simpleConfig.getBufferAllocator();

        final int w = size.getWidth();
        final int h = size.getHeight();

        minDimension = Math.min(w, h);
        maxDimension = Math.max(w, h);
        pictureWidth = minDimension;
        pictureHeight = maxDimension;
    }

    public OffscreenEffectPlayerThread(
            Context context,
            OffscreenEffectPlayerConfig config,
            String token
    ) {
        super("OffscreenEffectPlayerThread");
        this.context = context;

        simpleConfig = config.getSimpleConfig();
        bufferAllocator = config.getSimpleConfig().getBufferAllocator();

        pictureWidth = config.getVerticalPictureWidth();
        pictureHeight = config.getVerticalPictureHeight();

        minDimension = config.getMinDimension();
        maxDimension = config.getMaxDimension();

        // One-time SDK initialization.
        String[] paths = new String[0];
        // Guarded on the shared static list so the global setup runs once per process; paths is
        // assigned before the other steps, so later instances skip the block even if a later step
        // throws, and a null token fails at trim.
        if (SdkResources.paths == null) {
            SdkResources.paths = new ArrayList<>(Arrays.asList(paths));
            new v_2(21).U(context, "fenriro");
            ContextProvider.setContext(context);
            UtilityManager.initialize(SdkResources.paths, token.trim());
        }

        // Unlike the first constructor, this one builds its own effect player from the config and
        // then attaches a new realtime processor to it.
        effectPlayer = Objects.requireNonNull(EffectPlayer.create(config.getEffectPlayerConfig()));
        ProcessorConfiguration configuration = ProcessorConfiguration.create();
        configuration.setUseFutureFilter(config.getUseFutureFrameFilter());
        frameProcessor = Objects.requireNonNull(
                com.fenriro.sdk.effect_player.FrameProcessor.createRealtimeProcessor(config.getRealtimeProcessorMode(), configuration)
        );
        effectPlayer.setFrameProcessor(frameProcessor);
    }

    @Override
    public final Handler createHandler() {
        // Messages for this thread are handled by PrireNixDataSource, which receives this
        // instance.
        return new PrireNixDataSource(this);
    }

    @Override
    public final void onLooperExit() {
        // The effect player's surface is torn down and the GL objects below are deleted while
        // eglCore is still current, because GL calls need a current context.
        if (effectPlayer != null) {
            effectPlayer.surfaceDestroyed();
        }

        effectPlayer = Recycler.recycle(effectPlayer);

        FrameBuffer writeFrameBuffer = (FrameBuffer) writeBuffers.current;
        if (writeFrameBuffer != null) {
            writeFrameBuffer.release();
            writeBuffers.current = null;
        }
        FrameBuffer readFrameBuffer = (FrameBuffer) readBuffers.current;
        if (readFrameBuffer != null) {
            readFrameBuffer.release();
            readBuffers.current = null;
        }

        if (yuvConverter != null) {
            yuvConverter.frameBuffer.release();
            GLES20.glDeleteProgram(yuvConverter.program);
            int[] vertexBuffers = yuvConverter.vertexBuffers;
            GLES20.glDeleteBuffers(vertexBuffers.length, vertexBuffers, 0);
        }

        // Done last so every release above still runs with the context current.
        eglCore.makeNothingCurrent();
        eglCore.release();
    }

    @Override
    public final void onLooperStarted() {
        // Runs on the looper thread before any frame: the context, a 16x16 offscreen surface and
        // the effect player's surface are created here, and processFrame reuses offscreenSurface
        // and effectRenderer.
        eglCore = new DataHolder(null, 2, false);
        offscreenSurface = new com.fenriro.sdk.internal.gl.d_2(eglCore, 16, 16);
        offscreenSurface.t();
        effectPlayer.surfaceCreated(pictureWidth, pictureHeight);
        effectPlayer.playbackPlay();

        effectRenderer = new com.fenriro.sdk.internal.gl.a_2();
    }

    public final void processFrame(
            int width,
            int height,
            int dstWidth,
            int dstHeight,
            AudioSender audioSender,
            long timestamp,
            ImageOrientation orientation
    ) {
        // Called at the start of every frame, matching the outputSurface.t() call further down
        // that may have run during the previous frame.
        offscreenSurface.t();
        int boundFrameBufferId;
        int textureId;

        // The effect draws into a pooled framebuffer at the input size; its texture is the source
        // for every later draw in this method.
        FrameBuffer readFrameBuffer = readBuffers.obtain(width, height);
        boundFrameBufferId = readFrameBuffer.framebufferId;
        textureId = readFrameBuffer.textureId;

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, boundFrameBufferId);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // One processed result is consumed per call; missing frame data or a negative draw result
        // aborts the frame with an exception before anything is posted.
        ProcessorResult result = frameProcessor.pop();
        if (result.getFrameData() == null) {
            throw new RuntimeException("Frame processing error: frame processor error");
        }

        long effectDrawResult = effectPlayer.drawWithExternalFrameData(result.getFrameData());

        if (effectDrawResult < 0L) {
            throw new RuntimeException("Frame processing error: couldn't draw processed frame data");
        }

        // Debug dump: glReadPixels returns rows bottom-up, so rows are copied in reverse into a
        // second buffer before saving.
        if (simpleConfig.isSaveFrame(frameIndex)) {
            ByteBuffer renderBuffer = ByteBuffer
                    .allocateDirect(width * height * 4);
            ByteBuffer iByteBuffer = ByteBuffer
                    .allocateDirect(width * height * 4);
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, renderBuffer);

            IntBuffer iBuffer = renderBuffer.order(ByteOrder.nativeOrder()).asIntBuffer();
            IntBuffer oBuffer = iByteBuffer.order(ByteOrder.nativeOrder()).asIntBuffer();
            // Flip the rows vertically
            for (int i = height - 1; i >= 0; i--) {
                // Each pass points the source at the start of row i and copies width ints; with
                // height 3 the output receives rows 2, 1, 0 in that order.
                iBuffer.position(width * i);
                for (int j = 0; j < width; j++) {
                    oBuffer.put(iBuffer.get());
                }
            }
            iByteBuffer.rewind();
            n_2.y(context, AudioSender.RGBA, iByteBuffer, width, height, width, "player.jpg", frameIndex, orientation);
        }

        // Optional mirror onto the output surface, drawn with the flip matrix into a square
        // viewport of the larger input side, e.g. 720x1280 input gives a 1280x1280 viewport.
        if (outputSurface != null) {
            outputSurface.t();
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            final int size = Math.max(width, height);
            GLES20.glViewport(0, 0, size, size);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            com.fenriro.sdk.internal.gl.a_2 renderer = effectRenderer;
            renderer.e.b(renderer.d, renderer.i, VERTICAL_FLIP_MATRIX, textureId, renderer.v[0], renderer.v[1]);
            // The lowest two bits of the presentation time carry the rotation index.
            long presentationTime = timestamp & ~0b11L | orientation.getRotationIndex();
            // The & applies before the |, so the low two bits are cleared then replaced: timestamp
            // 1000 with rotation index 3 gives 1003.
            EGLExt.eglPresentationTimeANDROID(
                    (EGLDisplay) ((DataHolder) outputSurface.d).primary,
                    (EGLSurface) outputSurface.e,
                    presentationTime
            );
            // A failed swap is only logged; the frame still goes on to the listener.
            if (!EGL14.eglSwapBuffers((EGLDisplay) ((DataHolder) outputSurface.d).primary, (EGLSurface) outputSurface.e)) {
                SdkLog.w("OffscreenEffectPlayer", "WARNING: swapBuffers() failed");
            }
        }

        // Fields are read once into locals so the null check and the post use the same pair;
        // nothing is read back or posted when either is null.
        final Handler handler = callbackHandler;
        final ImageProcessedListener listener = imageListener;
        if ((handler != null) && (listener != null)) {
            // Non-RGB formats go through the GPU YUV packer; dstWidth*2*dstHeight bytes equals the
            // packed read of width/4 texels over 2*dstHeight rows when dstWidth is a multiple of
            // 8, e.g. 640x480 gives 614400 bytes both ways.
            if (!audioSender.isRgb) {
                ByteBuffer buffer;
                int size = dstWidth * 2 * dstHeight;

                // A configured allocator supplies the buffer, otherwise a direct buffer is
                // allocated for each frame.
                if (bufferAllocator != null) {
                    buffer = bufferAllocator.allocateBuffer(size);
                } else {
                    buffer = ByteBuffer.allocateDirect(size);
                }

                // On a size change the old converter's framebuffer, program and vertex buffers are
                // deleted before the new one is built.
                if (yuvConverter == null) {
                    yuvConverter = new YuvConverter(dstWidth, dstHeight);
                } else if ((yuvConverter.inputSize.getWidth() != dstWidth)
                        || (yuvConverter.inputSize.getHeight() != dstHeight)
                ) {
                    yuvConverter.frameBuffer.release();
                    GLES20.glDeleteProgram(yuvConverter.program);
                    int[] vertexBuffers = yuvConverter.vertexBuffers;
                    GLES20.glDeleteBuffers(vertexBuffers.length, vertexBuffers, 0);
                    yuvConverter = new YuvConverter(dstWidth, dstHeight);
                }

                final YuvConverter converter = yuvConverter;
                // The orientation's current transform supplies both the texture matrix and the
                // direction that decides which axis and sign the sampling step uses.
                final ImageWrapper transform = orientation.a[orientation.c];
                final float[] textureMatrix = (float[]) transform.matrix;
                float xUnit = 0f;
                float yUnit = 0f;

                final float[] coeffsEven;
                // The format's ordinal picks a coefficient table of three rows whose offsets 0, 4
                // and 8 feed the Y, U and V passes below.
                switch (audioSender.ordinal()) {
                    case 1:
                        coeffsEven = YuvConverter.bt601Coeffs;
                        break;
                    case 2:
                        coeffsEven = YuvConverter.bt601FullCoeffs;
                        break;
                    case 3:
                        coeffsEven = YuvConverter.bt709Coeffs;
                        break;
                    case 4:
                        coeffsEven = YuvConverter.bt709FullCoeffs;
                        break;
                    default:
                        coeffsEven = null;
                        break;
                }

                GLES20.glUseProgram(converter.program);
                // Blending is off so shader output overwrites the packed bytes rather than mixing
                // with earlier contents.
                GLES20.glDisable(GLES20.GL_BLEND);

                // Upload position and texture coordinates.
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, converter.vertexBuffers[0]);
                GLES20.glVertexAttribPointer(converter.positionLocation, 3, GLES20.GL_FLOAT, false, 12, 0);
                GLES20.glEnableVertexAttribArray(converter.positionLocation);
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, converter.vertexBuffers[1]);
                GLES20.glVertexAttribPointer(converter.texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, 0);
                GLES20.glEnableVertexAttribArray(converter.texCoordLocation);

                // Upload texture transformation matrix.
                GLES20.glUniformMatrix4fv(converter.texMatrixLocation, 1, false, textureMatrix, 0);

                // Draw the Y plane.
                com.fenriro.sdk.internal.gl.c_2.d(converter.baseMapLocation, textureId);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, converter.frameBuffer.framebufferId);
                // The step is one source pixel, 1/inputSize width, along the axis and sign the
                // direction selects; width 640 with direction 0 gives xUnit 1/640, and the shader
                // samples four neighbouring pixels per output texel.
                switch (transform.direction) {
                    case 0:
                        xUnit += 1.0f / converter.inputSize.getWidth();
                        break;
                    case 1:
                        xUnit -= 1.0f / converter.inputSize.getWidth();
                        break;
                    case 2:
                        yUnit += 1.0f / converter.inputSize.getWidth();
                        break;
                    case 3:
                        yUnit -= 1.0f / converter.inputSize.getWidth();
                        break;
                }

                GLES20.glUniform4fv(converter.coeffsLocation, 1, coeffsEven, 0);
                GLES20.glUniform2f(converter.xUnitLocation, xUnit, yUnit);
                // The Y plane fills the lower packedWidth by height region of the packed
                // framebuffer.
                GLES20.glViewport(0, 0, converter.chromaSize.getWidth(), converter.chromaSize.getHeight());
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, converter.planeCount);

                // Draw the U plane.
                xUnit *= 2.0f;
                // Doubling the step makes each chroma pass sample every second pixel, and the
                // half-size viewport halves the rows as well.
                yUnit *= 2.0f;
                GLES20.glUniform4fv(converter.coeffsLocation, 1, coeffsEven, 4);
                GLES20.glUniform2f(converter.xUnitLocation, xUnit, yUnit);
                // For 640x480 the U plane covers rows 480 to 719 at width 80, and the V plane the
                // rows 720 to 959 above it.
                GLES20.glViewport(0, converter.chromaSize.getHeight(), converter.quarterChromaSize.getWidth(), converter.quarterChromaSize.getHeight());
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, converter.planeCount);

                // Draw the V plane.
                GLES20.glUniform4fv(converter.coeffsLocation, 1, coeffsEven, 8);
                GLES20.glUniform2f(converter.xUnitLocation, xUnit, yUnit);
                GLES20.glViewport(0, converter.chromaSize.getHeight() + converter.quarterChromaSize.getHeight(), converter.quarterChromaSize.getWidth(), converter.quarterChromaSize.getHeight());
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, converter.planeCount);

                // Retrieve the data.
                GLES20.glReadPixels(0, 0, converter.packedSize.getWidth(), converter.packedSize.getHeight(), GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                GLES20.glDisableVertexAttribArray(converter.texCoordLocation);
                GLES20.glDisableVertexAttribArray(converter.positionLocation);
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
                GLES20.glUseProgram(0);

                // GL errors are only logged; the frame is still posted.
                int processError = GLES20.glGetError();
                if (processError != 0) {
                    String errorMessage = "OpenGL error code: " + processError;
                    Log.w("YUVConverter.convert", errorMessage);
                }

                if (simpleConfig.isSaveFrame(frameIndex)) {
                    n_2.y(context, audioSender, buffer, dstWidth, dstHeight, dstWidth, "result.jpg", frameIndex, orientation);
                }

                // The final argument is 0 for this packed YUV buffer and 1 in the RGBA branch
                // below.
                final PrireNixParser imageProcessed = new PrireNixParser(
                        listener,
                        dstWidth,
                        dstHeight,
                        audioSender,
                        timestamp,
                        orientation,
                        buffer,
                        0
                );
                handler.post(imageProcessed);
            } else {
                ByteBuffer buffer;
                // RGBA output takes four bytes per pixel, e.g. 640x480 gives 1228800 bytes.
                int size = dstWidth * 4 * dstHeight;

                if (bufferAllocator != null) {
                    buffer = bufferAllocator.allocateBuffer(size);
                } else {
                    buffer = ByteBuffer.allocateDirect(size);
                }

                // The effect texture is redrawn at the destination size through the orientation's
                // matrix into a pooled output framebuffer, then read back as RGBA.
                FrameBuffer outFrameBuffer = writeBuffers.obtain(dstWidth, dstHeight);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outFrameBuffer.framebufferId);
                GLES20.glViewport(0, 0, dstWidth, dstHeight);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                com.fenriro.sdk.internal.gl.a_2 renderer = effectRenderer;
                float[] textureMatrix = (float[]) orientation.a[orientation.c].matrix;
                renderer.e.b(renderer.d, renderer.i, textureMatrix, textureId, renderer.v[0], renderer.v[1]);

                if (simpleConfig.isSaveFrame(frameIndex)) {
                    n_2.y(context, audioSender, buffer, dstWidth, dstHeight, dstWidth, "result.jpg", frameIndex, orientation);
                }
                GLES20.glReadPixels(0, 0, dstWidth, dstHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);

                // Rewound so the consumer reads from position zero.
                buffer.rewind();
                final PrireNixParser imageProcessed = new PrireNixParser(
                        listener,
                        dstWidth,
                        dstHeight,
                        audioSender,
                        timestamp,
                        orientation,
                        buffer,
                        1
                );
                handler.post(imageProcessed);
            }
        }
        // Leaves the default framebuffer bound at the end of every frame, whichever branches ran.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

}

/*
 * Feeds camera frames through a ring of four FrameBundle slots and draws the newest one to the
 * screen. pushFrame fills the slot at frameIndex from the image planes, sets its texture matrix,
 * marks it dirty and then advances frameIndex. On the GL thread, draw reads the slot just behind
 * frameIndex, creates and uploads its textures as needed, and renders it into the offscreen
 * captureTarget. It then draws captureTarget into the framebuffer that was bound before, inside
 * the viewport that surfaceChanged fits. surfaceCreated must run before draw or captureBlit, and
 * surfaceDestroyed frees the GL objects and every slot.
 */
package com.fenriro.sdk.core.effects;

import android.graphics.ImageFormat;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.Matrix;
import android.util.Size;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.hardware.EffectActivationCallback;
import app.hardware.FrameProcessor2;
import com.fenriro.sdk.core.gl.FrameBundle;
import com.fenriro.sdk.core.params.CameraOrientation;
import com.fenriro.sdk.core.params.FullImageDataParams;

import java.nio.ByteBuffer;

import gl.GlUtils;
import gl.TextureBuffer;
import geometry.Viewport;
import mask.TextOnMaskInfo;
import render.RenderPass;
import render.YuvRenderPass;

public final class FrameBundleEffectRenderer implements FrameProcessor2 {

    static {
        // Runs once, at class initialization, so the native library is loaded before any instance
        // exists.
        System.loadLibrary("native-core-sdk");
    }

    /**
     * Sets the size of the offscreen capture target, and surfaceChanged uses its width/height
     * ratio to fit the on-screen viewport.
     */
    public final Size size;
    /**
     * Starts as the full capture size and is later replaced by the centred, aspect-fitted area
     * that surfaceChanged computes.
     */
    public final Viewport viewport;
    /**
     * Holds the framebuffer binding saved at the start of draw, so the final pass goes back to
     * whatever the caller had bound.
     */
    public final int[] previousFramebuffer = new int[1];

    /**
     * Four-slot ring that pushFrame writes and draw reads; a slot is null until its first push or
     * after surfaceDestroyed.
     */
    public final FrameBundle[] frameBundles = new FrameBundle[4];
    /**
     * Identity matrix, passed as both the vertex and the texture matrix when captureTarget is
     * drawn to the screen.
     */
    public final float[] transformMatrix = new float[16];

    public RenderPass overlayRenderer;
    public TextureBuffer captureTarget;
    /**
     * Slot that the next pushFrame writes; draw reads the slot before it, wrapping around, so
     * frameIndex 0 makes draw read slot 3.
     */
    public int frameIndex;

    public FrameBundleEffectRenderer(@NonNull Size size) {
        this.size = size;
        this.viewport = new Viewport(0, 0, size.getWidth(), size.getHeight());
        Matrix.setIdentityM(transformMatrix, 0);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void playEffect(@NonNull String playableEffect) {

    }

    /**
     * Copies the whole captureTarget onto the default framebuffer (0) and scales it to width by
     * height with linear filtering; captureTarget must already exist from surfaceCreated.
     */
    @Override
    public void captureBlit(int width, int height) {
        if (size == null) {
            return;
        }
        GLES20.glBindFramebuffer(GLES30.GL_READ_FRAMEBUFFER, captureTarget.frameBufferId);
        GLES20.glBindFramebuffer(GLES30.GL_DRAW_FRAMEBUFFER, 0);
        GLES30.glBlitFramebuffer(0, 0, size.getWidth(), size.getHeight(), 0, 0, width, height,
                GLES20.GL_COLOR_BUFFER_BIT, GLES20.GL_LINEAR);
    }

    @Override
    public void processImage(@NonNull FullImageDataParams params) {
    }

    @Override
    public void destroy() {

    }

    /**
     * Returns the drawn frame's push timestamp in nanoseconds, or -1 when the chosen slot holds no
     * bundle.
     */
    @Override
    public long draw() {
        final FrameBundle frame;
        int frameIndex;
        final int bufferLength;
        // The lock covers only picking the slot; because pushFrame advances frameIndex after
        // filling a bundle, the slot behind it is the most recently completed push.
        synchronized (this) {
            frameIndex = this.frameIndex;
            bufferLength = frameBundles.length;
            frameIndex--;
            if (frameIndex < 0) {
                frameIndex = bufferLength - 1;
            }
            frame = frameBundles[frameIndex];
        }

        if (frame == null) {
            return -1;
        }

        GLES30.glGetIntegerv(GLES30.GL_FRAMEBUFFER_BINDING, previousFramebuffer, 0);
        // The 2D passes run without depth testing, which is switched back on just before
        // returning.
        GLES30.glDisable(GLES30.GL_DEPTH_TEST);

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, captureTarget.frameBufferId);

        GLES30.glViewport(0, 0, size.getWidth(), size.getHeight());
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);

        int[] textures = frame.textures;
        // Both names being zero means this bundle's textures were never created, so they are made
        // once per bundle; YUV needs a full-size luma texture and a half-size interleaved chroma
        // texture, while RGBA needs one.
        if (textures[0] == 0 && textures[1] == 0) {
            boolean isYuv = frame.pixelFormat == ImageFormat.YUV_420_888;
            if (isYuv) {
                GLES30.glGenTextures(2, textures, 0);
                // glGenTextures leaving a zero name means creation failed, so drawing stops with
                // an exception.
                if (textures[0] == 0 || textures[1] == 0) {
                    throw new RuntimeException("Error loading texture.");
                }
            } else {
                GLES30.glGenTextures(1, textures, 0);
                if (textures[0] == 0) {
                    throw new RuntimeException("Error loading texture.");
                }
            }
            // Zero entries are skipped, so in the RGBA case only textures[0] gets linear filtering
            // and edge clamping.
            for (int t : textures) {
                if (t != 0) {
                    GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, t);
                    GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER,
                            GLES30.GL_LINEAR);
                    GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER,
                            GLES30.GL_LINEAR);
                    GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_S,
                            GLES30.GL_CLAMP_TO_EDGE);
                    GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_T,
                            GLES30.GL_CLAMP_TO_EDGE);
                }
            }
            // Cropped bundles hold only 360 rows; the upload below uses the same height.
            final int height = frame.cropped ? 360 : frame.height;
            final int width = frame.width;
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textures[0]);
            if (isYuv) {
                // glTexStorage2D makes storage immutable, so every later upload has to go through
                // glTexSubImage2D with these sizes; for example, 1280x720 YUV gives R8 1280x720
                // and RG8 640x360.
                GLES30.glTexStorage2D(GLES30.GL_TEXTURE_2D, 1, GLES30.GL_R8, width, height);
                GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textures[1]);
                GLES30.glTexStorage2D(GLES30.GL_TEXTURE_2D, 1, GLES30.GL_RG8, width / 2, height / 2);
            } else {
                GLES30.glTexStorage2D(GLES30.GL_TEXTURE_2D, 1, GLES30.GL_RGBA8, width, height);
            }
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        }
        // pushFrame sets dirty, so pixels are copied once per new frame and repeated draws of the
        // same frame skip the upload.
        if (frame.dirty) { // upload dirty textures
            textures = frame.textures;
            final int height = frame.cropped ? 360 : frame.height;
            // For cropped frames the upload starts 38400 bytes into the Y buffer, 19200 into the
            // UV buffer and 153600 (38400 * 4) into the RGBA buffer.
            final int offset = frame.cropped ? 38400 : 0;
            if (frame.pixelFormat == ImageFormat.YUV_420_888) {
                GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textures[0]);
                GLES30.glTexSubImage2D(GLES30.GL_TEXTURE_2D, 0, 0, 0, frame.width, height, GLES30.GL_RED,
                        GLES30.GL_UNSIGNED_BYTE, frame.yBuffer.position(offset));
                GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textures[1]);
                GLES30.glTexSubImage2D(GLES30.GL_TEXTURE_2D, 0, 0, 0, frame.width / 2, height / 2,
                        GLES30.GL_RG, GLES30.GL_UNSIGNED_BYTE, frame.uvBuffer.position(offset / 2));
            } else {
                GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textures[0]);
                GLES30.glTexSubImage2D(GLES30.GL_TEXTURE_2D, 0, 0, 0, frame.width, height, GLES30.GL_RGBA,
                        GLES30.GL_UNSIGNED_BYTE, frame.rgbaBuffer.position(offset * 4));
            }
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
            frame.dirty = false;
        }
        // Each bundle lazily builds its own render pass; Y goes to texture unit 0 and UV to unit
        // 1, a four-vertex strip is drawn, and then attributes, buffer and program are unbound so
        // later GL code inherits no state.
        if (frame.pixelFormat == ImageFormat.YUV_420_888) {
            if (frame.yuvRenderPass == null) {
                frame.yuvRenderPass = new YuvRenderPass(true);
            }
            YuvRenderPass renderer = frame.yuvRenderPass;
            int[] texture = frame.textures;
            renderer.prepare(false, frame.vertexMatrix,
                    frame.textureMatrix);
            GlUtils.bindTexture(0, renderer.yTextureUniform, texture[0],
                    false);
            GlUtils.bindTexture(1, renderer.uvTextureUniform, texture[1],
                    false);
            GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);
            GLES30.glDisableVertexAttribArray(renderer.positionAttribute);
            GLES30.glDisableVertexAttribArray(renderer.textureCoordAttribute);
            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
            GLES30.glUseProgram(0);
        } else {
            if (frame.rgbaRenderPass == null) {
                frame.rgbaRenderPass = new RenderPass(false);
            }
            RenderPass renderer = frame.rgbaRenderPass;
            int texture = frame.textures[0];
            float[] vertices = frame.vertexMatrix;
            renderer.draw(true, texture,
                    vertices, frame.textureMatrix);
        }


        // glClear ignores the viewport, so this clears the whole restored surface, including the
        // bars outside the fitted area, before the capture texture is drawn.
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, previousFramebuffer[0]);
        GLES30.glViewport(viewport.x, viewport.y, viewport.width, viewport.height);
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);

        overlayRenderer.draw(true, captureTarget.textureId,
                transformMatrix, transformMatrix);

        GLES30.glEnable(GLES30.GL_DEPTH_TEST);

        // This is the timestamp that pushFrame stored for this bundle.
        return frame.timestamp;
    }

    @Override
    @Nullable
    public View.OnTouchListener getOnTouchListener() {
        return null;
    }

    @Override
    public void reset() {

    }

    @Override
    public void loadEffect(@NonNull String effectPath, @NonNull EffectActivationCallback callback) {

    }

    @Override
    public void setPlaybackUrl(@NonNull String playbackUrl) {

    }

    @Override
    public ArEffectInfo getEffectInfo(@NonNull String arFilter) {
        return new ArEffectInfo();
    }

    @Override
    public void setSampleAspectRatio(float sampleAspectRatio) {

    }

    /**
     * Replaces the slot's bundle, releasing the old one, when the width, height or pixel format
     * changes; a null slot gets a new bundle. Pixel conversion happens outside the lock.
     */
    @Override
    public void pushFrame(FullImageDataParams params, long timestampNs) {
        final int width = params.getWidth();
        final int height = params.getHeight();
        final int pixelFormat = params.getPixelFormat();
        FrameBundle bundle;
        synchronized (this) {
            int index = frameIndex;
            bundle = frameBundles[index];
            if (bundle == null) {
                bundle = new FrameBundle(width, height, pixelFormat);
                frameBundles[index] = bundle;
            } else if (bundle.width != width || bundle.height != height || bundle.pixelFormat != pixelFormat) {
                bundle.release();
                bundle = new FrameBundle(width, height, pixelFormat);
                frameBundles[index] = bundle;
            }
        }

        if (params.getPixelFormat() == ImageFormat.YUV_420_888) {
            FrameBundle.setCameraYUVBuffer(
                    params.getWidth(),
                    params.getHeight(),
                    (ByteBuffer) params.getPlane0(),
                    (ByteBuffer) params.getPlane1(),
                    (ByteBuffer) params.getPlane2(),
                    params.getPixelStride0(),
                    params.getRowStride0(),
                    params.getPixelStride1(),
                    params.getRowStride1(),
                    params.getPixelStride2(),
                    params.getRowStride2(),
                    bundle.yBuffer,
                    bundle.uvBuffer
            );
        } else {
            FrameBundle.setCameraRGBABuffer(
                    params.getWidth(),
                    params.getRowStride0(),
                    params.getHeight(),
                    (ByteBuffer) params.getPlane0(),
                    bundle.rgbaBuffer
            );
        }

        CameraOrientation cameraOrientation = params.getCameraOrientation();
        int rotation;
        // Mirrored frames at DEG_270 use rotation code 3, other mirrored frames use 0, and
        // unmirrored frames use 2; fillTextureMatrix takes this code.
        if (params.isRequireMirroring()) {
            if (cameraOrientation == CameraOrientation.DEG_270) {
                rotation = 3;
            } else {
                rotation = 0;
            }
        } else {
            rotation = 2;
        }

        FrameBundle.fillTextureMatrix(rotation, bundle.textureMatrix);
        bundle.dirty = true;
        bundle.timestamp = timestampNs;

        // Advancing last publishes the filled bundle to draw; from slot 3 the index wraps to 0.
        synchronized (this) {
            if (++frameIndex >= frameBundles.length) {
                frameIndex = 0;
            }
        }
    }

    @Override
    public void setResourcePath(@NonNull String resourcePath) {

    }

    @Override
    public void clearEffect() {

    }

    @Override
    public void setTextOnMask(@NonNull TextOnMaskInfo info) {

    }

    @Override
    public void playbackPause() {

    }

    @Override
    public void playbackPlay() {

    }

    @Override
    public void playbackStop() {

    }

    @Override
    public void setEffectSize(int width, int height) {

    }

    @Override
    public void setExternalCameraTexture(int texturePointer, int width, int height) {

    }

    @Override
    public void setUseExtCamTex(boolean state) {

    }

    /**
     * Keeps the capture aspect ratio at full surface height and centres it horizontally. For size
     * 720x1280 on a 1200x1920 surface, newWidth = 1080 and x = 60. A wider capture on a narrow
     * surface gives a negative x, so both sides are cut off.
     */
    @Override
    public void surfaceChanged(int width, final int height) {
        final int newWidth = (int) (height * ((float) size.getWidth() / (float) size.getHeight()));
        final int x = (width - newWidth) / 2;
        viewport.x = x;
        viewport.y = 0;
        viewport.width = newWidth;
        viewport.height = height;
    }

    /**
     * Needs a current GL context. The w and h arguments are not read, so the capture target always
     * matches size.
     */
    @Override
    public void surfaceCreated(int w, int h) {
        overlayRenderer = new RenderPass(false);

        captureTarget = TextureBuffer.create(
                size.getWidth(),
                size.getHeight(),
                false
        );
    }

    /**
     * Nulling the fields lets a later surfaceCreated rebuild them. Emptying every slot makes draw
     * return -1 and makes pushFrame build new bundles.
     */
    @Override
    public void surfaceDestroyed() {
        if (overlayRenderer != null) {
            overlayRenderer.release();
            overlayRenderer = null;
        }

        if (captureTarget != null) {
            captureTarget.release();
            captureTarget = null;
        }
        for (int i = 0; i < frameBundles.length; i++) {
            FrameBundle frame = frameBundles[i];
            if (frame != null) {
                frame.release();
            }

            frameBundles[i] = null;
        }
    }
}

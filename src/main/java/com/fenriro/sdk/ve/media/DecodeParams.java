/*
 * Describes one decoded video stream for drawing: source size, stream and user rotation, YUV frame
 * size and four 4x4 matrices. updateMatrices rebuilds fitMatrix and sourceMatrix from cropRect,
 * and targetFitMatrix and targetMatrix from the fixed target, using computeRotation. The
 * constructor and setRotation call it, but code that assigns cropRect, fitSize or rotation
 * directly must call it itself. equals and hashCode ignore the matrices, crop, fitSize and user
 * rotation.
 */
package com.fenriro.sdk.ve.media;

import android.graphics.RectF;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.Matrix;
import android.util.Size;

import parcel.FillScaleType;
import app.parcel.VideoDrawParams;

import java.util.Objects;

public class DecodeParams {

    public final VideoDrawParams target = new VideoDrawParams(FillScaleType.INSTANCE,
        new RectF(0f, 0f, 1f, 1f));

    public final float[] fitMatrix = new float[16];
    public final float[] sourceMatrix = new float[16];
    public final float[] targetFitMatrix = new float[16];
    public final float[] targetMatrix = new float[16];
    public final Size size;
    public VideoDrawParams cropRect;
    public Size fitSize;
    public int rotation;
    public int sourceRotation;
    public int frameSize;
    public int frameWidth;
    public int frameHeight;
    public int bufferWidth;
    public int bufferHeight;
    public int colorFormat;
    public final int width;
    public final int height;

    static {
        System.loadLibrary("native-ve-sdk");
    }

    {
        // This block runs before the constructor body, so the matrices are identity even when
        // updateMatrices returns early on a null fitSize.
        Matrix.setIdentityM(fitMatrix, 0);
        Matrix.setIdentityM(sourceMatrix, 0);
        Matrix.setIdentityM(targetFitMatrix, 0);
        Matrix.setIdentityM(targetMatrix, 0);
    }

    public DecodeParams(MediaFormat mediaFormat, VideoDrawParams cropRect, Size fitSize) {
        // A missing width or height defaults to 1 and a missing rotation to 0; the colour format
        // is always semi-planar YUV 4:2:0.
        this(
            mediaFormat.containsKey(MediaFormat.KEY_WIDTH) ? mediaFormat.getInteger(MediaFormat.KEY_WIDTH) : 1,
            mediaFormat.containsKey(MediaFormat.KEY_HEIGHT) ? mediaFormat.getInteger(MediaFormat.KEY_HEIGHT) : 1,
            mediaFormat.containsKey(MediaFormat.KEY_ROTATION) ? mediaFormat.getInteger(MediaFormat.KEY_ROTATION) : 0,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
            cropRect,
            fitSize
        );
    }

    public DecodeParams(
        int width,
        int height,
        int rotation,
        int colorFormat,
        VideoDrawParams cropRect,
        Size fitSize
    ) {
        this.width = width;
        this.height = height;
        size = new Size(width, height);
        sourceRotation = rotation;

        frameWidth = width;
        frameHeight = height;

        bufferWidth = width;
        bufferHeight = height;

        // YUV 4:2:0 takes 1.5 bytes per pixel, so 1920x1080 gives 3110400.
        frameSize = width * height * 3 / 2;

        this.colorFormat = colorFormat;
        this.cropRect = cropRect;
        this.fitSize = fitSize;

        updateMatrices();

        // Takes the side that is vertical after rotation: buffer width for a quarter turn,
        // otherwise buffer height.
        int rotRes = computeRotation();
        if (rotRes == 90 || rotRes == 270) {
            rotRes = bufferWidth;
        } else {
            rotRes = bufferHeight;
        }
        int inSampleSize = 1;
        // The value doubles before each test, so the result is at least 2; 1080 gives 2 (540, over
        // 320) and then 4 (270), stopping at 4.
        while (rotRes / (inSampleSize *= 2) > 320) {
        }

        rotRes = computeRotation();
        // A quarter turn swaps the sides: 1920x1080 at 90 degrees gives 1080x1920.
        Size video = new Size(
            (rotRes == 90 || rotRes == 270) ? height : width,
            (rotRes == 90 || rotRes == 270) ? width : height);
    }

    public final void setRotation(int rotation) {
        // Accepts only non-negative multiples of 90; 450 passes, and computeRotation reduces the
        // sum mod 360.
        if (rotation < 0 || rotation % 90 != 0) {
            throw new RuntimeException("Wrong angle = " + rotation);
        }
        if (this.rotation != rotation) {
            this.rotation = rotation;
            updateMatrices();
        }
    }

    public final void updateMatrices() {
        if (fitSize == null) {
            return;
        }

        // Fits the crop of the full source size to fitSize's aspect, width over height; a zero
        // height gives an infinite aspect.
        MediaMatrices.computeFitMatrix(cropRect, computeRotation(), new Size(width, height),
            (double) fitSize.getWidth() / fitSize.getHeight(), fitMatrix);

        Matrix.setIdentityM(sourceMatrix, 0);
        RectF rect = cropRect.getNormalizedCropRect();
        // Scaling applies first and translation second, mapping the unit square onto the crop; 1
        // minus bottom turns the crop's top-down y into bottom-up texture y, so a bottom of 0.9
        // gives an offset of 0.1.
        Matrix.translateM(sourceMatrix, 0, rect.left, 1.0f - rect.bottom, 0);
        Matrix.scaleM(sourceMatrix, 0, rect.width(), rect.height(), 1);

        MediaMatrices.applyRotation(computeRotation(), sourceMatrix);

        MediaMatrices.computeFitMatrix(target, computeRotation(), new Size(width, height),
            (double) fitSize.getWidth() / fitSize.getHeight(), targetFitMatrix);

        Matrix.setIdentityM(targetMatrix, 0);
        rect = target.getNormalizedCropRect();
        Matrix.translateM(targetMatrix, 0, rect.left, 1.0f - rect.bottom, 0);
        Matrix.scaleM(targetMatrix, 0, rect.width(), rect.height(), 1);

        MediaMatrices.applyRotation(computeRotation(), targetMatrix);
    }

    public final int computeRotation() {
        // Wraps to [0, 360) for non-negative inputs: 270 plus 180 gives 90.
        return (sourceRotation + rotation) % 360;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && ((Object) this).getClass() == obj.getClass()) {
            DecodeParams objCast = (DecodeParams) obj;
            return this.width == objCast.width
                   && this.height == objCast.height
                   && this.bufferWidth == objCast.bufferWidth
                   && this.bufferHeight == objCast.bufferHeight
                   && this.sourceRotation == objCast.sourceRotation
                   && this.colorFormat == objCast.colorFormat
                   && this.frameWidth == objCast.frameWidth
                   && this.frameHeight == objCast.frameHeight;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Hashes exactly the fields that equals compares, so equal objects get equal hashes.
        int result = Objects.hash(width, height, bufferWidth, bufferHeight,
            sourceRotation, colorFormat, frameWidth, frameHeight);
        return result;
    }

    // The trimmer's frame handler reads the frame's draw inputs under short names: a and b are the
    // vertex (fit) and texture (source) matrices, l the colour format.
    public float[] getA() {
        return fitMatrix;
    }

    public float[] getB() {
        return sourceMatrix;
    }

    public int getL() {
        return colorFormat;
    }
}

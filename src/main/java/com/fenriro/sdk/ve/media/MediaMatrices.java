/*
 * Static helpers that build 4x4 OpenGL matrices for a cropped video frame. computeFitMatrix scales
 * the crop's aspect to a target aspect, and applyRotation turns a matrix about (0.5, 0.5) using
 * the two shared offset matrices, which callers must not modify.
 */
package com.fenriro.sdk.ve.media;

import android.graphics.RectF;
import android.opengl.Matrix;
import android.util.Size;

import parcel.FillScaleType;
import app.parcel.VideoDrawParams;

import gl.GlUtils;

public abstract class MediaMatrices {

    // Transform the coordinate system so that (0,0) is at the center of the video.
    // After rotation the coord system should return to [0,1].
    public static final float[] offsetMatrix = GlUtils.newMatrix();

    static {
        Matrix.translateM(offsetMatrix, 0, 0.5f, 0.5f, 0);
    }

    public static final float[] inverseOffsetMatrix = GlUtils.newMatrix();

    static {
        Matrix.translateM(inverseOffsetMatrix, 0, -0.5f, -0.5f, 0);
    }

    public static void computeFitMatrix(VideoDrawParams drawParams, int rotation, Size size, double fitAspect, float[] matrix) {
        RectF rect = drawParams.getNormalizedCropRect();

        // Scale our video to fit fg frame
        final double cropWidth = size.getWidth() * rect.width();
        final double cropHeight = size.getHeight() * rect.height();

        boolean fRotated = rotation == 90 || rotation == 270;
        // A 90 or 270 degree turn swaps the sides, so a 1920x1080 crop turned 90 degrees has
        // aspect 0.5625.
        final double aspect = (fRotated ? cropHeight : cropWidth)
                              / (fRotated ? cropWidth : cropHeight);

        double mx = 1.0;
        double my;
        // Fill scales to cover and other types scale to fit: with aspect 16/9 and fitAspect 1,
        // fill gives mx 1.78 and my 1, while fit gives mx 1 and my 0.5625.
        if (drawParams.getScaleType() instanceof FillScaleType && fitAspect < aspect
            || !(drawParams.getScaleType() instanceof FillScaleType) && fitAspect > aspect) {
            my = 1.0;
            mx = aspect / fitAspect;
        } else {
            my = fitAspect / aspect;
        }

        Matrix.setIdentityM(matrix, 0);
        Matrix.scaleM(matrix, 0, (float) mx, (float) my, 1);
    }

    public static void applyRotation(int rotation, float[] rotationMatrix) {
        final float[] tempMatrix = GlUtils.newMatrix();
        final float[] tempMatrix1 = GlUtils.newMatrix();
        final float[] tempMatrix2 = GlUtils.newMatrix();

        // Negating the angle and wrapping it in the offsets turns the matrix about the centre, and
        // the rotation applies after the input matrix.
        Matrix.setRotateM(tempMatrix, 0, -rotation, 0, 0, 1);
        Matrix.multiplyMM(tempMatrix1, 0, offsetMatrix, 0, tempMatrix, 0);
        Matrix.multiplyMM(tempMatrix2, 0, tempMatrix1, 0, inverseOffsetMatrix, 0);

        Matrix.multiplyMM(tempMatrix, 0, tempMatrix2, 0, rotationMatrix, 0);
        // multiplyMM's output must not overlap its inputs, hence the temporaries and the copy
        // back.
        System.arraycopy(tempMatrix, 0, rotationMatrix, 0, tempMatrix.length);
    }
}

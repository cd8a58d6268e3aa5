/*
 * Immutable integer rectangle with origin x, y and size w, h; the constructor stores the values
 * unchecked, so zero or negative sizes pass through, and toString prints them in that order.
 */
package com.fenriro.sdk.types;

import androidx.annotation.Keep;

@Keep
public final class PixelRect {

    final int x;
    final int y;
    final int w;
    final int h;

    public PixelRect(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    public int getH() {
        return h;
    }

    public int getW() {
        return w;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    @Override
    public String toString() {
        return "PixelRect{" +
               "x=" + x +
               "," + "y=" + y +
               "," + "w=" + w +
               "," + "h=" + h +
               '}';
    }
}

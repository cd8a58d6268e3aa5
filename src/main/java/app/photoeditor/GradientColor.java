/*
 * Immutable pair of packed colour ints, a top and a bottom colour, with value equality.
 */
package app.photoeditor;

import app.util.ArUtilsKt;

public final class GradientColor {
    public final int bottomColor;
    public final int topColor;

    public GradientColor(int topColor, int bottomColor) {
        this.topColor = topColor;
        this.bottomColor = bottomColor;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GradientColor)) {
            return false;
        }
        GradientColor other = (GradientColor) o;
        // Two GradientColor objects are equal only when both colours match, whichever order they
        // were given in.
        if (topColor != other.topColor) {
            return false;
        }
        return bottomColor == other.bottomColor;
    }

    @Override
    public int hashCode() {
        // Integer.hashCode returns its argument, so top 1 and bottom 2 hash to 1*31+2 = 33.
        return Integer.hashCode(bottomColor) + (Integer.hashCode(topColor) * 31);
    }

    @Override
    public String toString() {
        return ArUtilsKt.joinWithInts("GradientColor(topColor=", topColor, ", bottomColor=", bottomColor, ")");
    }
}

/*
 * Immutable value of a position, a size and a corner radius, with equality and hashing over all
 * five floats.
 */
package app.export2;

public final class CoordinateParams {
    public final float posX;
    public final float posY;
    public final float width;
    public final float height;
    public final float radius;

    public CoordinateParams(float posX, float posY, float width, float height, float radius) {
        this.posX = posX;
        this.posY = posY;
        this.width = width;
        this.height = height;
        this.radius = radius;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CoordinateParams)) {
            return false;
        }
        CoordinateParams other = (CoordinateParams) o;
        // Float.compare treats NaN as equal to NaN and tells 0.0 from -0.0, unlike ==, which keeps
        // equals consistent with Float.hashCode.
        if (Float.compare(this.posX, other.posX) != 0) {
            return false;
        }
        if (Float.compare(this.posY, other.posY) != 0) {
            return false;
        }
        if (Float.compare(this.width, other.width) != 0) {
            return false;
        }
        if (Float.compare(this.height, other.height) != 0) {
            return false;
        }
        return Float.compare(this.radius, other.radius) == 0;
    }

    @Override
    public final int hashCode() {
        // Uses a 31-multiplier chain: each earlier field's hash is multiplied by 31 once per later
        // field, and radius's hash is added last, unmultiplied.
        int h = Float.hashCode(this.posX) * 31;
        h = (h + Float.hashCode(this.posY)) * 31;
        h = (h + Float.hashCode(this.width)) * 31;
        h = (h + Float.hashCode(this.height)) * 31;
        return Float.hashCode(this.radius) + h;
    }

    @Override
    public final String toString() {
        // The fields are printed as x and y, not posX and posY.
        return "CoordinateParams(x=" + this.posX + ", y=" + this.posY + ", width=" + this.width
                + ", height=" + this.height + ", radius=" + this.radius + ")";
    }
}

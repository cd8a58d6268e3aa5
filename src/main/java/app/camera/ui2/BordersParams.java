/*
 * Immutable value of four per-side flags. equals compares them one by one, and hashCode and
 * toString use the same four, so two instances with equal flags behave as one key.
 */
package app.camera.ui2;

import app.util.ArUtilsKt;

public final class BordersParams {
    public final boolean left;
    public final boolean top;
    public final boolean right;
    public final boolean bottom;

    public BordersParams(boolean left, boolean top, boolean right, boolean bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BordersParams)) {
            return false;
        }
        BordersParams other = (BordersParams) o;
        if (this.left != other.left) {
            return false;
        }
        if (this.top != other.top) {
            return false;
        }
        if (this.right != other.right) {
            return false;
        }
        return this.bottom == other.bottom;
    }

    @Override
    public final int hashCode() {
        // hashCode starts from left's hash, folds top and right in through ArUtilsKt.hashBoolean
        // with 31, then adds bottom's hash last. Any field added to equals must also be added
        // here.
        int hash = Boolean.hashCode(this.left);
        hash = ArUtilsKt.hashBoolean(hash * 31, 31, this.top);
        hash = ArUtilsKt.hashBoolean(hash, 31, this.right);
        return Boolean.hashCode(this.bottom) + hash;
    }

    @Override
    public final String toString() {
        return ArUtilsKt.joinWithBooleans("Borders(left=", this.left, ", top=", this.top, ", right=")
                .append(this.right).append(", bottom=").append(this.bottom).append(")")
                .toString();
    }
}

/*
 * Single-method callback that receives one boolean, isUpdating, per update.
 */
package app.gallery.host;

public interface BooleanCallback {
    void onUpdate(boolean isUpdating);
}

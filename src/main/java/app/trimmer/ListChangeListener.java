/*
 * Reports list item moves and checks, and asks whether several tracks exist.
 */
package app.trimmer;

public interface ListChangeListener {
    boolean hasMultipleTracks();

    void onItemChecked(int position, boolean checked);

    void onItemMoved(int from, int to);
}

/*
 * Holds a mutable raw-typed Set of selected items, which is null until assigned.
 */
package app.di7;

import java.util.Set;

public final class SelectionHolder {

    public Set selectedItems;
}

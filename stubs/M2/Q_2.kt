// A shortened RecyclerView snap helper (LinearSnapHelper): a flung list settles with an item at its centre; [a]
// attaches it to a list. [kind] is the merged class's dispatch kind.
package M2

import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

class Q_2(val kind: Int) : LinearSnapHelper() {
    fun a(recyclerView: RecyclerView?) = attachToRecyclerView(recyclerView)
}

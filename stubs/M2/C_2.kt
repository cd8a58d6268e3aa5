// Stand-in for RecyclerView's GapWorker prefetch task (package-private in androidx.recyclerview.widget):
// [a] immediate, [b] the view's scroll velocity, [c] distance to the item, [d] the RecyclerView.
package M2

import androidx.recyclerview.widget.RecyclerView

class C_2(val a: Boolean, val b: Int, val c: Int, val d: RecyclerView?)

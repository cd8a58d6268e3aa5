// Stand-in for a shortened, merged class: here the holder of the editor's config bundle that the V2
// editor's effects manager hands to its effects (c, the bundle).
package com.fenriro.sdk.ve.data

import android.os.Bundle

class a_2 {
    @JvmField
    var c: Bundle? = null
}

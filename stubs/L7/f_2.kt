// Stand-in for a shortened Glide class: the target of an image load, told the loaded resource
// (e) or the load's failure (i).
package L7

import com.bumptech.glide.load.engine.GlideException

interface f_2<R> {
    fun e(resource: R)

    fun i(error: GlideException?)
}

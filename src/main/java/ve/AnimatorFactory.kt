package ve

import android.content.Context

object AnimatorFactory {

    /**
     * The id of the resource of the given name and type in the app's package, or null when there
     * is none.
     */
    fun findResourceId(context: Context, name: String, type: String): Int? =
        context.resources.getIdentifier(name, type, context.packageName).takeIf { it != 0 }
}

// Stand-in for emoji2's editable factory (EmojiEditableFactory, package-private in
// androidx.emoji2.viewsintegration), under the name the app's merged code gives it: the one shared
// factory of an EditText's text; when the layout's change-watcher class was found ([sWatcherClass]) its
// editables are emoji2 SpannableBuilders that keep that watcher's spans in order.
package emoji

import android.text.Editable
import androidx.emoji2.text.SpannableBuilder

class EditableFactory : Editable.Factory() {
    override fun newEditable(source: CharSequence): Editable {
        val watcherClass = sWatcherClass
        return if (watcherClass != null) SpannableBuilder.create(watcherClass, source) else super.newEditable(source)
    }

    companion object {
        @JvmField
        val sLock = Any()

        @JvmField
        @Volatile
        var sInstance: Editable.Factory? = null

        @JvmField
        var sWatcherClass: Class<*>? = null
    }
}

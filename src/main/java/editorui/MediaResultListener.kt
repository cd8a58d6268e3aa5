package editorui

import android.view.View

/** A screen that shows media edge to edge: the views that take the system bars' insets. */
interface MediaResultListener {
    fun insetViews(): Sequence<View>
}

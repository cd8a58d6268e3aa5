package app.util4

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem

/** The action mode of a text field that offers no menu: no copy, cut, paste or select bar opens. */
class ActionModeCallback : ActionMode.Callback {
    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean = false

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean = false

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean = false

    override fun onDestroyActionMode(mode: ActionMode) {
    }
}

package app.fragment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The editor's state shared by the screens of one activity: the filter applied to the sticker search, if any. */
class EditorCoreViewModel : ViewModel() {

    val filter = MutableLiveData<String?>()

    /** Drops the active filter; false when there was none. */
    fun removeFilter(): Boolean {
        if (filter.value == null) return false
        filter.value = null
        return true
    }
}

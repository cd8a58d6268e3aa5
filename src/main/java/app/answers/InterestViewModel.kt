/*
 * Holds the interest loader, the query delay, the pending load job and the latest loaded
 * interests.
 */
package app.answers

import androidx.lifecycle.MutableLiveData
import app.editor.BaseScreenViewModel
import app.editor5.InterestLoader
import kotlinx.coroutines.Job

class InterestViewModel(
    val interestLoader: InterestLoader,
    val delayMillis: Long
) : BaseScreenViewModel() {

    var loadJob: Job? = null
    val interestsLiveData = MutableLiveData<Success>()
}

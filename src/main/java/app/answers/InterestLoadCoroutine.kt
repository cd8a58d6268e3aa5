/*
 * Waits the view model's delay, then posts the interests loaded for the query.
 */
package app.answers

import kotlinx.coroutines.delay

suspend fun InterestLoadCoroutine(viewModel: InterestViewModel, query: String) = with(viewModel) {
    delay(delayMillis)
    interestsLiveData.postValue(Success(interestLoader.load(query)))
}

// Stand-in for a shortened, merged class of AndroidX lifecycle (not served under this name): only the
// members called, each handed on to the real library: j, a view model's coroutine scope (viewModelScope);
// h, a lifecycle owner's coroutine scope (lifecycleScope); b and f, a LiveData that passes a value on only
// when it differs from the last one (distinctUntilChanged).
package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope

object p0_2 {
    @JvmStatic
    fun j(viewModel: ViewModel): CoroutineScope = viewModel.viewModelScope

    @JvmStatic
    fun h(owner: LifecycleOwner): LifecycleCoroutineScope = owner.lifecycleScope

    @JvmStatic
    fun <T> b(liveData: LiveData<T>): LiveData<T> = liveData.distinctUntilChanged()

    @JvmStatic
    fun <T> f(liveData: LiveData<T>): LiveData<T> = liveData.distinctUntilChanged()
}

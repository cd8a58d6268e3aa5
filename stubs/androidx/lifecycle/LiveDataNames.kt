package androidx.lifecycle

// Shortened LiveData members (not served under these names): d(), the shrinker's name of getValue,
// reads the value that observers last got; j(observer) removes an observer.

fun <T> LiveData<T>.d(): T? = value

/** j, the shrinker's name of removeObserver. */
fun <T> LiveData<T>.j(observer: Observer<in T>) = removeObserver(observer)

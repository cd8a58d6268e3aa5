package androidx.lifecycle

// A shortened LiveData member (not served under this name): d(), the shrinker's name of getValue,
// reads the value that observers last got.

fun <T> LiveData<T>.d(): T? = value

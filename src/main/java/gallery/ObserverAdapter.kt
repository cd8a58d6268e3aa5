package gallery

/** The gallery screens' LiveData observer, captions.ObserverAdapter (a function called with each value). */
typealias ObserverAdapter = captions.ObserverAdapter

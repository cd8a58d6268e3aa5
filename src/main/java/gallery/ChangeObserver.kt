package gallery

/** The observer that hands each of a mediator source's values to its handler: captions.ObserverAdapter. */
typealias ChangeObserver = captions.ObserverAdapter

package app.trimmer

/** A trimmer list's click callback: it gets the clicked item (an aspect or a transition). */
typealias TrimmerCallback = (Any?) -> Unit

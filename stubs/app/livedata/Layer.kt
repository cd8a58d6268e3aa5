// Stand-in for a shortened Material shape class: the treatment of one corner of a shape (the
// photo editor's state file holds four of them); ItemList (rounded) and ItemSet (cut) are its kinds.
package app.livedata

abstract class Layer

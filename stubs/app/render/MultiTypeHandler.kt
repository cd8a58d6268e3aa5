// Stand-in for a shortened, merged class (not served): the shrinker folded several small holder
// classes into one, told apart by [kind]. Here kind 4: the thumbs collector's holder of its work
// thread ([thread]), through which decoded thumbnails reach that thread; kinds 5 and 19: a text
// actions view's callback, holding its screen ([target]: the template editor, the text editor).
package app.render

class MultiTypeHandler(@JvmField val kind: Int, @JvmField val target: Any) {
    val thread: Any get() = target
}

// Stand-in for media3's TTML style (TtmlStyle, package-private in androidx.media3.extractor.text.ttml):
// a set of style properties; inherit() takes each property of another style that this one doesn't set.
package styles

class TextStyle {
    val properties = LinkedHashMap<String, Any>()

    fun inherit(ancestor: TextStyle?): TextStyle {
        ancestor?.properties?.forEach { (key, value) -> properties.putIfAbsent(key, value) }
        return this
    }
}

// Stand-in for a merged streaming library's ranged URI: [length] bytes from [start] of the resource
// that [reference] names (null: the stream's own).
package locator

class UriRange(val start: Long, val reference: String?, val length: Int)

// A shortened, merged interface (functions.Consumer, not served): takes one input.
package functions

interface Consumer {
    fun acceptInput(input: Any?)
}

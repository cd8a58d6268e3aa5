// Stand-in for kotlin-reflect's chained member scope: several scopes looked through in order, under
// a debug name.
package scopes

class ChainedScope(val debugName: String, val scopes: Array<MemberScope>) : MemberScope {
    override fun toString(): String = debugName
}

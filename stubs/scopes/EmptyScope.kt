// Stand-in for kotlin-reflect's empty member scope (MemberScope.Empty): a scope with no declarations.
package scopes

object EmptyScope : MemberScope {
    @JvmField
    val INSTANCE: MemberScope = this
}

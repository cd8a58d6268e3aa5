// Stand-in for kotlin-reflect's SmartList as the merged code names it: a small list of scopes.
package lists

class ScopeSet<T> : ArrayList<T>()

package app.scope

import java.util.concurrent.ConcurrentHashMap

/**
 * Registry of Koin scopes.
 */
class ScopeRegistry(
  val koin: ug.a_2
) {
  val scopes = HashSet<Eg.a_2>()
  val scopesByName: ConcurrentHashMap<String, Gg.a_2> = ConcurrentHashMap()
  val rootScope = Gg.a_2(ROOT_QUALIFIER, koin)

  /**
   * The root scope is registered under "_root_" in both collections so lookups by qualifier and by
   * name find it.
   */
  init {
    scopes.add(ROOT_QUALIFIER)
    scopesByName["_root_"] = rootScope
  }

  companion object {
    val ROOT_QUALIFIER: Eg.a_2 = Eg.a_2("_root_")
  }
}

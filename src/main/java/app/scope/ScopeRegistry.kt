/*
 * Creates a Koin root scope named "_root_" and records its qualifier in a set and the scope itself
 * in a map keyed by that id.
 */
package app.scope

import org.koin.core.Koin
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope
import java.util.concurrent.ConcurrentHashMap

/**
 * Registry of Koin scopes.
 */
@OptIn(KoinInternalApi::class)
class ScopeRegistry(
  val koin: Koin
) {
  val scopes = HashSet<StringQualifier>()
  val scopesByName: ConcurrentHashMap<String, Scope> = ConcurrentHashMap()
  val rootScope = Scope(ROOT_QUALIFIER, "_root_", true, _koin = koin)

  /**
   * Runs after the property initializers above, so both collections and rootScope already exist
   * here.
   */
  init {
    scopes.add(ROOT_QUALIFIER)
    scopesByName["_root_"] = rootScope
  }

  companion object {
    val ROOT_QUALIFIER: StringQualifier = StringQualifier("_root_")
  }
}

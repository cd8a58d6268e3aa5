/*
 * Suspending wrapper that only calls the manager's saveTheme.
 */
package adjust

internal suspend fun awaitReadyJob(manager: PrireNixManager) {
    manager.saveTheme()
}

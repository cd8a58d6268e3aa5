/*
 * Resolves a MediaValidator from the owner's Koin root scope by qualifier and serves as a lazy
 * initializer. Both index branches perform the same lookup.
 */
package app.video2

import app.media3.MediaValidator
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.qualifier.Qualifier

@OptIn(KoinInternalApi::class)
class ValidatorResolver(
    private val owner: VideoInfoExtractor,
    private val qualifier: Qualifier,
    private val index: Int,
) : () -> MediaValidator {
    override fun invoke(): MediaValidator = when (index) {
        0 -> owner.getKoin().scopeRegistry.rootScope.get(qualifier)
        else -> owner.getKoin().scopeRegistry.rootScope.get(qualifier)
    }
}

/*
 * On each call, looks up a DurationFormatter under the given string qualifier, with no parameters,
 * from the scope obtained for the fragment.
 */
package gallery2

import app.media3.DurationFormatter
import com.google.android.gms.internal.measurement.E1_2
import org.koin.core.qualifier.named
import util.values.StringValue

internal class LazyServiceProvider(
    private val owner: GalleryPagerFragment,
    private val qualifier: StringValue,
    private val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        return E1_2.z(owner)
            .get<Any?>(DurationFormatter::class, named(qualifier.value), null)
    }
}

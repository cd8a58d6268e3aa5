/*
 * Maps an integer kind to a value that is built each time invoke() is called, so one Function0
 * type can serve as many different suppliers. Many listed kinds give Unit, and the rest return
 * platform objects, a configured Paint, a date formatter, a URI string, an HTTP logging
 * interceptor or app helpers.
 */
package app.export

import android.graphics.Paint
import android.net.Uri
import app.common.Counter
import app.license.Platform
import okhttp3.logging.HttpLoggingInterceptor
import app.photo.CalraNixHelper
import app.resolver.Resolver
import app.ui.observers.PigeonDefaults
import app.view.ViewUtils
import calranix.DefaultProvider
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.collections.r_2

class ObjectFactory(val kind: Int) : Function0<Any> {

    override fun invoke(): Any{
        // A kind with no branch, such as 0, 4 or 14, goes to else and gets a new DefaultProvider;
        // VideoExportWork passes 0, so it always takes that path.
        when (this.kind) {
            1 -> return Unit
            2 -> return ViewUtils.holderOf(true)
            3 -> return Unit
            5 -> return Unit
            6 -> return Unit
            7 -> return Unit
            // Kinds 8 and 9 give the same result, whatever Platform.current() returns at the time
            // of the call.
            8 -> return Platform.current()
            9 -> return Platform.current()
            10 -> return Unit
            11 -> return 33554432
            12 -> return Unit
            13 -> return Unit
            15 -> return Unit
            16 -> return r_2.c("runScan()")
            17 -> {
                // Each call builds a new Paint, so callers that change the returned object do not
                // affect one another.
                val paint = Paint()
                paint.color = -1
                return paint
            }
            18 -> {
                val paint = Paint(1)
                paint.color = -65536
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = 10.0f
                return paint
            }
            19 -> return Unit
            20 -> return PigeonDefaults(2)
            // The time part uses hyphens instead of colons, and Locale.US keeps the digits and
            // fields the same whatever the device locale is.
            21 -> return SimpleDateFormat("yyyy-MM-dd'T'HH-mm-ss.SSS", Locale.US)
            22 -> return CalraNixHelper()
            // Appending two segments to the relative URI "bnb-resources" gives the path string
            // bnb-resources/photo_editor/Beauty.
            23 -> return Uri.parse("bnb-resources").buildUpon().appendPath("photo_editor").appendPath("Beauty").build().toString()
            24 -> {
                val interceptor = HttpLoggingInterceptor(Counter(15))
                // Level BODY makes OkHttp log headers and bodies, passing each line to the
                // Counter(15) logger.
                interceptor.level = HttpLoggingInterceptor.Level.BODY
                return interceptor
            }
            27 -> return Resolver()
            else -> return DefaultProvider()
        }
    }
}

/*
 * Provides one Comparator whose ordering is chosen by an integer code at construction. compare
 * casts both arguments to the type that code expects, so sorting elements of another type throws
 * ClassCastException. Several codes sort in descending order by handing b to compareValues first.
 * Any code outside 0 to 28 falls back to ordering Size values by pixel area.
 */
package gallery

import M2.C_2
import M2.r_2
import android.util.Size
import android.view.View
import app.media3.MediaEntry
import app.media3.TrackValidationResult
import audio.track.AudioSource
import com.fenriro.sdk.core.effects.Effect2
import com.fenriro.sdk.veui.data.session.SerializableObjectEffect
import gallery.resources.Album
import indexing.IndexedItem
import io.sentry.android.replay.l
import io.sentry.rrweb.b_2
import ordering.OrderedItem
import ranking.RankedItem
import ranking.TypedItem
import sorting.KeyedItem
import androidx.core.view.ViewCompat
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor
import java.io.File
import java.lang.reflect.Method

/**
 * Comparator whose ordering is selected by [type]; each code compares a different element type.
 */
public class SortComparator(private val type: Int) : Comparator<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun compare(a: Any?, b: Any?): Int = when (type) {
        // Descending by itemsCount because b is passed first, so an album holding 10 items sorts
        // before one holding 3.
        0 -> compareValues((b as Album).itemsCount, (a as Album).itemsCount)
        1 -> compareValues((b as Effect2).priority, (a as Effect2).priority)
        2 -> (a as View).top - (b as View).top
        3 -> (a as r_2).a - (b as r_2).a
        // Orders C_2 elements in three steps. An element with a non-null d precedes one whose d is
        // null. When that matches and the a flags are equal, the larger b comes first and ties
        // fall to ascending c. Otherwise the element whose a is true comes first.
        4 -> {
            val first = a as C_2
            val second = b as C_2
            val view = first.d
            if ((view == null) != (second.d == null)) {
                if (view != null) -1 else 1
            } else if (first.a == second.a) {
                val delta = second.b - first.b
                if (delta != 0) delta else first.c - second.c
            } else if (first.a) {
                -1
            } else {
                1
            }
        }
        // Booleans compare false before true, and with b first, sources whose result is ACCEPTABLE
        // sort ahead of all others.
        5 -> compareValues(
            (b as AudioSource).validationResult == TrackValidationResult.ACCEPTABLE,
            (a as AudioSource).validationResult == TrackValidationResult.ACCEPTABLE
        )
        // Object effects in timeline order.
        6 -> compareValues((a as SerializableObjectEffect).timelineIndex, (b as SerializableObjectEffect).timelineIndex)
        7 -> compareValues((b as RankedItem).rank, (a as RankedItem).rank)
        8 -> compareValues(
            (a as SerializableObjectEffect).creationTimestampMs,
            (b as SerializableObjectEffect).creationTimestampMs
        )
        // Uses the natural ordering of the elements themselves and throws if a is not Comparable.
        9 -> (a as Comparable<Any?>).compareTo(b)
        10 -> (a as Comparable<Any?>).compareTo(b)
        11 -> compareValues((b as MediaEntry).sortKey, (a as MediaEntry).sortKey)
        12 -> (a as IndexedItem).index - (b as IndexedItem).index
        13 -> (a as IntArray)[0] - (b as IntArray)[0]
        14 -> compareValues((a as MediaEntry).sortKey, (b as MediaEntry).sortKey)
        15 -> compareValues((b as MediaEntry).sortKey, (a as MediaEntry).sortKey)
        16 -> {
            val key = (a as Map.Entry<*, *>).key as Comparable<Any?>
            val otherKey = (b as Map.Entry<*, *>).key as Comparable<Any?>
            key.compareTo(otherKey)
        }
        17 -> compareValues((a as l).b, (b as l).b)
        18 -> compareValues((a as b_2).e, (b as b_2).e)
        19 -> compareValues((a as KeyedItem).key, (b as KeyedItem).key)
        20 -> compareValues((a as File).name, (b as File).name)
        21 -> (a as Long).compareTo(b as Long)
        22 -> (a as OrderedItem).order - (b as OrderedItem).order
        // Orders by the simple name of the runtime class, so items of the same class compare
        // equal.
        23 -> (a as TypedItem).javaClass.simpleName.compareTo((b as TypedItem).javaClass.simpleName)
        24 -> {
            // Higher elevation first
            val z = ViewCompat.getZ(a as View)
            val otherZ = ViewCompat.getZ(b as View)
            if (z > otherZ) -1 else if (z < otherZ) 1 else 0
        }
        25 -> compareValues((a as View).z, (b as View).z)
        26 -> compareValues((a as Method).name, (b as Method).name)
        27 -> compareValues((a as DeclarationDescriptor).name, (b as DeclarationDescriptor).name)
        // compareValues places null before any non-null value, so null elements sort first.
        28 -> compareValues(a as Comparable<*>?, b as Comparable<*>?)
        else -> {
            // Compare by pixel area
            val size = a as Size
            val other = b as Size
            // Widths are widened to Long before multiplying so large areas do not overflow Int,
            // and signum reduces the difference to -1, 0 or 1. For example, 1920x1080 against
            // 1280x720 gives 1.
            java.lang.Long.signum(size.width.toLong() * size.height - other.width.toLong() * other.height)
        }
    }
}

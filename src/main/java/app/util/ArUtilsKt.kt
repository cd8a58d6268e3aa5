/*
 * Converts constant names to 1-based indices and back, and wraps small repeated steps: hash
 * accumulation, string building, logging, message submission, Koin qualifier creation and map or
 * sink insertion. Each parse function walks the indices that Formatter.ordinals yields, maps each
 * index to its constant name through a when, and returns the first index whose name equals the
 * input. Every when in the file throws NullPointerException for an index it does not list, so
 * callers must stay inside each table's range.
 */
@file:JvmName("ArUtilsKt")

package app.util

import android.graphics.Color
import android.net.Uri
import android.util.Log
import com.google.android.gms.internal.auth.i_2
import formatting.Formatter
import items.Item
import items.ItemHolder
import java.util.HashMap
import kotlin.jvm.internal.Intrinsics
import messages.Message
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import sinks.ItemSink

/** Returns the 1-based index of the brightness constant whose name is [value]. */
fun parseBrightness(value: String?): Int {
    // An index outside 1..2 throws NullPointerException, while an unmatched name ends in
    // NoSuchFieldException; for example "Brightness.dark" returns 2.
    for (brightness in Formatter.ordinals(2)) {
        val name = when (brightness) {
            1 -> "Brightness.light"
            2 -> "Brightness.dark"
            else -> throw NullPointerException()
        }
        if (name == value) {
            return brightness
        }
    }
    throw NoSuchFieldException(Intrinsics.stringPlus("No such Brightness: ", value))
}

/** Returns the 1-based index of the haptic feedback constant whose name is [value]; the first one has no name. */
fun parseHapticFeedbackType(value: String?): Int {
    for (type in Formatter.ordinals(5)) {
        val name: String? = when (type) {
            // Index 1 has no name, so a null input matches it and returns 1, and
            // "HapticFeedbackType.selectionClick" returns 5.
            1 -> null
            2 -> "HapticFeedbackType.lightImpact"
            3 -> "HapticFeedbackType.mediumImpact"
            4 -> "HapticFeedbackType.heavyImpact"
            5 -> "HapticFeedbackType.selectionClick"
            else -> throw NullPointerException()
        }
        if (name == value) {
            return type
        }
    }
    throw NoSuchFieldException(Intrinsics.stringPlus("No such HapticFeedbackType: ", value))
}

/** Returns the 1-based index of the system sound constant whose name is [value]. */
fun parseSoundType(value: String?): Int {
    for (soundType in Formatter.ordinals(3)) {
        val name = when (soundType) {
            1 -> "SystemSoundType.click"
            2 -> "SystemSoundType.tick"
            3 -> "SystemSoundType.alert"
            else -> throw NullPointerException()
        }
        if (name == value) {
            return soundType
        }
    }
    throw NoSuchFieldException(Intrinsics.stringPlus("No such SoundType: ", value))
}

/** The first three orientation constants are not landscape, the last two are. */
fun isLandscape(orientation: Int): Boolean = when (orientation) {
    // Orientation values outside 1..5 throw NullPointerException instead of returning false.
    1, 2, 3 -> false
    4, 5 -> true
    else -> throw NullPointerException()
}

fun hashBoolean(hash: Int, multiplier: Int, value: Boolean): Int {
    // One step of a hash fold; for example true (hashCode 1231), hash 0 and multiplier 31 give
    // 1231 × 31 = 38161.
    return (value.hashCode() + hash) * multiplier
}

fun addLength(length: Int, value: String?): Int {
    // A null value becomes the string "null", so it adds 4 to the length.
    return value.toString().length + length
}

fun hashUri(uri: Uri, hash: Int, multiplier: Int): Int {
    return (uri.hashCode() + hash) * multiplier
}

fun namedQualifier(
    scope: Scope?,
    scopeName: String,
    parameters: ParametersHolder?,
    parametersName: String,
    name: String?,
): Qualifier {
    // Either check throws before any qualifier is built if scope or parameters is null, and the
    // name!! below throws for a null name.
    Intrinsics.checkNotNullParameter(scope, scopeName)
    Intrinsics.checkNotNullParameter(parameters, parametersName)
    return named(name!!)
}

fun stringOfCapacity(capacity: Int, value: String?): String {
    // The capacity only sizes the buffer and does not limit the result; a null value is appended
    // as "null".
    return StringBuilder(capacity).append(value).toString()
}

fun stringWithInt(value: String?, capacity: Int, number: Int): String {
    return StringBuilder(capacity).append(value).append(number).toString()
}

fun joinWithInts(prefix: String, first: Int, middle: String?, second: Int, suffix: String?): String {
    return StringBuilder(prefix).append(first).append(middle).append(second).append(suffix).toString()
}

fun concat(first: String?, second: String?): String {
    return first + second
}

fun appendBoth(builder: StringBuilder, first: String?, second: String?): String {
    // This mutates the caller's builder, and the returned string holds everything already in it,
    // not just the two new parts.
    builder.append(first)
    builder.append(second)
    return builder.toString()
}

fun joinWithBooleans(prefix: String, first: Boolean, middle: String?, second: Boolean, suffix: String?): StringBuilder {
    return StringBuilder(prefix).append(first).append(middle).append(second).append(suffix)
}

fun putRgb(red: Int, green: Int, blue: Int, map: HashMap<String?, Int>, key: String?) {
    // Color.rgb packs the channels with full alpha, replacing any earlier color under the same
    // key.
    map.put(key, Color.rgb(red, green, blue))
}

fun logWarning(message: String?, tag: String?, capacity: Int, number: Int) {
    Log.w(tag, StringBuilder(capacity).append(message).append(number).toString())
}

fun submitMessage(first: String?, second: String?, third: String?) {
    i_2.f(Message(first, second, third))
}

fun checkAndSubmitMessage(value: String?, paramName: String, first: String?, second: String?, third: String?) {
    // A null value throws here, so no message is submitted.
    Intrinsics.checkNotNullParameter(value, paramName)
    i_2.f(Message(first, second, third))
}

fun addItem(item: Item?, sink: ItemSink) {
    sink.add(ItemHolder(item))
}

fun orientationName(orientation: Int): String = when (orientation) {
    1 -> "PORTRAIT_UP"
    2 -> "PORTRAIT_DOWN"
    3 -> "LANDSCAPE_LEFT"
    4 -> "LANDSCAPE_RIGHT"
    else -> throw NullPointerException()
}

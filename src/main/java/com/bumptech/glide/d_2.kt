/*
 * Static helpers, callable from Java through @JvmStatic, for several jobs: copying track-state
 * lists, emitting subtitle cues, turning text effects into JSON and back, switching and copying
 * drafts on a DraftsManager, building and reading media-picker Bundles, mapping credential errors,
 * building reflection descriptors and converting integers. Most helpers stand alone, but a few
 * form chains. c writes the JSON that f reads back, and f hands each appearance_params object to
 * I. l builds the Bundle that w reads, and H walks event indices and emits each one through x. i
 * copies a draft, then calls E to make the copy current and calls it again to restore the previous
 * draft. Apart from the DraftsManager flows that E and i update, the only mutable state is the
 * volatile field a.
 */
package com.bumptech.glide

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.ParcelUuid
import android.util.Log
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.AnnotationDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations
import annotations.NoAnnotations
import audio.track.AudioContentCategory
import audio.track.TrackState
import callbacks.CompleterCallback
import camerax.FocusMeteringActionBuilderApi
import camerax.PigeonMessageHandler
import camerax.PigeonCodec
import channels.MessageChannel
import app.camera.session.CameraSessionStore
import app.editor.session.SessionEditor
import app.media7.MediaInfo
import com.fenriro.sdk.core.Rotation
import com.fenriro.sdk.veui.data.templates.Template
import com.google.android.gms.internal.measurement.E1_2
import com.google.android.gms.internal.measurement.z1_2
import com.google.common.util.concurrent.ListenableFuture
import captions3.CaptionsProcessor
import kotlinx.coroutines.launch
import app.credentials.errors.GetPublicKeyCredentialDomException
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.Modality
import kotlin.reflect.jvm.internal.impl.descriptors.PackageFragmentDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement
import kotlin.reflect.jvm.internal.impl.descriptors.DescriptorVisibilities
import domerrors.DomErrorType
import app.drafts.CoverGifWriter
import app.drafts.DraftsManager
import effects.CoordinatesParamsJson
import app.editor.session.SerializableTextEffect
import exceptions.CredentialException
import exceptions.CustomCredentialException
import com.google.common.base.Strings
import androidx.media3.common.util.Consumer
import functions.FunctionClass
import functions.FunctionInvoke
import androidx.concurrent.futures.CallbackToFutureAdapter
import app.effects.media.GalleryMode
import app.effects.media.PickerParams
import impl.ValueParameter
import util.getBooleanOrNull
import util.getLongOrNull
import util.getStringOrNull
import lists.ScopeSet
import app.utils.LogConfig
import app.util4.SdkLog
import kotlin.reflect.jvm.internal.impl.incremental.components.LookupLocation
import kotlin.reflect.jvm.internal.impl.incremental.components.LookupTracker
import media.SupportedFormat
import members.MemberSignature
import messaging.Codec
import app.util.io.BinaryMessenger
import app.media3.Draft
import app.media3.Preview
import app.media3.TrackValidationResult
import kotlin.reflect.jvm.internal.impl.name.FqName
import kotlin.reflect.jvm.internal.impl.name.Name
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import parsing.UnknownTypeException
import media.ImageHeaderUtils
import primitives.AsciiDigits
import primitives.IntArrayList
import scopes.ChainedScope
import scopes.EmptyScope
import scopes.MemberScope
import kotlin.reflect.jvm.internal.impl.metadata.jvm.deserialization.JvmMemberSignature
import styles.TextStyle
import androidx.media3.extractor.text.SubtitleParser
import androidx.media3.extractor.text.Subtitle
import androidx.media3.extractor.text.CuesWithTiming
import jallalio.TextAppearanceParams
import thumbnails.FrameParams
import kotlin.reflect.jvm.internal.impl.types.Variance
import java.io.File
import java.util.Arrays
import java.util.Collections
import java.util.Locale

/** A loaded page's category rows (each a Category2, as d_2.b casts them) as their music categories. */
fun List<*>.toCategories(): List<AudioContentCategory> = d_2.b(this).map { it.data }

/** A loaded page's items as track states; each must be a TrackState (d_2.g). */
fun List<*>.toTrackStates(): ArrayList<TrackState> = d_2.g(this)

/**
 * Subclasses supply r and v; everything else is static in the companion and needs no instance.
 */
public abstract class d_2 {

    public abstract fun r(): Int

    public abstract fun v(): Boolean

    public companion object {

        @JvmField
        @Volatile
        public var a: Float = 0f

        @JvmStatic
        public fun A(list: List<TrackState>): ArrayList<TrackState> {
            // Copies each element with isDownloading cleared and leaves isPlaying as it was; the
            // input list is only read, and the result keeps its order and size.
            val result = ArrayList<TrackState>(list.size)
            for (track in list) {
                result.add(track.copy(isDownloading = false))
            }
            return result
        }

        @JvmStatic
        public fun B(list: List<TrackState>): ArrayList<TrackState> {
            // Like A, but also clears isPlaying, so every returned track is neither playing nor
            // downloading.
            val result = ArrayList<TrackState>(list.size)
            for (track in list) {
                result.add(track.copy(isPlaying = false, isDownloading = false))
            }
            return result
        }

        @JvmStatic
        public fun C(style: TextStyle?, styleIds: Array<String>?, globalStyles: Map<String, TextStyle>): TextStyle? {
            // Resolves a style from an element's own style and the global style ids it references.
            // With no own style: no ids gives null, and one id gives the global entry itself,
            // which is null when the id is absent from globalStyles. Several ids give a fresh
            // TextStyle that inherits each entry in id order. An empty id array with no own style
            // reaches the final return and also yields null.
            if (style == null) {
                if (styleIds == null) {
                    return null
                }
                if (styleIds.size == 1) {
                    return globalStyles[styleIds[0]]
                }
                if (styleIds.size > 1) {
                    val chainedStyle = TextStyle()
                    for (id in styleIds) {
                        chainedStyle.inherit(globalStyles[id])
                    }
                    return chainedStyle
                }
            } else {
                // An own style is changed in place: it inherits each referenced global style in
                // order and the same object is returned, so callers see the change. With no ids it
                // comes back unchanged.
                if (styleIds != null && styleIds.size == 1) {
                    style.inherit(globalStyles[styleIds[0]])
                    return style
                }
                if (styleIds != null && styleIds.size > 1) {
                    for (id in styleIds) {
                        style.inherit(globalStyles[id])
                    }
                }
            }
            return style
        }

        @JvmStatic
        public fun D(value: Long): Int {
            // Saturates instead of throwing: 3000000000 gives Int.MAX_VALUE, -3000000000 gives
            // Int.MIN_VALUE and 42 gives 42. h is the checked variant that throws.
            if (value > 2147483647L) {
                return Int.MAX_VALUE
            }
            if (value < -2147483648L) {
                return Int.MIN_VALUE
            }
            return value.toInt()
        }

        // Bit 2 of mask selects the default value of overwriteCover.
        @JvmStatic
        public fun E(draftsManager: DraftsManager, draft: Draft, overwriteCover: Boolean, extras: Bundle, mask: Int = 0) {
            // Example: i passes mask 6, which sets bit 2, so overwrite is false whatever
            // overwriteCover holds; no other bit of mask is read here.
            val overwrite = if ((mask and 2) != 0) false else overwriteCover
            val drafts = draftsManager.draftsFlow
            val msg = "setCurrentDraft overwriteCover = $overwrite, cleanPreviousIfEmpty = true, draft = $draft"

            val currentDraft = draftsManager.currentDraftFlow
            // Drafts are matched by creation time rather than by equality, so a changed copy of
            // the current draft still counts as current and nothing is done.
            if (currentDraft.value.hasSameCreationTime(draft)) {
                // Current draft is the same draft.
                return
            }

            // The method only switches to a draft already present in draftsFlow; any other draft
            // falls through, and the method returns without changes.
            if (drafts.value.any { it.hasSameCreationTime(draft) }) {
                // have same draft in data store
                val oldDraft = currentDraft.value
                val previousDraft = currentDraft.value
                currentDraft.value = oldDraft

                // The last camera sessions for these extras form a stack. The top entry, reached
                // through peek, holds the records that decide whether the outgoing draft is kept.
                val batchSessions = (draftsManager.cameraSessionHelper.value as CameraSessionStore).getLastSession(E1_2.W(extras))

                currentDraft.value = previousDraft

                // When the outgoing draft recorded no video, it is removed instead of getting a
                // cover or a duration.
                if (batchSessions.empty() || batchSessions.peek().videoRecords.isEmpty()) {
                    // clean empty session
                    draftsManager.deleteDraft(oldDraft)
                } else {
                    val coverMsg = "getDraftCover overwrite = $overwrite"
                    // The first record of the top session gives the cover source and rotation;
                    // with no record the source is Uri.EMPTY and the rotation is ROTATION_0.
                    val firstRecord =
                        (if (!batchSessions.isEmpty()) batchSessions.peek().videoRecords else emptyList()).firstOrNull() as MediaInfo?
                    val sourceUri = firstRecord?.sourceUri ?: Uri.EMPTY
                    val previewDir = oldDraft.dir
                    val gifFile = File(previewDir, "draft_preview.gif")
                    val sourcePath = ImageHeaderUtils.getPath(draftsManager.context, sourceUri)
                    // When the source resolves to a file path, a GIF is written into the draft
                    // directory on the manager's coroutine scope. launch returns at once, so the
                    // Preview names the GIF file while the write may still be running. Otherwise
                    // the preview points at the source Uri itself.
                    val cover = if (sourcePath != null) {
                        draftsManager.coroutineContext.launch {
                            CoverGifWriter(gifFile, draftsManager, sourcePath, overwrite).write()
                        }
                        Preview(Uri.fromFile(gifFile), firstRecord?.rotation ?: Rotation.ROTATION_0)
                    } else {
                        Preview(sourceUri, firstRecord?.rotation ?: Rotation.ROTATION_0)
                    }
                    val records = if (!batchSessions.isEmpty()) batchSessions.peek().videoRecords else emptyList()
                    // The duration is the sum of the records' durations.
                    val duration = records.filterIsInstance<MediaInfo>().sumOf { it.durationUs }
                    // The outgoing draft, not the target, receives the new preview and the summed
                    // record durations.
                    draftsManager.updateDraft(oldDraft.copy(preview = cover, durationMs = duration))
                }

                // The draft is looked up again in the current list, so the stored instance becomes
                // current rather than the argument. If it has left the list, the method returns
                // before switching or saving.
                val sameDraft = drafts.value.firstOrNull { it.hasSameCreationTime(draft) } ?: return
                currentDraft.value = sameDraft

                draftsManager.saveSessions()
                return
            }
            // The same draft exists.
        }

        @JvmStatic
        public fun F(binaryMessenger: BinaryMessenger, api: FocusMeteringActionBuilderApi?) {
            // All six channels share one codec: the api registrar's codec when an api is given,
            // otherwise PigeonCodec(0).
            val codec: Codec = if (api != null) api.registrar.codec() else PigeonCodec(0)
            // One channel is set up per builder operation, and each handler gets its operation's
            // index, from 0 to 5 in channel order. A null api gives every channel a null handler
            // instead.
            run {
                val channel = MessageChannel(
                    binaryMessenger,
                    "dev.flutter.pigeon.camera_android_camerax.FocusMeteringActionBuilder.pigeon_defaultConstructor",
                    codec,
                    null,
                    3,
                )
                if (api != null) {
                    channel.setMessageHandler(PigeonMessageHandler(api, 0))
                } else {
                    channel.setMessageHandler(null)
                }
            }
            run {
                val channel = MessageChannel(
                    binaryMessenger,
                    "dev.flutter.pigeon.camera_android_camerax.FocusMeteringActionBuilder.withMode",
                    codec,
                    null,
                    3,
                )
                if (api != null) {
                    channel.setMessageHandler(PigeonMessageHandler(api, 1))
                } else {
                    channel.setMessageHandler(null)
                }
            }
            run {
                val channel = MessageChannel(
                    binaryMessenger,
                    "dev.flutter.pigeon.camera_android_camerax.FocusMeteringActionBuilder.addPoint",
                    codec,
                    null,
                    3,
                )
                if (api != null) {
                    channel.setMessageHandler(PigeonMessageHandler(api, 2))
                } else {
                    channel.setMessageHandler(null)
                }
            }
            run {
                val channel = MessageChannel(
                    binaryMessenger,
                    "dev.flutter.pigeon.camera_android_camerax.FocusMeteringActionBuilder.addPointWithMode",
                    codec,
                    null,
                    3,
                )
                if (api != null) {
                    channel.setMessageHandler(PigeonMessageHandler(api, 3))
                } else {
                    channel.setMessageHandler(null)
                }
            }
            run {
                val channel = MessageChannel(
                    binaryMessenger,
                    "dev.flutter.pigeon.camera_android_camerax.FocusMeteringActionBuilder.disableAutoCancel",
                    codec,
                    null,
                    3,
                )
                if (api != null) {
                    channel.setMessageHandler(PigeonMessageHandler(api, 4))
                } else {
                    channel.setMessageHandler(null)
                }
            }
            run {
                val channel = MessageChannel(
                    binaryMessenger,
                    "dev.flutter.pigeon.camera_android_camerax.FocusMeteringActionBuilder.build",
                    codec,
                    null,
                    3,
                )
                if (api != null) {
                    channel.setMessageHandler(PigeonMessageHandler(api, 5))
                } else {
                    channel.setMessageHandler(null)
                }
            }
        }

        @JvmStatic
        public fun G(collection: Collection<*>): IntArray {
            // Fast path: an IntArrayList has its backing range from start to end copied directly,
            // with no boxing.
            if (collection is IntArrayList) {
                return Arrays.copyOfRange(collection.array, collection.start, collection.end)
            }
            // Other collections are unboxed one element at a time. A null element throws
            // NullPointerException and a non-Number throws ClassCastException; a Long 5 gives 5
            // and a Double 2.9 gives 2 through Number.toInt.
            val boxed = collection.toTypedArray()
            val length = boxed.size
            val result = IntArray(length)
            for (i in 0 until length) {
                result[i] = (boxed[i]!! as Number).toInt()
            }
            return result
        }

        @JvmStatic
        public fun H(spans: Subtitle, window: SubtitleParser.OutputOptions, consumer: Consumer<CuesWithTiming>) {
            // Emits a subtitle's cues in order, starting from the output window's start time. The
            // value -9223372036854775807, which is Long.MIN_VALUE + 1, means the window has no
            // start time; output then begins at event 0 with no prefix or suffix pieces.
            val windowTimeUs = window.startTimeUs
            var index: Int
            if (windowTimeUs == -9223372036854775807L) {
                index = 0
            } else {
                // Finds the first event index after the window start, or the event count when no
                // event is later, then steps back one when the previous event lies exactly on the
                // start. With events 0, 1000 and 2000, a start of 1000 gives index 1 and a start
                // of 1500 gives index 2.
                index = spans.getNextEventTimeIndex(windowTimeUs)
                if (index == -1) {
                    index = spans.eventTimeCount
                }
                if (index > 0 && spans.getEventTime(index - 1) == windowTimeUs) {
                    index--
                }
            }
            var addedPrefixSpan = false
            // Cues already showing at the start time are first emitted as a prefix that runs up to
            // the next event. For events 0, 1000 and 2000 and a start of 1500, the cues at 1500 go
            // out with start 1500 and duration 500.
            if (windowTimeUs != -9223372036854775807L && index < spans.eventTimeCount) {
                val spansAtTimeUs = spans.getCues(windowTimeUs)
                val startTimeUs = spans.getEventTime(index)
                if (spansAtTimeUs.isNotEmpty()) {
                    val timeUs = window.startTimeUs
                    if (timeUs < startTimeUs) {
                        consumer.accept(CuesWithTiming(spansAtTimeUs, timeUs, startTimeUs - timeUs))
                        addedPrefixSpan = true
                    }
                }
            }

            // Each event from index onward is emitted through x, which covers the span up to the
            // following event.
            for (i in index until spans.eventTimeCount) {
                x(spans, i, consumer)
            }
            // With outputAllCues, the events before the window follow in their own order. After a
            // prefix, index moves back so the event that began before the window is emitted only
            // as the trailing suffix. In the example, index 2 becomes 1, event 0 is emitted
            // normally, and the suffix starts at 1000 with a duration of 1500 minus 1000, that is
            // 500.
            if (window.outputAllCues) {
                // Output spans starting earlier than timeUs in the same order.
                if (addedPrefixSpan) {
                    index--
                }
                for (i in 0 until index) {
                    x(spans, i, consumer)
                }
                if (addedPrefixSpan) {
                    // Output a suffix span starting before the timeUs but ending at timeUs.
                    val spansAtTimeUs = spans.getCues(windowTimeUs)
                    val startTimeUs = spans.getEventTime(index)
                    val durationUs = windowTimeUs - spans.getEventTime(index)
                    consumer.accept(CuesWithTiming(spansAtTimeUs, startTimeUs, durationUs))
                }
            }
        }

        @JvmStatic
        @Throws(JSONException::class)
        public fun I(json: JSONObject): TextAppearanceParams {
            // Builds TextAppearanceParams from the appearance_params object that c writes. text,
            // alignment_type, foreground_color, background_color, typeface_index and
            // text_fill_background are required, and a missing one throws JSONException. The other
            // keys fall back to an empty font name, false, a null link and style id 0.
            val text = json.getString("text")
            val alignmentType = json.getInt("alignment_type")
            val foregroundColorRes = json.getInt("foreground_color")
            val backgroundColorRes = json.getInt("background_color")
            val typefaceIndex = json.getInt("typeface_index")
            val isTextFillBackground = json.getBoolean("text_fill_background")
            val textFontName = json.getStringOrNull("text_font_name") ?: ""
            val isCaptionEffect = json.getBooleanOrNull("is_caption_effect") ?: false
            val link = json.getStringOrNull("link")
            val textStyleId = json.getLongOrNull("text_style_id") ?: 0L
            // A text_font_size that is missing or not numeric is logged to Log, and to SdkLog when
            // LogConfig.logger is set. It then becomes 0f instead of failing the parse.
            val textFontSize = try {
                json.getDouble("text_font_size").toFloat()
            } catch (e: JSONException) {
                Log.w("JsonEx", "Key: text_font_size not exist", null)
                if (LogConfig.logger != null) {
                    SdkLog.log("JsonEx", "Key: text_font_size not exist")
                }
                null
            } ?: 0f
            // A missing text_segments array is logged the same way and read as an empty array.
            val segmentsArray = try {
                json.getJSONArray("text_segments")
            } catch (e: JSONException) {
                Log.w("JsonEx", "Key: text_segments not exist", null)
                if (LogConfig.logger != null) {
                    SdkLog.log("JsonEx", "Key: text_segments not exist")
                }
                null
            } ?: JSONArray()
            val segments = ArrayList<Int>()
            // optInt turns a segment that is not a number into 0 rather than throwing, so the
            // segment count always matches the array length.
            for (index in 0 until segmentsArray.length()) {
                segments.add(segmentsArray.optInt(index))
            }
            val textSegments = segments.toIntArray()
            return TextAppearanceParams(
                text = text,
                link = link,
                alignmentType = alignmentType,
                textFontSize = textFontSize,
                textSegments = textSegments,
                foregroundColorRes = foregroundColorRes,
                backgroundColorRes = backgroundColorRes,
                typefaceIndex = typefaceIndex,
                isTextFillBackground = isTextFillBackground,
                textFontName = textFontName,
                isCaptionEffect = isCaptionEffect,
                textStyleId = textStyleId,
            )
        }

        // Parses a base-10 int, returning null when the text is not a valid number or out of range.
        @JvmStatic
        public fun J(string: String): Int? {
            // The value is built as a negative number so that the whole Long range, including
            // Long.MIN_VALUE, fits without overflow; positive input is negated at the end. For
            // "123" the accumulator goes -1, -12, -123, and the result is 123.
            var parsed: Long? = null
            if (string.isNotEmpty()) {
                // An empty string, a lone "-", or a first character that is not a digit leaves
                // parsed null.
                val negative = string[0] == '-'
                var index = if (negative) 1 else 0
                if (index != string.length) {
                    val firstChar = string[index++]
                    // Characters at or above U+0080 count as non-digits. For the rest, the
                    // AsciiDigits.digits entry is looked up, and only entries 0 to 9 are accepted
                    // as digits.
                    val firstDigit = if (firstChar < '\u0080') AsciiDigits.digits[firstChar.code].toInt() else -1
                    if (firstDigit >= 0 && firstDigit < 10) {
                        var accum = (-firstDigit).toLong()
                        val cap = Long.MIN_VALUE / 10
                        var valid = true
                        while (index < string.length) {
                            val c = string[index++]
                            val digit = if (c < '\u0080') AsciiDigits.digits[c.code].toInt() else -1
                            // Any non-digit anywhere makes the whole string invalid. An accum
                            // below Long.MIN_VALUE / 10 means multiplying by 10 would overflow,
                            // and the next check rejects the case where subtracting the digit
                            // would.
                            if (digit < 0 || digit >= 10 || accum < cap) {
                                valid = false
                                break
                            }
                            val multiplied = accum * 10
                            if (multiplied < digit + Long.MIN_VALUE) {
                                valid = false
                                break
                            }
                            accum = multiplied - digit
                        }
                        if (valid) {
                            parsed = if (negative) {
                                accum
                            } else if (accum == Long.MIN_VALUE) {
                                null
                            } else {
                                -accum
                            }
                        }
                    }
                }
            }
            // The parse runs in Long and is then narrowed: "3000000000" parses but fails the round
            // trip through Int and gives null, while "-2147483648" passes.
            if (parsed != null && parsed == parsed.toInt().toLong()) {
                return parsed.toInt()
            }
            return null
        }

        @JvmStatic
        public fun K(e: Throwable): ArrayList<String> {
            // Returns three strings in a fixed order: the throwable's toString, its simple class
            // name, and one line joining the cause with the full stack trace text from
            // Log.getStackTraceString.
            val stacktrace = Log.getStackTraceString(e)
            return arrayListOf(e.toString(), e.javaClass.simpleName, "Cause: ${e.cause}, Stacktrace: $stacktrace")
        }

        @JvmStatic
        public fun a(i: Int) {
            // Always throws; the index picks the parameter name and the method name for the
            // message. For i = 3 the message names parameter 'memberDescriptor' of
            // DescriptorsJvmAbiUtil.hasJvmFieldAnnotation. Values 1 and 2 name companionObject,
            // and any other value names propertyDescriptor.
            val format = arrayOfNulls<Any>(3)
            when (i) {
                1, 2 -> format[0] = "companionObject"
                3 -> format[0] = "memberDescriptor"
                else -> format[0] = "propertyDescriptor"
            }
            format[1] = "kotlin/reflect/jvm/internal/impl/load/java/DescriptorsJvmAbiUtil"
            when (i) {
                1 -> format[2] = "isClassCompanionObjectWithBackingFieldsInOuter"
                2 -> format[2] = "isMappedIntrinsicCompanionObject"
                3 -> format[2] = "hasJvmFieldAnnotation"
                else -> format[2] = "isPropertyWithBackingFieldInOuterClass"
            }

            val exception = IllegalArgumentException(
                String.format(
                    "Argument for @NotNull parameter '%s' of %s.%s must not be null",
                    *format
                )
            )
            throw exception
        }

        @JvmStatic
        public fun b(list: List<*>): ArrayList<audio.track.CategoryItem> {
            // Casts rather than converts, so the result holds the same instances in the same
            // order; the top-level toCategories helper then maps each one through its data
            // property.
            val result = ArrayList<audio.track.CategoryItem>(list.size)
            for (content in list) {
                // Every element must be a Category2 (the browsers' category rows). Any other item
                // throws ClassCastException.
                result.add(content as audio.track.CategoryItem)
            }
            return result
        }

        @JvmStatic
        @Throws(JSONException::class)
        public fun c(textEffect: SerializableTextEffect): JSONObject {
            return JSONObject(
                mapOf(
                    "uuid" to textEffect.uuid.toString(),
                    "bitmap_uri" to textEffect.bitmapUri.toString(),
                    "start_time" to textEffect.startOnTimelineMs,
                    "duration" to textEffect.effectDurationMs,
                    "timeline_index" to textEffect.timelineIndex,
                    "appearance_params" to textEffect.appearanceParams.run {
                        JSONObject(
                            mapOf(
                                "text" to text,
                                "alignment_type" to alignmentType,
                                "typeface_index" to typefaceIndex,
                                "text_fill_background" to isTextFillBackground,
                                "foreground_color" to foregroundColorRes,
                                "background_color" to backgroundColorRes,
                                "text_font_name" to textFontName,
                                "is_caption_effect" to isCaptionEffect,
                                "link" to link,
                                "text_style_id" to textStyleId,
                                "text_font_size" to textFontSize,
                                "text_segments" to JSONArray(textSegments)
                            )
                        )
                    },
                    "coordinates_params" to CoordinatesParamsJson.toJson(textEffect.coordinatesParams),
                    "creation_timestamp" to textEffect.creationTimestampMs,
                )
            )
        }

        @JvmStatic
        public fun d(vararg values: Int): List<Int> {
            // An empty vararg returns Collections.emptyList(). Otherwise the ints are exposed as
            // an IntArrayList spanning indices 0 to size of the vararg array, which G can turn
            // back into an IntArray by range copy.
            if (values.isEmpty()) {
                return Collections.emptyList()
            }
            return IntArrayList(0, values.size, values)
        }

        @JvmStatic
        public fun e(processor: CaptionsProcessor): ListenableFuture<Any?> {
            // CallbackToFutureAdapter.getFuture hands a completer to CompleterCallback(13,
            // processor) straight away, and the returned future completes through that completer.
            return CallbackToFutureAdapter.getFuture(CompleterCallback(13, processor))
        }

        @JvmStatic
        public fun f(sourceJsonArray: JSONArray): ArrayList<SerializableTextEffect> {
            val textEffects = arrayListOf<SerializableTextEffect>()

            for (i in 0 until sourceJsonArray.length()) {
                runCatching {
                    val textEffectObject = sourceJsonArray.getJSONObject(i)

                    val uuid = ParcelUuid.fromString(textEffectObject.getString("uuid"))

                    val textParams = I(textEffectObject.getJSONObject("appearance_params"))
                    val calculatedCoordinatesParams =
                        CoordinatesParamsJson.fromJson(textEffectObject.getJSONObject("coordinates_params"))

                    val bitmapUri = Uri.parse(textEffectObject.getString("bitmap_uri"))

                    val startTime = textEffectObject.getLong("start_time")
                    val duration = textEffectObject.getLong("duration")
                    val timelineIndex = textEffectObject.getInt("timeline_index")

                    val createdAt = textEffectObject.getLong("creation_timestamp")

                    SerializableTextEffect(
                        uuid = uuid,
                        coordinatesParams = calculatedCoordinatesParams,
                        startOnTimelineMs = startTime,
                        effectDurationMs = duration,
                        timelineIndex = timelineIndex,
                        creationTimestampMs = createdAt,
                        bitmapUri = bitmapUri,
                        appearanceParams = textParams
                    )
                }.onSuccess { textEffects.add(it) }
            }

            return textEffects
        }

        @JvmStatic
        public fun g(list: List<*>): ArrayList<TrackState> {
            // Like b, the elements are cast, not copied, and keep their order.
            val result = ArrayList<TrackState>(list.size)
            for (content in list) {
                // Every element must be a TrackState. Any other item throws
                // ClassCastException.
                result.add(content as TrackState)
            }
            return result
        }

        @JvmStatic
        public fun h(l: Long): Int {
            // Checked narrowing: the value must survive the round trip through Int. 42L gives 42,
            // while 3000000000L fails require with an IllegalArgumentException reading Out of
            // range: 3000000000. D is the saturating variant.
            val i = l.toInt()
            require(i.toLong() == l) { Strings.lenientFormat("Out of range: %s", l) }
            return i
        }

        // Bit 1 of mask selects the current draft instead of the given one.
        @JvmStatic
        public fun i(draftsManager: DraftsManager, draft: Draft?, extras: Bundle, mask: Int): Draft {
            // Copies a draft into a new draft directory, registers it, and rewrites the copied
            // editor session so that its paths point at the new directory. Bit 1 of mask picks the
            // current draft; otherwise draft must be non-null, or !! throws NullPointerException.
            val source: Draft = if ((mask and 1) != 0) draftsManager.currentDraftFlow.value else draft!!
            val drafts = draftsManager.draftsFlow

            val msg = "copy overwriteCover = false, draft = $source"
            Log.d("DraftsManager", msg)
            if (LogConfig.logger != null) {
                SdkLog.log("DraftsManager", msg)
            }

            // copyRecursively with overwrite false throws FileAlreadyExistsException if a file
            // already exists in the new draft's directory. The copy is then never added to
            // draftsFlow.
            val copiedDraft = draftsManager.createNewDraft(source)
            val targetDir = copiedDraft.dir
            source.dir.copyRecursively(targetDir, false)

            // The copy must be in draftsFlow before E is called, because E only switches to drafts
            // found there.
            drafts.value = drafts.value + copiedDraft

            draftsManager.saveSessions()

            // The current draft is saved first so that it can be restored. E is called with mask
            // 6, which only forces overwrite to false, to make the copy current while the editor
            // session file is looked up. It is then called again to switch back.
            val currentDraft = draftsManager.currentDraftFlow.value
            E(draftsManager, copiedDraft, false, extras, 6)

            val sessionFile = (draftsManager.editorSessionHelper.value as SessionEditor).getSessionFile()

            E(draftsManager, currentDraft, false, extras, 6)

            // Replace draft dir path in session
            val json = sessionFile.readText()
            // Paths are matched in their JSON-escaped form because the session file stores them as
            // JSON strings. JSONObject.quote escapes each slash, so /x/y becomes \/x\/y, and the
            // surrounding quotes are stripped before the plain text replace.
            val oldPath = JSONObject.quote(source.dir.absolutePath).removeSurrounding("\"")
            val newPath = JSONObject.quote(targetDir.absolutePath).removeSurrounding("\"")
            sessionFile.writeText(json.replace(oldPath, newPath))

            // The returned draft is the list entry matching the copy's creation time; first throws
            // NoSuchElementException if no entry matches.
            return drafts.value.first { it.hasSameCreationTime(copiedDraft) }
        }

        @JvmStatic
        public fun j(functionClass: FunctionClass, isSuspend: Boolean): FunctionInvoke {
            // Builds an abstract invoke descriptor for a function class. Only the leading run of
            // in-variance type parameters becomes value parameters, indexed from 0. A parameter
            // named T becomes instance, E becomes receiver, and any other name is lowercased with
            // Locale.ROOT, so P1 becomes p1. The last type parameter gives the return type, so an
            // empty type parameter list makes last() throw.
            val typeParameters = functionClass.typeParameters
            val descriptor = FunctionInvoke(functionClass, null, CallableMemberDescriptor.Kind.DECLARATION, isSuspend)
            val receiverParameter = functionClass.receiverParameter()
            val parameters = typeParameters
                .takeWhile { it.variance() == Variance.IN_VARIANCE }
                .withIndex()
                .map { (index, typeParameter) ->
                    val typeName = typeParameter.name.asString()
                    val parameterName = when (typeName) {
                        "T" -> "instance"
                        "E" -> "receiver"
                        else -> typeName.lowercase(Locale.ROOT)
                    }
                    ValueParameter(
                        descriptor, null, index, NoAnnotations.EMPTY,
                        Name.identifier(parameterName),
                        typeParameter.defaultType, false, false, false,
                        null, SourceElement.NO_SOURCE,
                    )
                }
            descriptor.initialize(
                null,
                receiverParameter,
                emptyList(),
                emptyList(),
                parameters,
                typeParameters.last().defaultType,
                Modality.ABSTRACT,
                DescriptorVisibilities.DEFAULT_VISIBILITY
            )
            descriptor.isInitialized = true
            return descriptor
        }

        @JvmStatic
        public fun k(debugName: String, scopes: List<MemberScope>): MemberScope {
            // Merges scopes into one. EmptyScope.INSTANCE entries, compared by identity, are
            // dropped, and each ChainedScope adds its inner scopes instead of itself. For
            // EmptyScope, A, and a chain of B and C, the result is a ChainedScope over A, B and C
            // named debugName. A single survivor is returned as it is, and none gives
            // EmptyScope.INSTANCE.
            val actualScopes = ScopeSet<MemberScope>()
            for (scope in scopes) {
                if (scope === EmptyScope.INSTANCE) continue
                if (scope is ChainedScope) {
                    actualScopes.addAll(scope.scopes)
                } else {
                    actualScopes.add(scope)
                }
            }
            return when (actualScopes.size) {
                0 -> EmptyScope.INSTANCE
                1 -> actualScopes[0]
                else -> ChainedScope(
                    debugName,
                    actualScopes.toTypedArray()
                )
            }
        }

        // Bits of mask select the default values of maxCount (4), supportedFormats (0x10) and template (0x20).
        @JvmStatic
        public fun l(
            mode: GalleryMode,
            types: List<*>,
            maxCount: Int,
            supportedFormats: Set<*>,
            template: Template?,
            mask: Int
        ): Bundle {
            // Example: mask 0x34 gives a max count of 1, the PICTURE and VIDEO formats and no
            // template, whatever was passed; mask 0 keeps all three arguments. The minimum count
            // is always 1. w reads these same keys and requires the max count to be at least that
            // minimum, so a caller-supplied max of 0 makes w throw.
            val count = if ((mask and 4) != 0) 1 else maxCount
            val formats = if ((mask and 0x10) != 0) {
                setOf(SupportedFormat.PICTURE.value, SupportedFormat.VIDEO.value)
            } else {
                supportedFormats
            }
            val requestTemplate = if ((mask and 0x20) != 0) null else template
            return LogConfig.bundleOf(
                "EXTRA_MEDIA_REQUEST_MODE" to mode,
                "EXTRA_MEDIA_TYPE" to types,
                "EXTRA_MEDIA_DATA_MAX_COUNT" to count,
                "EXTRA_MEDIA_DATA_MIN_COUNT" to 1,
                "EXTRA_MEDIA_SUPPORTED_FORMATS" to formats,
                "EXTRA_TEMPLATE" to requestTemplate,
            )
        }

        @JvmStatic
        public fun m(type: String, errorMessage: String?): CredentialException {
            // Builds a credential exception from a type string. Each known type string selects a
            // DomErrorType index from 0 to 28, which is passed to c_2.b along with the message and
            // a GetPublicKeyCredentialDomException built up front. An unrecognized type throws
            // UnknownTypeException, which is caught here and becomes a CustomCredentialException
            // carrying the raw type and message.
            val message = errorMessage
            try {
                val exception = GetPublicKeyCredentialDomException(DomErrorType(26), null)
                val result: Exception = when (type) {
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_ABORT_ERROR" -> c_2.b(DomErrorType(0), message, exception)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_CONSTRAINT_ERROR" -> c_2.b(DomErrorType(1), message, exception)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_DATA_CLONE_ERROR" -> c_2.b(DomErrorType(2), message, exception)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_DATA_ERROR" -> c_2.b(DomErrorType(3), message, exception)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_ENCODING_ERROR" -> c_2.b(DomErrorType(4), message, exception)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_HIERARCHY_REQUEST_ERROR" -> c_2.b(DomErrorType(5), message, exception)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_IN_USE_ATTRIBUTE_ERROR" -> c_2.b(DomErrorType(6), message, exception)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_INVALID_CHARACTER_ERROR" -> c_2.b(DomErrorType(7), message, exception)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_INVALID_MODIFICATION_ERROR" -> c_2.b(DomErrorType(8), message, exception)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_INVALID_NODE_TYPE_ERROR" -> c_2.b(DomErrorType(9), message, exception)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_INVALID_STATE_ERROR" -> c_2.b(DomErrorType(10), message, exception)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NAMESPACE_ERROR" -> c_2.b(DomErrorType(11), message, exception)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NETWORK_ERROR" -> c_2.b(DomErrorType(12), message, exception)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NO_MODIFICATION_ALLOWED_ERROR" -> c_2.b(DomErrorType(13), message, exception)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NOT_ALLOWED_ERROR" -> c_2.b(DomErrorType(14), message, exception)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NOT_FOUND_ERROR" -> c_2.b(DomErrorType(15), message, exception)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NOT_READABLE_ERROR" -> c_2.b(DomErrorType(16), message, exception)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NOT_SUPPORTED_ERROR" -> c_2.b(DomErrorType(17), message, exception)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_OPERATION_ERROR" -> c_2.b(DomErrorType(18), message, exception)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_OPT_OUT_ERROR" -> c_2.b(DomErrorType(19), message, exception)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_QUOTA_EXCEEDED_ERROR" -> c_2.b(DomErrorType(20), message, exception)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_READ_ONLY_ERROR" -> c_2.b(DomErrorType(21), message, exception)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_SECURITY_ERROR" -> c_2.b(DomErrorType(22), message, exception)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_SYNTAX_ERROR" -> c_2.b(DomErrorType(23), message, exception)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_TIMEOUT_ERROR" -> c_2.b(DomErrorType(24), message, exception)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_TRANSACTION_INACTIVE_ERROR" -> c_2.b(DomErrorType(25), message, exception)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_UNKNOWN_ERROR" -> c_2.b(DomErrorType(26), message, exception)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_VERSION_ERROR" -> c_2.b(DomErrorType(27), message, exception)
                    "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_WRONG_DOCUMENT_ERROR" -> c_2.b(DomErrorType(28), message, exception)
                    else -> throw UnknownTypeException()
                }
                return result as CredentialException
            } catch (e: UnknownTypeException) {
                return CustomCredentialException(type, message)
            }
        }

        /**
         * Scans in order and returns the first annotation whose fqName equals fqName, or null when
         * none does.
         */
        @JvmStatic
        public fun n(annotations: Annotations, fqName: FqName): AnnotationDescriptor? =
            annotations.find { it.fqName == fqName }

        @JvmStatic
        public fun o(signature: JvmMemberSignature): MemberSignature {
            // Methods and fields are told apart by subtype; any other JvmMemberSignature subtype
            // throws NoWhenBranchMatchedException.
            if (signature is JvmMemberSignature.Method) {
                return MemberSignature(signature.name + signature.desc)
            }
            if (signature !is JvmMemberSignature.Field) {
                throw NoWhenBranchMatchedException()
            }
            // Methods join name and descriptor directly, so "foo" and "(I)V" give "foo(I)V".
            // Fields put '#' between them, as in "bar#I".
            return MemberSignature(signature.name + "#" + signature.desc)
        }

        @JvmStatic
        public fun p(map: Map<String, Any?>): FrameParams {
            // Reads frame extraction options from an untyped map; every key must be present with
            // an Int value, or the cast throws. A format of 0 selects JPEG and any other value
            // selects PNG, and frame is widened to Long.
            val width = map["width"] as Int
            val height = map["height"] as Int
            val formatValue = map["format"] as Int
            val quality = map["quality"] as Int
            val frame = (map["frame"] as Int).toLong()

            val format = if (formatValue == 0) Bitmap.CompressFormat.JPEG else Bitmap.CompressFormat.PNG
            return FrameParams(width, height, format, quality, frame)
        }

        @JvmStatic
        public fun q(category: TrackValidationResult, context: Context): String? {
            // Each validation result ordinal from 0 to 4 picks a fixed string resource. Ordinal 5
            // maps to 0, which returns null without touching context, and a higher ordinal throws
            // NoWhenBranchMatchedException. Reordering the enum would change which text is shown.
            val resId = when (category.ordinal) {
                0 -> 2131952482
                1 -> 2131952486
                2 -> 2131952484
                3 -> 2131952485
                4 -> 2131952483
                5 -> 0
                else -> throw NoWhenBranchMatchedException()
            }
            if (resId != 0) {
                return context.getString(resId)
            }
            return null
        }

        /**
         * True when findAnnotation finds an annotation with this name; unlike n, it goes through
         * the Annotations lookup instead of scanning.
         */
        @JvmStatic
        public fun s(annotations: Annotations, fqName: FqName): Boolean =
            annotations.findAnnotation(fqName) != null

        @JvmStatic
        public fun t(ints: IntArray, value: Int, from: Int, to: Int): Int {
            // Linear search over the half-open range from from up to to, returning the first
            // match. It returns -1 when the value is absent or when from is not below to. For 4,
            // 7, 7 with value 7 over 0 to 3, the result is 1. Bounds outside the array throw.
            for (i in from until to) {
                if (ints[i] == value) {
                    return i
                }
            }
            return -1
        }

        @JvmStatic
        public fun u(s: String): Boolean {
            // Manufacturer and brand are lowercased with Locale.ENGLISH but s is not, and contains
            // is case sensitive, so s must be lowercase to match. A brand ACME matches acme but
            // not Acme. A null field simply does not match.
            val manufacturer = Build.MANUFACTURER
            val brand = Build.BRAND
            val manufacturerMatches = manufacturer != null && manufacturer.lowercase(Locale.ENGLISH).contains(s, false)
            val brandMatches = brand != null && brand.lowercase(Locale.ENGLISH).contains(s, false)
            return manufacturerMatches || brandMatches
        }

        @JvmStatic
        public fun w(bundle: Bundle): PickerParams {
            // Reads back the Bundle that l builds. Both counts default to 1, and a max below the
            // min fails require with IllegalArgumentException. The mode is cast without a null
            // check, so it must be present. Missing type or format lists become empty, and every
            // entry is turned into its string form. template may be null.
            val minCount = bundle.getInt("EXTRA_MEDIA_DATA_MIN_COUNT", 1)
            val maxCount = bundle.getInt("EXTRA_MEDIA_DATA_MAX_COUNT", 1)
            require(maxCount >= minCount) { "Wrong params on media request. maxCount must be more or equal to minCount" }
            return PickerParams(
                mode = bundle.getSerializable("EXTRA_MEDIA_REQUEST_MODE") as GalleryMode,
                types = (bundle.getSerializable("EXTRA_MEDIA_TYPE") as? List<*>).orEmpty().map { it.toString() },
                maxCount = maxCount,
                minCount = minCount,
                supportedFormats = (bundle.getSerializable("EXTRA_MEDIA_SUPPORTED_FORMATS") as? Collection<*>).orEmpty().map { it.toString() },
                template = bundle.getParcelable("EXTRA_TEMPLATE")
            )
        }

        // Emits the cues active from the event at index until the next event.
        @JvmStatic
        public fun x(spans: Subtitle, index: Int, consumer: Consumer<CuesWithTiming>) {
            val startTimeUs = spans.getEventTime(index)
            val cues = spans.getCues(startTimeUs)
            if (cues.isNotEmpty()) {
                // A non-empty cue set at the last event has no following event to end it, so it
                // throws IllegalStateException; empty cue sets are skipped at any index.
                if (index == spans.eventTimeCount - 1) {
                    throw IllegalStateException()
                }
                val durationUs = spans.getEventTime(index + 1) - spans.getEventTime(index)
                // Events sharing the same time give a zero duration and are not emitted.
                if (durationUs > 0L) {
                    consumer.accept(CuesWithTiming(cues, startTimeUs, durationUs))
                }
            }
        }

        @JvmStatic
        public fun y(
            tracker: LookupTracker,
            from: LookupLocation,
            scopeOwner: ClassDescriptor,
            name: Name,
        ) {
            // Returns at once when tracker is the shared DO_NOTHING instance, compared by
            // identity.
            if (tracker === LookupTracker.DO_NOTHING.INSTANCE) return
        }

        @JvmStatic
        public fun z(
            tracker: LookupTracker,
            from: LookupLocation,
            scopeOwner: PackageFragmentDescriptor,
            name: Name,
        ) {
            // Name strings are taken before the same identity check on DO_NOTHING that y makes.
            val packageFqName = scopeOwner.fqName.asString()
            val simpleName = name.asString()
            if (tracker === LookupTracker.DO_NOTHING.INSTANCE) return
        }
    }
}

/*
 * Builds auto cut themes from the user's source video ranges and emits them once. File paths are
 * resolved for each range, and the archive is prepared. A type 0 provider then returns theme JSON
 * strings on a WorkThread. Each JSON is parsed into video pieces cut from the source ranges and
 * into effects timed on those pieces. Track info for all themes is then loaded at the same time on
 * the IO dispatcher. The results are stored in the repository, and only the first five are emitted
 * through the collector.
 */
package app.prirenix

import android.content.Context
import android.os.ParcelUuid
import android.os.SystemClock
import android.util.Log
import app.effectplayer.WorkThread
import encoding.EncodingSettings
import app.video2.DurationHelper
import app.track.VideoRecordRange
import media.ImageHeaderUtils
import app.prirenix.PrireNixTrackTheme as PrireNixParsedTheme
import app.util4.SdkLog
import app.utils.LogConfig
import com.fenriro.sdk.core.effects.AutoCutRequest
import com.fenriro.sdk.core.effects.AutoCutVideoSource
import com.fenriro.sdk.core.effects.EffectRendererFactory
import com.fenriro.sdk.visual_clip.VisualClip
import effect.keys.EffectRegistry
import effect.timeline.VisualTimedEffect
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject
import java.util.UUID

/**
 * The order of sourceVideoRanges sets the joined timeline that segment times refer to, and scope
 * runs the track info loads.
 */
class TracksLoader(
    private val sourceVideoRanges: List<VideoRecordRange>,
    private val repository: PrireNixRepository,
    private val visualClipFlag: Boolean,
    private val context: Context,
    private val scope: CoroutineScope
) {

    /**
     * Emits one LoadingResult when it completes normally. JSON errors, failed casts, a missing
     * VisualClip and failed track info loads are thrown to the caller instead, and then nothing is
     * emitted.
     */
    suspend fun load(collector: FlowCollector<LoadingResult>) {
        val dataSource = repository.dataSource

        Log.d(TAG, "Start loading themes")
        if (LogConfig.instance != null) {
            SdkLog.log(TAG, "Start loading themes")
        }

        // Ranges whose path cannot be resolved are left out of videoPaths. The segment mapping
        // below walks only the resolved ranges.
        val resolvedRanges = ArrayList<VideoRecordRange>()
        // mapNotNull keeps the order, so resolvedRanges and videoPaths always match one to one.
        val videoPaths = sourceVideoRanges.mapNotNull {
            val path = ImageHeaderUtils.getPath(context, it.sourceUri)
            if (path == null) {
                Log.w(TAG, "Cannot retrieve file path from = ${it.sourceUri}")
                null
            } else {
                resolvedRanges.add(it)
                // AutoCutVideoSource takes seconds, so playFromMs 2500 becomes 2.5.
                val offset = it.playFromMs.toFloat() / 1000
                val duration = it.playDurationMs.toFloat() / 1000
                AutoCutVideoSource(path, offset, duration)
            }
        }

        // Runs after the paths are resolved and before baseDir is used to build the segs and
        // templates directories.
        dataSource.prepareArchive()

        Log.d(TAG, "Zip archive prepared")
        if (LogConfig.instance != null) {
            SdkLog.log(TAG, "Zip archive prepared")
        }

        val themeProvider = repository.themeProvider
        val request = AutoCutRequest()
        val settings = EncodingSettings(
            dataSource.baseDir + "/segs",
            dataSource.baseDir + "/templates",
            videoPaths
        )
        // Only the VisualClip based provider produces themes
        val themeJsons: List<String>? = when (themeProvider.type) {
            0 -> {
                val message = "Provide themes with = $request"
                Log.d(PROVIDER_TAG, message)
                if (LogConfig.instance != null) {
                    SdkLog.log(PROVIDER_TAG, message)
                }
                // The lambda handed to create only returns visualClipFlag. A null instance stops
                // the whole load with an exception.
                val clip = VisualClip.create(settings.segmentsDir, settings.templatesDir) { visualClipFlag }
                    ?: throw Exception("Can't create VisualClip instance")
                var result: List<String>? = null
                // The result is written by the worker thread and read only after join returns.
                val work = { result = themeProvider.collectThemes(clip, request, settings) }
                // VisualClip works on its own thread, wait until it is done
                val thread = WorkThread(Runnable { work() })
                thread.start()
                // join blocks the calling thread rather than suspending the coroutine.
                thread.join()
                result
            }
            else -> null
        }
        // A provider of another type, or a null result, gives an empty list, and empty strings are
        // dropped before parsing.
        val joinedThemeJsons = themeJsons?.filter(String::isNotEmpty) ?: emptyList()

        // The providers are created once and looked up by id for every theme.
        val loadingVisualEffects =
            EffectRegistry.createVisualProviders(context, EffectRegistry.effectNames)

        val loadingTransitionEffects = EffectRegistry.createTransitionProviders(context)

        // The JSONObject constructor throws on malformed text, which aborts every theme, not only
        // this one.
        val parsedJsonData = joinedThemeJsons.map { json ->
            val rootJson = JSONObject(json)
            val sourceMessage = "Parse. Source video = $sourceVideoRanges"
            Log.d(PARSER_TAG, sourceMessage)
            if (LogConfig.instance != null) {
                SdkLog.log(PARSER_TAG, sourceMessage)
            }

            val segments = rootJson.getJSONArray("segments")
            val videos = ArrayList<VideoRecordRange>()
            // Each segment can span several source ranges, and it adds one piece for each range it
            // touches.
            for (segmentIndex in 0 until segments.length()) {
                val segment = segments.get(segmentIndex) as JSONObject
                val segmentStart = toMs(segment.getDouble("start")).toLong()
                val segmentEnd = toMs(segment.getDouble("end")).toLong()
                // Both bounds restart at zero for every segment, so each segment walks the ranges
                // from the beginning.
                var rangeEnd = 0L
                var rangeStart = 0L
                // Segment bounds are positions on the joined timeline of all source ranges
                for (range in resolvedRanges) {
                    rangeEnd += range.playDurationMs
                    // Ranges are half open. With durations 4000 and 3000, the first covers [0,
                    // 4000) and the second covers [4000, 7000).
                    val startInRange = rangeStart <= segmentStart && segmentStart < rangeEnd
                    val endInRange = rangeStart <= segmentEnd && segmentEnd < rangeEnd
                    if (startInRange && endInRange) {
                        videos.add(
                            range.copy(
                                mediaId = ParcelUuid(UUID.randomUUID()),
                                playFromMs = range.playFromMs + segmentStart - rangeStart,
                                playToMs = range.playFromMs + segmentEnd - rangeStart
                            )
                        )
                    } else if (startInRange && !endInRange) {
                        // Example: range A has playFromMs 1000 and duration 4000, and segment
                        // 2000..5000 starts inside it. This branch cuts A to start at 1000 + 2000
                        // = 3000 and keeps A's own playToMs.
                        videos.add(
                            range.copy(
                                mediaId = ParcelUuid(UUID.randomUUID()),
                                playFromMs = range.playFromMs + (segmentStart - rangeStart)
                            )
                        )
                    } else if (!startInRange && endInRange) {
                        // Continuing the example, range B (playFromMs 0) starts at 4000. The
                        // offset is 5000 - 4000 = 1000, so B is cut to end at 1000.
                        val endOffset = segmentEnd - rangeStart
                        // A segment that ends exactly where this range begins would give a zero
                        // length piece, so none is added.
                        if (endOffset != 0L) {
                            videos.add(
                                range.copy(
                                    mediaId = ParcelUuid(UUID.randomUUID()),
                                    playToMs = range.playFromMs + endOffset
                                )
                            )
                        }
                    } else if (segmentStart < rangeStart && segmentEnd >= rangeEnd) {
                        // The segment starts before this range and ends at or after its end, so
                        // the whole range is kept.
                        videos.add(range.copy(mediaId = ParcelUuid(UUID.randomUUID())))
                    }
                    // A segment that ends exactly at the total length is not in the last range's
                    // half-open span. If it starts there, the start-only branch keeps the range to
                    // its own end.
                    rangeStart += range.playDurationMs
                }
            }

            val track = rootJson.getJSONObject("track")
            // Required field, parsing fails without it
            rootJson.getString("template")
            val trackName = track.getString("name")
            val trackStart = toMs(track.getDouble("start")).toLong()
            val trackEnd = toMs(track.getDouble("end")).toLong()
            val intervals = rootJson.getJSONArray("intervals")
            // The timeline is built from the cut pieces, so interval times below are positions
            // within this theme's own sequence.
            val timeline = DurationHelper()
            timeline.setVideoRanges(videos)
            val effects = ArrayList<VisualTimedEffect>()
            for (intervalIndex in 0 until intervals.length()) {
                val interval = intervals.get(intervalIndex) as JSONObject
                // Times are truncated to whole milliseconds. For example, 1.2345 s becomes 1234.
                val from = toMs(interval.getDouble("from"))
                val to = toMs(interval.getDouble("to"))
                val intervalEffects = interval.getJSONArray("effects")
                for (effectIndex in 0 until intervalEffects.length()) {
                    val effectJson = intervalEffects.get(effectIndex) as JSONObject
                    val name = effectJson.getString("name")
                    val type = effectJson.getString("type")
                    val timedEffect = when (type) {
                        "visual" -> {
                            // An effect that is not found by id, or that is not an EffectRendererFactory, is skipped
                            // with a warning. The theme is still built without it.
                            val effect = loadingVisualEffects.firstOrNull { it.id == name }?.provide() as? EffectRendererFactory
                            if (effect == null) {
                                val message = "Cannot find visual effect by name = $name"
                                Log.w(PARSER_TAG, message, null)
                                if (LogConfig.instance != null) {
                                    SdkLog.log(PARSER_TAG, message)
                                }
                                null
                            } else {
                                VisualTimedEffect(
                                    effect,
                                    timeline.getTimeBundleFromTotalPosition(from),
                                    from,
                                    timeline.getTimeBundleFromTotalPosition(to),
                                    to
                                )
                            }
                        }
                        "transition" -> {
                            val effect = loadingTransitionEffects.firstOrNull { it.id == name }?.provide() as? EffectRendererFactory
                            if (effect == null) {
                                val message = "Cannot find transition effect by name = $name"
                                Log.w(PARSER_TAG, message, null)
                                if (LogConfig.instance != null) {
                                    SdkLog.log(PARSER_TAG, message)
                                }
                                null
                            } else {
                                VisualTimedEffect(
                                    effect,
                                    timeline.getTimeBundleFromTotalPosition(from),
                                    from,
                                    timeline.getTimeBundleFromTotalPosition(to),
                                    to
                                )
                            }
                        }
                        else -> {
                            val message = "Unsupported type = $type"
                            Log.w(PARSER_TAG, message, null)
                            if (LogConfig.instance != null) {
                                SdkLog.log(PARSER_TAG, message)
                            }
                            null
                        }
                    }
                    // Effects that were skipped above never reach the list.
                    if (timedEffect != null) {
                        val duration = to - from
                        // Short effects are still added, only with a warning. For example, from
                        // 1000 to 1400 gives 400 ms, which triggers it.
                        if (duration < 500) {
                            val message = "$intervalIndex - $name($type) - [$from .. $to] ms -> $duration ms. " +
                                "Short auto cut effect duration"
                            Log.w(PARSER_TAG, message, null)
                            if (LogConfig.instance != null) {
                                SdkLog.log(PARSER_TAG, message)
                            }
                        }
                        effects.add(timedEffect)
                    }
                }
            }
            // The track name from the JSON is passed first, and it is read back below as trackId.
            PrireNixParsedTheme(trackName, trackStart, trackEnd, videos, effects)
        }

        // The timing covers both starting all the loads and awaiting them.
        val loadStartMs = SystemClock.elapsedRealtime()
        val results = parsedJsonData.map {
            // Every load is started before the first await, so they run at the same time.
            scope.async(Dispatchers.IO) {
                repository.loadTrackInfo(it)
            }
        }.mapIndexedNotNull { i, def ->
            val item = def.await()
            if (item != null) {
                val parseData = parsedJsonData[i]
                // The loaded track info gives the theme its track's length, name and URL; the other
                // fields are left empty.
                PrireNixTheme(
                    parseData.trackId,
                    parseData.trackStart,
                    parseData.trackEnd,
                    item.trackDuration,
                    item.trackName,
                    "",
                    item.trackUrl,
                    "",
                    parseData.videos,
                    parseData.effects
                )
            } else {
                // A null track info drops this theme, but the rest are still kept.
                val message = "Unknown track info with index = $i"
                Log.w(PROVIDER_TAG, message, null)
                if (LogConfig.instance != null) {
                    SdkLog.log(PROVIDER_TAG, message)
                }

                null
            }

        }
        val totalMs = SystemClock.elapsedRealtime() - loadStartMs

        Log.d(TAG, "Tracks info loaded = $totalMs ms")
        if (LogConfig.instance != null) {
            SdkLog.log(TAG, "Tracks info loaded = $totalMs ms")
        }

        // The repository keeps every theme, even though at most five are emitted.
        repository.items = results

        val firstFiver = results.take(5)
        if (firstFiver.isEmpty()) {
            // An empty list yields a message in the same shape the error path uses.
            collector.emit(LoadingResult("No available PrireNix themes!", emptyList()))
        } else {
            collector.emit(LoadingResult(null, firstFiver))
        }

    }

    /**
     * Log tags shared by the Log and SdkLog calls above. SdkLog is used only when
     * LogConfig.instance is set.
     */
    private companion object {
        const val TAG = "PrireNixRepository"
        const val PROVIDER_TAG = "PrireNix"
        const val PARSER_TAG = "PrireNixJsonParser"
    }
}

/** The service gives times in seconds; the timeline counts whole milliseconds. */
private fun toMs(seconds: Double): Int = (seconds * 1000).toInt()

/*
 * Turns a list of video ranges into one cached audio file, and turns a transcription response into
 * timed caption lines. prepareAudio stores the ranges in sources, and both extraction helpers read
 * them from there, so it must run first. A single range is cut straight from its video. With
 * several ranges, each is cut or replaced with silence, and the pieces are then joined by an
 * ffmpeg concat. preparedAudioFile and sources act together as a cache: a repeat call with an
 * equal list, while the file is still in cacheDir, skips extraction. loadCaptions asks loader for
 * a transcript and groups its word segments into lines by gaps, text length and 3000/1000
 * thresholds.
 */
package captions3

import android.content.Context
import android.os.SystemClock
import android.util.Log
import app.editor5.EditorConfig
import app.effects.media.SourceType
import app.files.getFileName
import app.files.getFilePath
import app.track.VideoRecordRange
import app.util4.SdkLog
import app.util4.waitForFileAccess
import app.utils.LogConfig
import app.video.decode.AudioExtractor
import app.video.decode.AudioParams
import app.video.decode.FFmpegException
import app.video.decode.TimeRange
import com.fenriro.sdk.veui.data.captions.Segment
import com.google.android.gms.internal.measurement.Z1_2
import com.google.android.gms.internal.measurement.z1_2
import java.io.File
import java.util.UUID

internal class CaptionsProcessor2(
  private val context: Context,
  private val audioProcessor: AudioExtractor,
  internal val loader: CaptionsLoader,
  private val parser: GarneRexArgs,
  editorConfig: EditorConfig,
) {
  /** Местоположение файла аудио в кеше, если он доступен. */
  var preparedAudioFile: File? = null

  private val audioParams: AudioParams = AudioParams()
  /**
   * Copy of the ranges last passed to prepareAudio. It is compared with == (element by element) to
   * decide whether the cached file can be reused, and both extraction helpers read it.
   */
  private val sources = mutableListOf<VideoRecordRange>()
  /**
   * Passed as minSize to every waitForFileAccess call. For example, a maxTotalVideoDurationMs of
   * 60000 gives 90000; toInt drops any fraction.
   */
  private val sampleRate = (editorConfig.maxTotalVideoDurationMs * 1.5).toInt()

  companion object {
    private const val Tag = "CaptionsProcessor"
    // Prefix of the final audio files only. Per-range temporary files are named after the source
    // file instead.
    private const val AUDIO_FILE_PREFIX = "caption_"

    val defaultParams = TranscribeParams()

    /**
    Проверить, может ли быть доступен аудиотранскрибатор.
    Если видео записи [sources] было записано камерой с использованием режима слайд-шоу,
    или с использованием PIP, вернуть NOT_AVAILABLE_SLIDESHOW_OR_PIP.
    Если источники видео не являются допустимыми, вернуть NOT_AVAILABLE.
    Вернуть AVAILABLE в противном случае.
     */
    fun checkAvailability(
      sources: List<VideoRecordRange>,
      allowAudioFromUriSources: Boolean,
    ): AvailabilityResult {
      // An empty list is rejected before first() below could throw.
      if (sources.isEmpty()) {
        return AvailabilityResult.NOT_AVAILABLE
      }
      // With URI extraction disallowed, only one distinct sourceUri is accepted, and its first
      // range must not be a slideshow type.
      if (!allowAudioFromUriSources) {
        val uniqueSources = sources.distinctBy { it.sourceUri }
        if (uniqueSources.size > 1) {
          // Извлечение аудио с видео из Uri запрещено,
          // и несколько источников видео существует
          return AvailabilityResult.NOT_AVAILABLE
        }
        val firstSource = sources.first()
        if (firstSource.type == SourceType.SLIDESHOW || firstSource.type == SourceType.CAMERA_SLIDESHOW) {
          return AvailabilityResult.NOT_AVAILABLE
        }
      }
      // Reached when the checks above did not return. If every range is a slideshow type, the
      // result is the slideshow/PIP value rather than plain NOT_AVAILABLE.
      if (sources.all { it.type == SourceType.SLIDESHOW || it.type == SourceType.CAMERA_SLIDESHOW }) {
        return AvailabilityResult.NOT_AVAILABLE_SLIDESHOW_OR_PIP
      }
      // The remaining sources are reported available only if z1_2.r returns false for them.
      if (!z1_2.r(sources)) {
        return AvailabilityResult.AVAILABLE
      }
      return AvailabilityResult.NOT_AVAILABLE_SLIDESHOW_OR_PIP
    }

    // playFromMs 1500 and playToMs 4000 give TimeRange("1500ms", "2500ms"): a start plus a
    // duration, not an end.
    fun buildTimeRange(source: VideoRecordRange): TimeRange {
      val start = source.playFromMs
      val duration = source.playToMs - source.playFromMs
      return TimeRange("${start}ms", "${duration}ms")
    }
  }

  /**
   * Подготовить файл аудио, содержащий голос для последующей транскрибации.
   */
  suspend fun prepareAudio(cacheDir: File, sources: List<VideoRecordRange>): Boolean {
    // Used only for the elapsed time logged at the end.
    val startTime = SystemClock.elapsedRealtime()
    // Re-resolves the remembered file by name against the current cacheDir listing. A file gone
    // from the cache, or a null listing, leaves it null and forces a rebuild.
    preparedAudioFile = cacheDir.listFiles()?.firstOrNull { file ->
      file.name == preparedAudioFile?.name
    }
    with("Prepare audio. Previous = ${preparedAudioFile?.absolutePath}") {
      Log.d(Tag, this)
      if (LogConfig.writer != null) SdkLog.maybeWrite(Tag, this)
    }

    val preparedExists = preparedAudioFile?.exists() == true
    // Reuse needs both the file on disk and an equal source list. Any change in the ranges or
    // their order triggers a fresh extraction.
    if (preparedExists && this.sources == sources) {
      with("Audio exists") {
        Log.d(Tag, this)
        if (LogConfig.writer != null) SdkLog.maybeWrite(Tag, this)
      }
      return true
    }

    // The sources must be stored before extracting, because both helpers below read this.sources
    // rather than a parameter.
    this.sources.clear()
    this.sources.addAll(sources)
    // Removes the stale file. When no file was found above, the safe call skips the delete.
    preparedAudioFile?.delete()

    // Извлечение аудио из видео
    preparedAudioFile = if (this.sources.size == 1) {
      // Here a single range that yields no audio throws. The multi-range path below may instead
      // return null, which makes the method return false. An empty list also takes that path and
      // ends with null.
      extractAudioFromVideo(cacheDir) ?: throw TranscribeStateException()
    } else {
      generateAudioFile(cacheDir)
    }

    with("Prepared audio file = ${preparedAudioFile?.absolutePath}, time = ${SystemClock.elapsedRealtime() - startTime}") {
      Log.d(Tag, this)
      if (LogConfig.writer != null) SdkLog.maybeWrite(Tag, this)
    }
    return preparedAudioFile != null
  }

  /**
   * Builds one temporary m4a per range, then concatenates them. A range whose video path cannot be
   * resolved contributes silence of its duration. A range whose export cannot start is left out.
   */
  suspend fun generateAudioFile(cacheDir: File): File? {
    with("Prepare audio file by sources = ${this.sources.map(VideoRecordRange::sourceUri)}") {
      Log.d(Tag, this)
      if (LogConfig.writer != null) SdkLog.maybeWrite(Tag, this)
    }

    val fileList = mutableListOf<String>()
    this.sources.forEach { source ->
      val sourceFile = File(cacheDir, "${context.getFileName(source.sourceUri)}_${UUID.randomUUID()}.m4a")
      val path = context.getFilePath(source.sourceUri)
      if (path == null) {
        with("Create silent audio from = ${source.sourceUri}") {
          Log.d(Tag, this)
          if (LogConfig.writer != null) SdkLog.maybeWrite(Tag, this)
        }
        val audioExported = audioProcessor.createSilentAudio(
          audioDest = sourceFile,
          range = buildTimeRange(source),
          params = audioParams
        )
        if (audioExported) {
          // A silent file that never reaches the minimum size is deleted and skipped.
          waitForFileAccess(path = sourceFile, minSize = sampleRate)?.let { file ->
            fileList.add(file.absolutePath)
          } ?: sourceFile.delete()
        } else {
          with("Cannot create silent audio file for = ${source.sourceUri}") {
            Log.w(Tag, this, null)
            if (LogConfig.writer != null) SdkLog.maybeWrite(Tag, this)
          }
        }
      } else {
        val audioExported = audioProcessor.extractAudio(
          audioDest = sourceFile,
          videoFilePath = path,
          range = buildTimeRange(source),
          params = audioParams
        )
        if (audioExported) {
          // Extraction started, but the output never reached the minimum size. Silence of the same
          // range is written over the same file, and the file is checked again below.
          if (waitForFileAccess(sourceFile, sampleRate) == null) {
            with("Could not extract audio : create silent audio") {
              Log.w(Tag, this, null)
              if (LogConfig.writer != null) SdkLog.maybeWrite(Tag, this)
            }
            audioProcessor.createSilentAudio(
              audioDest = sourceFile,
              range = buildTimeRange(source),
              params = audioParams
            )
          }

          waitForFileAccess(sourceFile, sampleRate)?.let { file ->
            fileList.add(file.absolutePath)
          } ?: sourceFile.delete()
        } else {
          with("Cannot start extracting audio from video = $path") {
            Log.w(Tag, this, null)
            if (LogConfig.writer != null) SdkLog.maybeWrite(Tag, this)
          }
        }
      }
    }

    // Nothing was produced for any range, so there is nothing to join.
    if (fileList.isEmpty()) {
      with("Cannot generate audio file from ${sources.size} videos") {
        Log.w(Tag, this, null)
        if (LogConfig.writer != null) SdkLog.maybeWrite(Tag, this)
      }
      return null
    }

    // Объединение временных аудиофайлов в один через ffmpeg
    val output = File(cacheDir, "$AUDIO_FILE_PREFIX${UUID.randomUUID()}.m4a")
    val args = mutableListOf<String>()
    fileList.forEach { path ->
      args.add("-i")
      args.add(path)
    }
    // For two files the arguments become -i a -i b -filter_complex [0:a][1:a]concat=n=2:v=0:a=1
    // -ab 64k out. This joins the audio streams in list order, with no video.
    val inputs = List(fileList.size) { index -> "[$index:a]" }.joinToString("")
    args.add("-filter_complex")
    args.add("${inputs}concat=n=${fileList.size}:v=0:a=1")
    args.add("-ab")
    args.add("64k")
    args.add(output.absolutePath)
    // Only an FFmpegException is caught; it is mapped to a null result instead of propagating.
    val combined = try {
      audioProcessor.ffmpeg.execute(args.toTypedArray())
      true
    } catch (e: FFmpegException) {
      Log.w("ExtractAudioProcessor", "Cannot combine audio files", e)
      if (LogConfig.writer != null) SdkLog.maybeWrite("ExtractAudioProcessor", "Cannot combine audio files")
      false
    }
    val audioFile = if (combined) {
      waitForFileAccess(output, sampleRate)
    } else {
      with("Cannot generate caption audio file!") {
        Log.w(Tag, this, null)
        if (LogConfig.writer != null) SdkLog.maybeWrite(Tag, this)
      }
      null
    }

    // The per-range temporary files are removed whether or not the join succeeded, so only the
    // combined output remains.
    fileList.forEach { path ->
      with("Delete temporary audio file = $path") {
        Log.d(Tag, this)
        if (LogConfig.writer != null) SdkLog.maybeWrite(Tag, this)
      }
      File(path).delete()
    }
    return audioFile
  }

  suspend fun extractAudioFromVideo(cacheDir: File): File? {
    val output = File(cacheDir, "$AUDIO_FILE_PREFIX${UUID.randomUUID()}.m4a")
    // Uses only the first stored range. prepareAudio calls this only when exactly one range is
    // stored.
    val source = sources.first()
    val sourcePath = context.getFilePath(source.sourceUri)
    if (sourcePath == null) {
      with("Cannot extract audio : video file path is not resolved") {
        Log.w(Tag, this, null)
        if (LogConfig.writer != null) SdkLog.maybeWrite(Tag, this)
      }
      return null
    }
    val sourceFile = File(sourcePath)
    with("Video source file = ${sourceFile.absolutePath}, exists = ${sourceFile.exists()}, len = ${sourceFile.length()}") {
      Log.d(Tag, this)
      if (LogConfig.writer != null) SdkLog.maybeWrite(Tag, this)
    }
    val audioExported = audioProcessor.extractAudio(
      audioDest = output,
      videoFilePath = sourceFile.absolutePath,
      range = buildTimeRange(source),
      params = audioParams
    )
    if (!audioExported) {
      with("Cannot start extracting audio from video = $sourcePath") {
        Log.w(Tag, this, null)
        if (LogConfig.writer != null) SdkLog.maybeWrite(Tag, this)
      }
      return null
    }

    // An output that never reaches the minimum size is logged as a video without audio, and null
    // is returned.
    val audioFile = waitForFileAccess(output, sampleRate)
    if (audioFile == null) {
      with("Cannot extract audio from video = $sourcePath: video has no audio") {
        Log.w(Tag, this, null)
        if (LogConfig.writer != null) SdkLog.maybeWrite(Tag, this)
      }
    }
    return audioFile
  }

  /**
   * Загрузить субтитры.
   */
  suspend fun loadCaptions(
    lang: String?,
  ): ProcessingResult<CaptionSegment> {
    // The service flag picks the V2 or V1 transcription call. A null lang is sent as an empty
    // string.
    val captionsResult = if (loader.captionsService.useV2) loader.transcribeV2(lang.orEmpty()) else loader.transcribeV1(lang.orEmpty())
    val result = when (captionsResult) {
      is ApiSuccess -> {
        val response = captionsResult.response
        val captions: List<CaptionSegment> = if (response.segments.isEmpty()) {
          emptyList()
        } else {
          // Группировка сегментов в строки субтитров по паузам, длительности и длине текста
          val groups = mutableListOf<List<Segment>>()
          var current: MutableList<Segment> = mutableListOf()
          // Each segment either extends the current line or closes it and starts a new one. A gap
          // over 3000 from the previous word's end always starts a new line; for example,
          // last.endMs 2000 and startMs 5500 give 3500.
          for (segment in response.segments) {
            if (current.isEmpty()) {
              current.add(segment)
              continue
            }
            val last = current.last()
            if (segment.startMs - last.endMs > 3000L) {
              groups.add(current.toList())
              current.clear()
              current.add(segment)
              continue
            }
            // Within the 3000 budget, the word is added only if the text stays within 32
            // characters. The measured length leaves out the joining space, so "hello world" (11)
            // plus "again" (5) gives 16, which fits.
            if (Z1_2.S(current) + (segment.endMs - last.endMs) <= 3000L) {
              val length = current.joinToString(" ") { it.word }.length
              if (segment.word.length + length <= 32) {
                current.add(segment)
                continue
              }
              groups.add(current.toList())
              current.clear()
              current.add(segment)
              continue
            }
            // Over the budget, the segment is still added while Z1_2.S(current) is below 1000.
            // Otherwise a new line starts.
            if (Z1_2.S(current) < 1000L) {
              current.add(segment)
              continue
            }
            groups.add(current.toList())
            current.clear()
            current.add(segment)
          }
          // Flushes the open line. After a gap over 3000 from the previous line's end, it stays
          // separate. Otherwise, if Z1_2.S(current) is below 1000, it is merged into the previous
          // line. With no previous line, lastEnd is 0, so a first segment starting after 3000
          // takes the first branch.
          if (current.isNotEmpty()) {
            val lastEnd = groups.lastOrNull()?.lastOrNull()?.endMs ?: 0L
            if (current.first().startMs - lastEnd > 3000L) {
              groups.add(current)
            } else {
              if (groups.isNotEmpty() && Z1_2.S(current) < 1000L) {
                val merged = groups.last().toMutableList()
                merged.addAll(current.toList())
                groups.removeLast()
                current = merged
              }
              groups.add(current)
            }
          }
          // Each group becomes one caption spanning its first word's start to its last word's end,
          // with the words joined by single spaces.
          groups.mapNotNull { group ->
            if (group.isEmpty()) {
              null
            } else {
              CaptionSegment(
                startMs = group.first().startMs,
                text = group.joinToString(" ") { it.word },
                endMs = group.last().endMs,
              )
            }
          }
        }
        ListSuccess(captions)
      }
      // Status values are passed through as the matching TranscribeResult values. Any unknown
      // result becomes an ExceptionFailure instead of throwing.
      TranscribeStatus.NoInternetConnection -> {
        TranscribeResult.NoInternetConnection
      }
      TranscribeStatus.NotFound -> {
        TranscribeResult.NotFound
      }
      TranscribeStatus.NoContent -> {
        TranscribeResult.NoContent
      }
      is ErrorFailure -> {
        Log.w(Tag, "Error while loading captions!", captionsResult.error)
        if (LogConfig.writer != null) SdkLog.maybeWrite(Tag, "Error while loading captions!")
        ExceptionFailure(captionsResult.error)
      }
      else -> ExceptionFailure(IllegalStateException("Unknown captions result = $captionsResult"))
    }
    with("Transcribed results = $result") {
      Log.d(Tag, this)
      if (LogConfig.writer != null) SdkLog.maybeWrite(Tag, this)
    }
    // The branches produce different result types, so the combined value is cast to
    // ProcessingResult. The cast is unchecked for the element type.
    @Suppress("UNCHECKED_CAST")
    return result as ProcessingResult<CaptionSegment>
  }
}

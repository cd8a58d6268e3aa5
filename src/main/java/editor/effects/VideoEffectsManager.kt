/*
 * Keeps the editor's timeline effects in several parallel stores and republishes them after every
 * change. effectsLiveData holds the displayed list, musicEffects and stickerEffects hold music and
 * object effects for the saved session, and effectsStorage holds the visual stack used for
 * playback. Most add, remove, update and undo paths first edit the side lists and playback stack,
 * then build a new list from currentEffects and pass it to notifyContent. notifyContent publishes
 * a TimelineSettings and, when overlay is true, writes the session through sessionHelper. Object
 * effects become timed drawables through EffectRegistry sources placed on a quad built from their
 * coordinates, and sticker bytes are saved to files before being recorded through stickerLoader.
 */
package editor.effects

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import android.os.ParcelUuid
import android.os.SystemClock
import android.util.Log
import android.util.Size
import androidx.lifecycle.MutableLiveData
import app.aspects.data.AspectsProvider
import app.camera.util.CameraImageUtils
import app.captions2.TimelineUtils
import app.editor.session.SerializableBlurEffect
import app.editor.session.SerializableDrawEffect
import app.editor.session.SerializableStickerEffect
import app.editor.session.SerializableTextEffect
import app.editor.session.SessionHelper
import app.editor.session.defaultEditorSession
import app.editor5.MaskEffectsViewModel as ArEffectsHandler
import app.editor5.StickerLoader
import app.effects.model.AddAudioButtonEffect
import app.effects.model.BlurEffect
import app.effects.model.DrawEffect
import app.effects.model.ObjectEffect
import app.effects.model.StickerEffect
import app.effects.model.TextEffect
import app.parcel.MediaFileStore
import app.util3.EffectUtils
import app.util3.compactTimelineIndices
import app.audio.MusicDataExtractor
import blur.BlurHelper
import com.fenriro.sdk.core.effects.Effect2
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.core.effects.QuadVertices
import com.fenriro.sdk.core.effects.EffectRendererFactory
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import com.google.android.gms.internal.measurement.x1_2
import coordinates.CoordinatesFactory
import app.hardware.DispatcherHolder
import effect.keys.EffectRegistry
import effect.timeline.CheckableEffectsBundle
import effect.timeline.Effects
import effect.timeline.TimedEffect
import effect.timeline.TimelineEffect
import effect.timeline.VisualTimedEffect
import java.nio.ByteBuffer
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import app.utils.LogConfig
import app.media3.TrackData
import app.util4.SdkLog
import editor.effects.StickerEffectCreationParams
import editor.effects.EffectTimeRange as TimeRange

/**
 * The plain constructor parameters are either handed to BaseEffectsManager or used once in init,
 * while the ones declared val are called directly by the methods below.
 */
class VideoEffectsManager constructor(
	context: Context,
	editorEffects: EditorEffects,
	arEffectsHandler: ArEffectsHandler,
	val aspectsProvider: AspectsProvider,
	val musicDataExtractor: MusicDataExtractor,
	val stickerLoader: StickerLoader,
	val sessionHelper: SessionHelper,
	val objectToFileManager: MediaFileStore,
	effectsRepository: EditorEffectsRepository,
	textRepository: TextEffectRepository,
	visualEffectRepository: NoneEffectProvider,
	transitionEffectsRepository: EditorEffectsHolder,
	colorEffectsRepository: ColorEffectFactory,
	val drawEffectRepository: ObjectEffectRepository
) : BaseEffectsManager(
	editorEffects,
	context,
	arEffectsHandler,
	visualEffectRepository,
	textRepository,
	transitionEffectsRepository,
	colorEffectsRepository
) {

	var lastCaption: TextEffect? = null
	/**
	 * Passed to TimelineUtils.createAudioEffects whenever notifyContent adds placeholder audio
	 * effects to a list.
	 */
	var hasVideoTrack = false

	val eventsLiveData = MutableLiveData<Any>()

	/**
	 * A bundle holding one boolean flag, built once when the manager is created.
	 */
	val editorConfig: Bundle = Bundle().apply {
		putBoolean("EXTRA_USE_EDITOR_V2", true)
	}

	/**
	 * The published timeline state. currentEffects reads its effects list, so this value is the
	 * source every rebuilt list starts from. Before the first notifyContent it is null and
	 * currentEffects returns an empty list.
	 */
	val effectsLiveData = MutableLiveData<TimelineSettings>()

	/**
	 * Built with this manager and kept as the last selected uri. onUriSelected registers it as a
	 * forever observer of the AR effects live data when that live data has no observers yet.
	 */
	val selectedUriHolder: ImageAvailableCallbackHolder = ImageAvailableCallbackHolder(this)
	/**
	 * Replaced on every notifyContent with the music effects found in the list being shown.
	 */
	val musicController: MutableStateFlow<List<EditorMusicEffect>> = MutableStateFlow(emptyList())

	/**
	 * Starts as defaultEditorSession and is replaced by copies: notifyContent (with overlay)
	 * rebuilds it from the lists, and setVideoVolume changes only the volume. prepareHeavyEffects
	 * reads its objects.
	 */
	var editorSession = defaultEditorSession
	/**
	 * Serialized into the session's musics. upsertMusicEffect keeps entries unique by uuid, and
	 * setEffect removes any entry with the same uuid before it adds one.
	 */
	val musicEffects = ArrayList<EditorMusicEffect>()
	/**
	 * Holds every ObjectEffect kind (text, drawing, sticker, blur and captions), not only
	 * stickers. It is serialized into the session's objects.
	 */
	val stickerEffects = ArrayList<ObjectEffect>()
	/**
	 * The playback store. VisualTimedEffects are pushed onto its visualStack, and notifyContent
	 * publishes a copy with types 2 and 7 removed.
	 */
	val effectsStorage = Effects()

	/**
	 * Size used to build blur overlays in setEffect and applyEffectChanges. It stays 0 x 0 until
	 * something assigns it.
	 */
	var previewSize: Size = Size(0, 0)

	init {
		// Runs once at construction, before any method of this manager can be called.
		textRepository.prepareLists()
	}

	/**
	 * Records the uri and then either publishes the checkable effects for it at once or waits. It
	 * publishes at once only when the AR effects live data already has observers. Otherwise it
	 * registers selectedUriHolder as the observer, which keeps the uri.
	 */
	fun onUriSelected(uri: Uri) {
		selectedUriHolder.uri = uri

		// Use the current bundle when AR effects are already observed,
		// otherwise wait for the observer callback.
		val holder = arEffectsHandler.effectsLiveData
		if (holder.hasObservers()) {
			val bundle = checkableEffectsLiveData.value
			// A null bundle gives an empty list, so a bundle for the uri is still published.
			val effects = bundle?.items?.map { it.effect } ?: emptyList()

			notifyUriEffectsChanged(uri, effects)
		} else {
			holder.observeForever(selectedUriHolder)
		}
	}

	/**
	 * Restores object effects from the saved session, rebuilds their playback drawables and
	 * publishes them. It then attaches sound waves to the music effects in items, upserts them and
	 * refreshes the AR masks. Text and drawing effects need their thumbnails: a null thumbnail
	 * throws NullPointerException at the !! and stops the whole restore. Any other serialized type
	 * throws NoWhenBranchMatchedException.
	 */
	suspend fun prepareHeavyEffects(items: ArrayList<TimelineEffect>, videoSize: Size) {
		logDebug("Prepare heavy effects")

		// mapNotNull drops null results, and only the blur branch can produce one, since every
		// other branch either constructs an effect or throws.
		val heavyEffects = editorSession.objects.mapNotNull { effect ->
			when (effect) {
				is SerializableTextEffect -> TextEffect(
					effect.uuid,
					effect.startOnTimelineMs,
					effect.effectDurationMs,
					effect.timelineIndex,
					effect.coordinatesParams,
					effect.creationTimestampMs,
					effect.appearanceParams,
					sessionHelper.loadThumbnail(effect.bitmapUri)!!)
				is SerializableDrawEffect -> DrawEffect(
					effect.uuid,
					effect.startOnTimelineMs,
					effect.effectDurationMs,
					effect.timelineIndex,
					effect.coordinatesParams,
					effect.creationTimestampMs,
					sessionHelper.loadThumbnail(effect.bitmapUri)!!)
				is SerializableStickerEffect -> StickerEffect(
					effect.uuid,
					effect.startOnTimelineMs,
					effect.effectDurationMs,
					effect.timelineIndex,
					effect.coordinatesParams,
					effect.creationTimestampMs,
					effect.uri,
					effect.isHiRes,
					effect.title,
					effect.hiResUrl)
				is SerializableBlurEffect -> effect.createEffect(videoSize)
				else -> throw NoWhenBranchMatchedException()
			}
		}

		// The effects are added to stickerEffects first, so the loop below walks all stored object
		// effects and not only the restored ones.
		stickerEffects.addAll(heavyEffects)
		if (heavyEffects.isNotEmpty()) {
			// The loop re-adds every stored object effect to playback with replace set to true.
			stickerEffects.forEach { heavyObjectEffect ->
				val timedOverlayEffect = when (heavyObjectEffect) {
					is StickerEffect -> {
						// Sticker sources are keyed by the effect's own uuid, while the text and
						// drawing sources below get a fresh random UUID.
						val entry = EffectRegistry.createGifSource(
							heavyObjectEffect.uuid.uuid,
							heavyObjectEffect.uri,
							objectQuad(heavyObjectEffect))
						TimelineUtils.createTimedDrawable(
							entry,
							heavyObjectEffect.startOnTimelineMs.toInt(),
							heavyObjectEffect.effectDurationMs.toInt(),
							heavyObjectEffect.uuid,
							heavyObjectEffect.timelineIndex)
					}
					is TextEffect -> {
						val entry = EffectRegistry.createStillSource(
							UUID.randomUUID(),
							heavyObjectEffect.bitmap,
							objectQuad(heavyObjectEffect))
						TimelineUtils.createTimedDrawable(
							entry,
							heavyObjectEffect.startOnTimelineMs.toInt(),
							heavyObjectEffect.effectDurationMs.toInt(),
							heavyObjectEffect.uuid,
							heavyObjectEffect.timelineIndex)
					}
					is DrawEffect -> {
						val entry = EffectRegistry.createStillSource(
							UUID.randomUUID(),
							heavyObjectEffect.bitmap,
							objectQuad(heavyObjectEffect))
						TimelineUtils.createTimedDrawable(
							entry,
							heavyObjectEffect.startOnTimelineMs.toInt(),
							heavyObjectEffect.effectDurationMs.toInt(),
							heavyObjectEffect.uuid,
							heavyObjectEffect.timelineIndex)
					}
					is BlurEffect -> EffectUtils.toTimedEffect(heavyObjectEffect, TimelineUtils.timeline, videoSize)
					else -> null
				}
				// Object kinds outside the four handled branches map to null and get no playback
				// drawable.
				if (timedOverlayEffect != null) {
					addPlaybackEffect(timedOverlayEffect, true)
				}
			}

			// immediately is true, so the LiveData value is set directly, which needs the main
			// thread. overlay is false, so the session being restored is not written back.
			withContext(Dispatchers.Main) {
				notifyContent(getEffectsWithAdditional(heavyEffects, true), true, false)
			}
		}

		// Wave extraction runs on the caller's dispatcher and only the upsert moves to Main.
		// Because the upsert replaces by uuid, restoring twice does not duplicate a track.
		items.filterIsInstance<EditorMusicEffect>().forEach {
			val withSoundWave = appendSoundWave(it)
			withContext(Dispatchers.Main) {
				upsertMusicEffect(withSoundWave)
			}
		}

		arEffectsHandler.refreshMasks()
	}

	/**
	 * Applies one side of an undo step. It returns true when the snapshot carried an effect or
	 * captions. For example, with before = null and after = A (an addition), undo removes A and
	 * redo sets A again.
	 */
	suspend fun setUndoRedoSnapshot(snapshot: EditorSnapshot, undo: Boolean): Boolean {
		val before = snapshot.undoEffect
		val after = snapshot.redoEffect
		// For a replacement (an effect added, removed or swapped for another), the old effect is
		// removed without normalizing before the new one is set. Otherwise the stored before or
		// after state is applied in place.
		if (before?.uuid != after?.uuid) {
			val newEffect = if (undo) before else after
			val oldEffect = if (undo) after else before

			if (oldEffect != null) {
				// apply is false, so timeline indices are not compacted and the row of the
				// incoming effect stays in place.
				removeEffect(oldEffect, false, false)
			}

			if (newEffect != null) {
				setEffect(newEffect)
			}
		} else {
			val updated = if (undo) before else after
			if (updated != null) {
				updateEffect(updated)
			}
		}

		// Only the redo caption list is used: undo removes each caption (with index compaction)
		// and redo sets each one.
		val captions = snapshot.redoCaptionEffects.orEmpty()
		for (caption in captions) {
			if (undo) {
				removeEffect(caption)
			} else {
				setEffect(caption)
			}
		}

		return (after != null) || (before != null) || captions.isNotEmpty()
	}

	/**
	 * Returns a new ArrayList, so callers can change it without touching the published state. When
	 * music is true, AddAudioButtonEffect placeholders are dropped before additional is appended.
	 * For example, published [A, button] with additional [B] gives [A, B] when music is true and
	 * [A, button, B] when music is false.
	 */
	fun getEffectsWithAdditional(additional: List<TimelineEffect>, music: Boolean): ArrayList<TimelineEffect> {
		val settings = effectsLiveData.value
		val list = (settings?.effects ?: emptyList()).toMutableList()
		val effects = if (music) {
			list.filter { it !is AddAudioButtonEffect }
		} else {
			list
		}
		return ArrayList(effects + additional)
	}

	/**
	 * With the default music = false, the placeholder buttons stay in the result.
	 */
	fun currentEffects(music: Boolean = false) = getEffectsWithAdditional(emptyList(), music)

	/**
	 * Publishes effects as the timeline state. An empty list becomes the audio placeholders,
	 * unless isAddition is set, in which case it stays empty. A non-empty list gets the
	 * placeholders appended only when every entry is a type-8 visual effect.
	 */
	fun notifyContent(effects: List<TimelineEffect>, immediately: Boolean, overlay: Boolean = true, isAddition: Boolean = false) {
		val effectsToShow = if (effects.isEmpty()) {
			if (isAddition) {
				emptyList()
			} else {
				TimelineUtils.createAudioEffects(context, hasVideoTrack)
			}
		} else {
			// Placeholders are appended only when every effect is a transition
			val onlyTransitions = effects.all {
				((it as? VisualTimedEffect)?.drawable as EffectRendererFactory?)?.type == 8
			}
			if (onlyTransitions) {
				effects + TimelineUtils.createAudioEffects(context, hasVideoTrack)
			} else {
				effects
			}
		}

		// The timeline count is the highest timelineIndex plus one, or 2 for an empty list. For
		// example, indices 0 and 3 give 4.
		val lastIndex = effectsToShow.maxOfOrNull { it.timelineIndex + 1 } ?: 2
		TimelineUtils.setTimelineCount(lastIndex)

		musicController.value = effectsToShow.filterIsInstance<EditorMusicEffect>()

		val latestEffectDuration = EffectUtils.maxEndMs(effectsToShow)
		// The duration is never shorter than the project timeline. For example, an effect ending
		// at 12000 ms on a 10000 ms timeline gives 12000.
		val videoDuration = maxOf(latestEffectDuration, TimelineUtils.timeline.totalDurationMs)
		val project = TimelineUtils.timeline
		// Stickers (type 2) and text and drawing bitmaps (type 7) are saved as object effects.
		val playbackEffects = effectsStorage
			.copy()
			.withoutType(2)
			.withoutType(7)

		val timelineSettings = TimelineSettings(
			effectsToShow,
			videoDuration,
			project,
			playbackEffects
		)
		// setValue delivers synchronously and must run on the main thread. postValue may be called
		// from any thread but delivers later, and when several values are posted before dispatch
		// only the last one arrives.
		if (immediately) {
			effectsLiveData.value = timelineSettings
		} else {
			effectsLiveData.postValue(timelineSettings)
		}

		// Rebuilds the session from musicEffects, stickerEffects and the filtered visual stack,
		// serializes it, and only then stores it as editorSession.
		if (overlay) {
			val timedEffects = playbackEffects.visualStack
			logDebug("writeChanges")
			val session = editorSession
			val visualEffects = EffectUtils.toSerializableTimedEffects(timedEffects)
			val updated = session.copy(
				musics = EffectUtils.toSerializableMusicList(musicEffects),
				objects = stickerEffects.mapNotNull { EffectUtils.toSerializableObject(it, objectToFileManager) },
				effects = visualEffects)
			sessionHelper.serializeEditorEffects(updated)
			editorSession = updated
		}
	}

	/**
	 * Adds or replaces one effect. Any entry with the same uuid is cleared from the side lists
	 * first, so setting an effect twice does not duplicate it. The effect is then stored by kind
	 * and given a playback drawable. A VisualTimedEffect is pushed as it is. Blur data is applied
	 * through BlurHelper before its overlay is built from previewSize.
	 */
	suspend fun setEffect(effect: TimelineEffect) {
		logDebug("Set effect = ${EffectUtils.describe(effect)}")
		removeEffectFromLists(effect.uuid.uuid)

		if (effect is VisualTimedEffect) {
			addPlaybackEffect(effect, false)
		}

		if (effect is ObjectEffect) {
			stickerEffects.add(effect)
		}

		if (effect is EditorMusicEffect) {
			musicEffects.add(effect)
		}

		if (effect is BlurEffect) {
			BlurHelper.apply(effect.blurData, effect.coordinatesParams, effect.blurConfig)
			effect.isApplied = true

			val overlay = EffectUtils.toTimedEffect(effect, TimelineUtils.timeline, previewSize)
			addPlaybackEffect(overlay, false)
		} else if (effect is TextEffect) {
			val overlay = TimelineUtils.createTimedDrawable(
				EffectRegistry.createStillSource(effect.uuid.uuid, effect.bitmap, objectQuad(effect)),
				effect.startOnTimelineMs.toInt(),
				effect.effectDurationMs.toInt(),
				effect.uuid,
				effect.timelineIndex)

			addPlaybackEffect(overlay, false)
		} else if (effect is DrawEffect) {
			val overlay = TimelineUtils.createTimedDrawable(
				EffectRegistry.createStillSource(effect.uuid.uuid, effect.bitmap, objectQuad(effect)),
				effect.startOnTimelineMs.toInt(),
				effect.effectDurationMs.toInt(),
				effect.uuid,
				effect.timelineIndex)

			addPlaybackEffect(overlay, false)
		} else if (effect is StickerEffect) {
			val entryId = EffectRegistry.createGifSource(effect.uuid.uuid, effect.uri, objectQuad(effect))

			val overlay = TimelineUtils.createTimedDrawable(
				entryId,
				effect.startOnTimelineMs.toInt(),
				effect.effectDurationMs.toInt(),
				effect.uuid,
				effect.timelineIndex)
			addPlaybackEffect(overlay, false)
		}

		// Placeholders are dropped, the old copy of the effect is filtered out by uuid and the new
		// one is appended last. overlay defaults to true, so the session is written.
		val newEffects = currentEffects(true).filter { it.uuid != effect.uuid } + effect
		notifyContent(newEffects, true)
		selectEffect(effect, true)

		// Only stickers are recorded with stickerLoader, after their playback drawable and the
		// published list are updated.
		if (effect !is StickerEffect) return

		persistGifEffect(effect.uuid, effect.uri, effect.gifId)
	}

	/**
	 * Returns the removed effect, or null when nothing is selected, in which case no state
	 * changes.
	 */
	fun removeSelectedEffect(fromReplace: Boolean = false, apply: Boolean = true): TimelineEffect? {
		val effect = getSelectedEffect()
		if (effect != null) {
			removeEffect(effect, fromReplace, apply)
			selectEffect(null, true)
		}
		return effect
	}

	/**
	 * Matches by stableUuid. With apply set, the indices of the remaining effects are compacted.
	 * The side lists are cleared before each remaining item is written back: timed effects are
	 * pushed with replace, and music and object effects are replaced in place. These replace calls
	 * only update entries that already exist and never insert.
	 */
	fun removeEffect(effect: TimelineEffect, fromReplace: Boolean = false, apply: Boolean = true) {
		logDebug("Remove effect = ${EffectUtils.describe(effect)}, fromReplace = $fromReplace")

		val uuid = effect.stableUuid
		val effects = if (apply) {
			compactTimelineIndices(currentEffects().filterNot { it.stableUuid == uuid })
		} else {
			currentEffects().filterNot { it.stableUuid == uuid }
		}

		removeEffectFromLists(uuid.uuid)
		effects.forEach { item ->
			when (item) {
				is TimedEffect -> addPlaybackEffect(item, true)
				is EditorMusicEffect -> replaceMusicEffect(item)
				is TextEffect -> replaceOverlayEffect(item)
				is DrawEffect -> replaceOverlayEffect(item)
				is StickerEffect -> replaceOverlayEffect(item)
				is BlurEffect -> replaceOverlayEffect(item)
			}
		}

		// The selection is cleared only when it pointed at the removed effect.
		if (getSelectedEffect()?.stableUuid == uuid) {
			selectEffect(null, true)
		}

		// fromReplace is passed as isAddition, so removing the last effect during a replacement
		// publishes an empty list instead of the audio placeholders.
		notifyContent(effects, true, isAddition = fromReplace)
	}

	/**
	 * Removes a batch in one pass without compacting indices. It keeps the placeholders, since
	 * currentEffects() runs with music = false.
	 */
	fun removeEffects(effects: List<TimelineEffect>) {
		logDebug("Remove effects count = ${effects.size}")

		val uuids = effects.map { it.stableUuid }.toHashSet()
		val result = currentEffects().filterNot { it.stableUuid in uuids }

		effects.forEach { effect ->
			removeEffectFromLists(effect.stableUuid.uuid)
		}

		result.forEach { item ->
			when (item) {
				is TimedEffect -> addPlaybackEffect(item, true)
				is EditorMusicEffect -> replaceMusicEffect(item)
				is TextEffect -> replaceOverlayEffect(item)
				is StickerEffect -> replaceOverlayEffect(item)
				is BlurEffect -> replaceOverlayEffect(item)
			}
		}

		if (getSelectedEffect()?.stableUuid in uuids) {
			selectEffect(null, true)
		}

		notifyContent(result, true)
	}

	/**
	 * Drops every type-8 drawable from both the playback stack and the published list. Every
	 * drawable in the visual stack is cast to EffectRendererFactory, so one of another class
	 * throws ClassCastException.
	 */
	fun removeTransitions() {
		logDebug("Remove transitions")

		effectsStorage.visualStack.removeAll { (it.drawable as EffectRendererFactory).type == 8 }
		val effects = currentEffects(true).mapNotNull { effect ->
			if (effect is VisualTimedEffect && (effect.drawable as EffectRendererFactory).type == 8) null else effect
		}

		notifyContent(effects, true)
	}

	fun removeEffectFromLists(uuid: UUID) {
		logDebug("Remove effect from internal lists by = $uuid")
		effectsStorage.hasEffect(uuid)

		// Only the first match is removed from each list, so a second entry with the same uuid
		// would stay.
		val number = musicEffects.indexOfFirst { it.uuid.uuid == uuid }
		if (number >= 0) {
			musicEffects.removeAt(number)
		}

		val numberers = stickerEffects.indexOfFirst { it.uuid.uuid == uuid }
		if (numberers >= 0) {
			stickerEffects.removeAt(numberers)
		}
	}

	/**
	 * Replaces the entry whose stableUuid matches and applies its changes. Nothing is published
	 * when no entry matched or apply is false. Blur effects are always published immediately.
	 * ensureVisualEffect fills notifyContent's overlay slot, so it decides whether the session is
	 * written. Object effects are selected with false as the second argument, and all others with
	 * true.
	 */
	fun updateEffect(effect: TimelineEffect, ensureVisualEffect: Boolean = true, select: Boolean = true, overlay: Boolean = false, apply: Boolean = true) {
		var result = false
		// The lambda has side effects: applyEffectChanges runs and result is set for each matching
		// entry.
		val effects = currentEffects().map { item ->
			if (item.stableUuid == effect.stableUuid) {
				applyEffectChanges(effect)

				result = true
				effect
			} else item
		}

		logDebug("Update effect result = $result, = ${EffectUtils.describe(effect)}")
		if (result && apply) {
			notifyContent(effects, overlay || effect is BlurEffect, ensureVisualEffect)
		}

		if (select) {
			selectEffect(effect, effect !is ObjectEffect)
		}
	}

	/**
	 * Brings the side lists, the saved text bitmap and the playback drawable in line with a
	 * changed effect. Blur gets a fresh timed effect sized from previewSize. Other kinds are
	 * updated only if effectsStorage already holds their uuid. The stored entry's start and end
	 * are then rewritten in place. For example, start 2000 and duration 3000 give an end at 5000
	 * ms, and each total position is mapped to a video index and a position within that video.
	 */
	fun applyEffectChanges(effect: TimelineEffect) {
		var timed: TimelineEffect = effect

		if (effect is ObjectEffect) {
			replaceOverlayEffect(effect)
		}

		if (effect is EditorMusicEffect) {
			replaceMusicEffect(effect)
		}

		if (effect is TextEffect) {
			saveTextBitmap(effect.uuid, effect.bitmap)
		}

		if (effect is BlurEffect) {
			timed = EffectUtils.toTimedEffect(effect, TimelineUtils.timeline, previewSize)
		} else {
			val found = effectsStorage.findEffect(effect.stableUuid.uuid)
			val start = effect.startOnTimelineMs.toInt()
			val startTimeBundle = TimelineUtils.timeline.getTimeBundleFromTotalPosition(start)
			val end = (effect.effectDurationMs + effect.startOnTimelineMs).toInt()
			val endTimeBundle = TimelineUtils.timeline.getTimeBundleFromTotalPosition(end)

			if (found != null) {
				val from = effect.startOnTimelineMs.toInt()
				val to = (effect.effectDurationMs + effect.startOnTimelineMs).toInt()

				found.startWindow = startTimeBundle.videoIndex
				found.startTime = startTimeBundle.positionMs
				found.startTotal = from
				found.setEnd(endTimeBundle, to)

				// Only text and sticker effects get a new drawable built from their current
				// coordinates. Other kinds keep the entry updated in place. When no stored entry
				// exists, no new drawable is built.
				if (effect is TextEffect) {
					val overlay = QuadVertices()
					CameraImageUtils.transformQuad(
						overlay,
						effect.coordinatesParams.x,
						effect.coordinatesParams.y,
						effect.coordinatesParams.width,
						effect.coordinatesParams.height,
						effect.coordinatesParams.scale,
						effect.coordinatesParams.rotation,
						Matrix())

					val id = EffectRegistry.createStillSource(effect.uuid.uuid, effect.bitmap, overlay)

					timed = VisualTimedEffect(id, startTimeBundle, from, endTimeBundle, to, v2Uuid = effect.uuid)
				} else if (effect is StickerEffect) {
					val overlay = QuadVertices()
					CameraImageUtils.transformQuad(
						overlay,
						effect.coordinatesParams.x,
						effect.coordinatesParams.y,
						effect.coordinatesParams.width,
						effect.coordinatesParams.height,
						effect.coordinatesParams.scale,
						effect.coordinatesParams.rotation,
						Matrix())

					val id = EffectRegistry.createGifSource(effect.uuid.uuid, effect.uri, overlay)

					timed = VisualTimedEffect(id, startTimeBundle, from, endTimeBundle, to, v2Uuid = effect.uuid)
				}
			}
		}

		// Non-visual results are not pushed to playback.
		if (timed is VisualTimedEffect) {
			addPlaybackEffect(timed, true)
		}
	}

	/**
	 * Matches the effect's uuid or stableUuid against each stored uuid. When nothing matches it
	 * does nothing and does not insert.
	 */
	fun replaceOverlayEffect(effect: ObjectEffect) {
		val number = stickerEffects.indexOfFirst {
			effect.uuid == it.uuid || effect.stableUuid == it.uuid
		}
		if (number >= 0) {
			stickerEffects[number] = effect
		}
	}

	/**
	 * Works like replaceOverlayEffect: it replaces the first match and is a no-op when there is
	 * none.
	 */
	fun replaceMusicEffect(effect: EditorMusicEffect) {
		val number = musicEffects.indexOfFirst {
			effect.uuid.uuid == it.uuid.uuid || effect.stableUuid == it.uuid
		}
		if (number >= 0) {
			musicEffects[number] = effect
		}
	}

	/**
	 * Only VisualTimedEffects are stored. Other TimedEffect kinds pass through without being kept.
	 */
	fun addPlaybackEffect(effect: TimedEffect, replace: Boolean) {
		if (replace) {
			effectsStorage.hasEffect(effect.uuid.uuid)
		}
		if (effect is VisualTimedEffect) {
			effectsStorage.visualStack.push(effect)
		}
	}

	/**
	 * Saves the current session.
	 */
	fun saveChanges() {
		// Writes editorSession as it stands, without rebuilding it from the lists as notifyContent
		// does.
		logDebug("saveChanges")

		val session = editorSession
		sessionHelper.serializeEditorEffects(session)
	}

	/**
	 * Saves the gif bytes under a fresh uuid and returns null, with no state changed, if the save
	 * fails. Size and position come from the sticker's width and height fitted to size, and p
	 * gives the timing and the row.
	 */
	suspend fun addStickerEffect(p: TimeRange, info: StickerEffectCreationParams, size: Size): StickerEffect? {
		logDebug("Add sticker effect = ${info.title}")

		val transformation = CoordinatesFactory.create(width = info.width, height = info.height, containerSize = size)

		val params = QuadVertices()
		val uuid = UUID.randomUUID()

		val playUri = saveGifFile(uuid.toString(), info.stickerBuffer)
		if (playUri == null) {
			logWarning("Cannot save gif with $uuid")
			return null
		}

		val id = EffectRegistry.createGifSource(uuid, playUri, params)

		val to = p.playbackEndMs
		val from = p.playbackStartMs
		// For example, a range from 1000 to 4000 ms gives a duration of 3000.
		val duration = to - from

		val timelineIndex = p.effectId
		val effect = StickerEffect(
			ParcelUuid(uuid),
			from,
			duration,
			timelineIndex,
			transformation,
			System.currentTimeMillis(),
			playUri,
			false,
			info.title,
			info.hiResUrl)
		stickerEffects.add(effect)

		CameraImageUtils.transformQuad(
			params,
			transformation.x,
			transformation.y,
			transformation.width,
			transformation.height,
			transformation.scale,
			transformation.rotation,
			Matrix())

		// The drawable carries no uuid.
		val overlay = TimelineUtils.createTimedDrawable(id, from, duration, null, timelineIndex)

		// Process sticker as PlaybackEffect
		addPlaybackEffect(overlay, false)
		// immediately is false, so the list is posted and can be published from a background
		// thread.
		notifyContent(getEffectsWithAdditional(listOf(effect), true), false)
		selectEffect(effect, true)

		persistGifEffect(ParcelUuid(uuid), playUri, info.id)

		return effect
	}

	/**
	 * Swaps the selected sticker for a new gif. It keeps position, scale, rotation and timing, but
	 * takes width and height from info and uses a fresh uuid. It returns null with no change when
	 * no sticker is selected or the gif cannot be saved.
	 */
	suspend fun replaceGif(info: StickerEffectCreationParams, timelineIndex: Int): StickerEffect? {
		logDebug("replaceGif = ${info.title}")

		// Check selected gif
		val selectedOverlay = getSelectedEffect() as? StickerEffect

		if (selectedOverlay == null) {
			logWarning("Cannot replace gif: git not selected!")
			return null
		}

		val oldParcel = selectedOverlay.uuid
		val oldTransform = selectedOverlay.coordinatesParams

		// Prepare new gif
		val uuid = UUID.randomUUID()
		val playUri = saveGifFile(uuid.toString(), info.stickerBuffer)

		if (playUri == null) {
			logWarning("Cannot save gif = ${info.title}")
			return null
		}

		val params = QuadVertices()
		CameraImageUtils.transformQuad(
			params,
			oldTransform.x,
			oldTransform.y,
			info.width.toFloat(),
			info.height.toFloat(),
			oldTransform.scale,
			oldTransform.rotation,
			Matrix())

		val id = EffectRegistry.createGifSource(uuid, playUri, params)

		val effect = selectedOverlay.copy(
			uuid = ParcelUuid(uuid),
			coordinatesParams = selectedOverlay.coordinatesParams.copy(width = info.width.toFloat(), height = info.height.toFloat()),
			uri = playUri,
			isHiRes = false,
			title = info.title,
			hiResUrl = info.hiResUrl)

		// Replace pre-existent gif
		removeEffectFromLists(oldParcel.uuid)
		stickerEffects.add(effect)

		val overlay = TimelineUtils.createTimedDrawable(
			id,
			selectedOverlay.startOnTimelineMs.toInt(),
			timelineIndex,
			null,
			effect.timelineIndex)

		// Process sticker as PlaybackEffect
		addPlaybackEffect(overlay, false)

		val current = currentEffects(true)
		// The old sticker is filtered out by uuid and its copy is appended as the last entry.
		val result = current.filterNot { it.stableUuid.uuid == oldParcel.uuid }
		notifyContent(result + listOf(effect), false)
		selectEffect(effect, true)
		persistGifEffect(ParcelUuid(uuid), playUri, info.id)

		return effect
	}

	/**
	 * Returns null when the store cannot save, and callers stop on that null.
	 */
	fun saveGifFile(id: String, byteBuffer: ByteBuffer): Uri? {
		logDebug("Save gif = $id")
		return objectToFileManager.saveGif(id, byteBuffer)
	}

	fun saveTextBitmap(uuid: ParcelUuid, bitmap: Bitmap) {
		logDebug("Save text bitmap = $uuid, overwrite = true")
		// Stored under the uuid's string form as WEBP.
		objectToFileManager.saveBitmap(uuid.toString(), bitmap, Bitmap.CompressFormat.WEBP, false)
	}

	suspend fun persistGifEffect(uuid: ParcelUuid, playUri: Uri, gifId: String) {
		// Recording runs on the IO dispatcher and the caller suspends until it finishes.
		withContext(Dispatchers.IO) {
			stickerLoader.save(uuid, gifId, playUri)
		}
	}

	/**
	 * Each caption gets a still drawable keyed by its uuid, a saved bitmap and an entry in
	 * stickerEffects. The list is published once at the end with postValue.
	 */
	fun addCaptions(captions: List<TextEffect>) {
		logDebug("Add captions count = ${captions.size}")

		captions.forEach { caption ->
			val overlay = QuadVertices()
			val coordinates = caption.coordinates
			val bitmap = caption.bitmap
			val parcelUuid = caption.uuid
			CameraImageUtils.transformQuad(
				overlay,
				coordinates.x,
				coordinates.y,
				coordinates.width,
				coordinates.height,
				coordinates.scale,
				coordinates.rotation,
				Matrix())

			val timed = TimelineUtils.createTimedDrawable(
				EffectRegistry.createStillSource(parcelUuid.uuid, bitmap, overlay),
				caption.startOnTimelineMs.toInt(),
				caption.effectDurationMs.toInt(),
				null,
				caption.timelineIndex)
			addPlaybackEffect(timed, false)
			saveTextBitmap(parcelUuid, bitmap)
			stickerEffects.add(caption)
		}

		notifyContent(getEffectsWithAdditional(captions, true), false)
	}

	fun addTransitionEffect(effect: Effect2, params: TimeRange, size: Size): VisualTimedEffect? {
		// Any other typeId is rejected with null, and null is also returned when createTimedEffect
		// builds nothing.
		if (effect.typeId != 2007) {
			logWarning("Cannot add: not a transition effect")
			return null
		}

		val timed = TimelineUtils.createTimedEffect(effect, params, size, null)
		if (timed != null) {
			logDebug("addTransitionEffect = $effect, params = $params, timed = $timed")

			addCheckableEffect(timed, null)
		}
		return timed
	}

	/**
	 * Pushes the effect to playback and publishes a list. If some current effects have
	 * attachToTimeline, the published list holds only those plus the new effect, and the others
	 * are left out. Otherwise it holds every current effect, placeholders included, plus the new
	 * one. The entry of oldEffect is then filtered out.
	 */
	fun addCheckableEffect(effect: VisualTimedEffect, oldEffect: TimelineEffect?) {
		addPlaybackEffect(effect, false)

		val current = currentEffects(true)
		val attached = current.filter { it.attachToTimeline }
		val effects = if (attached.isEmpty()) {
			val existed = currentEffects(false)
			existed + listOf(effect)
		} else {
			attached + listOf(effect)
		}

		// Remove old transition from timeline
		val checked = effects.filterNot { it.stableUuid == oldEffect?.stableUuid }
		notifyContent(checked, true)
	}

	/**
	 * Adds a music track on row buttonOrder starting at startTime. The track keeps its own id
	 * unless an effect already uses it, in which case a random UUID is used. The length is clipped
	 * to the gap before the next effect on that row and to the rest of the timeline. Example:
	 * start 2000, next at 5000, track 10000 and timeline 8000 give min(3000, 10000) = 3000, then
	 * min(3000, 6000) = 3000.
	 */
	suspend fun addAudioTrack(track: TrackData, buttonOrder: Int, startTime: Long, replaceShowHide: Boolean): EditorMusicEffect? {
		logDebug("Add audio index = $buttonOrder, replace = $replaceShowHide, track = $track")

		val effects = currentEffects(true)
		val duration = musicDataExtractor.getDurationMs(track.localUri)
		val existing = effects.firstOrNull { it.uuid.uuid == track.id }
		val effectUuid = if (existing != null) UUID.randomUUID() else track.id

		val current = currentEffects()
		val topbarEffect = getSelectedEffect()
		val selectedUuid = topbarEffect?.uuid
		// The selected effect is skipped, so it never limits the gap.
		val nextMusic = current.filter {
			it.uuid != selectedUuid && it.timelineIndex == buttonOrder && it.startOnTimelineMs >= startTime
		}.minByOrNull { it.startOnTimelineMs }

		val nextStart = nextMusic?.startOnTimelineMs
		// A next effect that starts at 0 counts as no next effect.
		val intervalMs = if (nextStart != null && nextStart != 0L) {
			minOf(nextStart - startTime, duration)
		} else {
			duration
		}

		val durationMs = minOf(intervalMs, TimelineUtils.timeline.totalDurationMs - startTime)

		// Less than 500 ms of room returns null and nothing is added.
		if (durationMs < 500L) {
			logWarning("Cannot add music effect: available duration is too short!")
			return null
		}

		val newEffect = EditorMusicEffect(
			ParcelUuid(effectUuid),
			track.localUri,
			durationMs,
			track.fromMs,
			startTime,
			false,
			1.0f,
			buttonOrder,
			track.localUri,
			durationMs,
			null,
			FadeEffect.NONE,
			track.title,
			duration,
			null,
			MusicEffectType.TRACK,
			track.artist)

		val effectWave = appendSoundWave(newEffect)
		withContext(DispatcherHolder.dispatchers.main) {
			upsertMusicEffect(effectWave)
			// effects was read at the start of the call, so the new track is appended to that
			// earlier list.
			notifyContent(effects + effectWave, true)
		}

		return effectWave
	}

	fun getVideoVolume(): Float {
		return editorSession.videoVolume
	}

	/**
	 * Changes only the in-memory session. The volume is saved on the next notifyContent with
	 * overlay, or on saveChanges.
	 */
	fun setVideoVolume(volume: Float) {
		logDebug("Set video volume = $volume")
		val session = editorSession
		editorSession = session.copy(videoVolume = volume)
	}

	/**
	 * Returns a copy with waveData set and leaves the argument unchanged. The extraction time is
	 * logged.
	 */
	suspend fun appendSoundWave(musicEffect: EditorMusicEffect): EditorMusicEffect {
		val startTime = SystemClock.elapsedRealtime()
		val soundWave = musicDataExtractor.extractSoundWave(musicEffect.playUri)
		val effect = musicEffect.copy(waveData = soundWave)
		logDebug("appendSoundWave time = ${SystemClock.elapsedRealtime() - startTime}")

		return effect
	}

	// The first item of the effects list offered for a uri: the "none" effect.
	val fallbackTitle: Effect2 get() = noneEffect

	/**
	 * Publishes the checkable effects for uri together with the visual effect currently bound to
	 * it, which may be null.
	 */
	fun notifyUriEffectsChanged(uri: Uri, effects: List<Any>) {
		val title = context.getString(2131952273)

		val checkable = EffectUtils.checkableEffectsByUri(uri, effects)
		val visual = findVisualEffectByUri(uri)
		val changes = CheckableEffectsBundle(checkable, title, visual)

		checkableEffectsLiveData.value = changes
	}

	/**
	 * Returns the first visual effect whose uri matches, and logs a warning when there is none.
	 */
	fun findVisualEffectByUri(uri: Uri): TimelineEffect? {
		val effect = currentEffects().firstOrNull {
			(it as? VisualTimedEffect)?.uri == uri
		}
		if (effect == null) {
			logWarning("Cannot find visual effect by uri = $uri")
		}
		return effect
	}

	/**
	 * Drops the removed effects and updates each changed one without publishing or selecting it.
	 * It merges the updates into the list by uuid and publishes the list with compacted indices.
	 * The merge is skipped with a warning when there are more updates than remaining effects, but
	 * the updateEffect calls have already run by then.
	 */
	fun applyEffectsResult(result: EffectsChangeResult) {
		val removed = result.removed
		val updated = result.updated

		var effects: List<TimelineEffect> = currentEffects(true).filterNot { it.stableUuid in removed }

		removed.map { it.uuid }.forEach { uuid ->
			removeEffectFromLists(uuid)
		}

		updated.forEach { effect ->
			updateEffect(effect, false, false, false, false)
		}

		if (updated.isNotEmpty()) {
			if (updated.size > effects.size) {
				logWarning("Cannot merge effects: new list is bigger than current!", "VEV2Processor")
			} else {
				effects = effects.map { effect ->
					updated.firstOrNull { it.uuid == effect.uuid } ?: effect
				}
			}
		}

		notifyContent(compactTimelineIndices(effects), true)
	}

	fun containsCaptions(): Boolean {
		// Uses the same predicate as getCaptionEffects.
		val contains = currentEffects().any { x1_2.a0(it) }
		logDebug("Contains captions = $contains")
		return contains
	}

	/**
	 * Keeps only TextEffects that pass the predicate, with placeholders excluded.
	 */
	fun getCaptionEffects(): ArrayList<TextEffect> = currentEffects(true)
		.filter { x1_2.a0(it) }
		.filterIsInstanceTo(ArrayList<TextEffect>())

	/**
	 * Replaces the entry with the same uuid, or appends when there is none.
	 */
	fun upsertMusicEffect(effect: EditorMusicEffect) {
		val indexed = musicEffects.withIndex().firstOrNull {
			it.value.uuid == effect.uuid
		}
		if (indexed != null) {
			musicEffects[indexed.index] = effect
		} else {
			musicEffects.add(effect)
		}
	}

	/**
	 * Replaces matching effects by stableUuid and applies their changes. writeChanges only decides
	 * whether unmatched new effects are appended. The session is written either way, because
	 * overlay defaults to true.
	 */
	fun updateCaptions(newEffects: List<TimelineEffect>, writeChanges: Boolean) {
		logDebug("Update captions new count = ${newEffects.size}")

		val current = currentEffects()
		val result = current.map { effect ->
			val updated = newEffects.firstOrNull { it.stableUuid == effect.stableUuid }
			if (updated != null) {
				applyEffectChanges(updated)
			}
			updated ?: effect
		}.toMutableList()

		if (writeChanges) {
			// Add new entities
			newEffects.forEach { effect ->
				if (result.firstOrNull { it.stableUuid == effect.stableUuid } == null) {
					result.add(effect)
				}
			}
		}

		notifyContent(result, true)
	}

	/**
	 * Builds one Effect2 for each AR effect whose uri parses to something other than Uri.EMPTY,
	 * puts originalEffect first, and publishes the list as a checkable bundle for uri.
	 */
	fun notifyColorEffectsChanged(uri: Uri) {
		logDebug("notifyColorEffectsChanges checked = $uri")

		val container = arEffectsHandler.effectsLiveData.value
		val colorItems = container?.mapNotNull {
			// A failing parse falls back to Uri.EMPTY, so that item is dropped and the rest
			// continue.
			val effectUri = try {
				Uri.parse(it.a.uri)
			} catch (e: Throwable) {
				Uri.EMPTY
			}
			if (effectUri == Uri.EMPTY) {
				null
			} else {
				val arEffect = it.a
				Effect2(
					arEffect.name,
					arEffect.typeId,
					arEffect.uri,
					effectUri,
					arEffect.preview?.let { preview -> Uri.parse(preview) })
			}
		} ?: emptyList()

		val items = listOf(originalEffect) + colorItems

		val title = context.getString(2131952272)
		val effects = EffectUtils.checkableEffectsByUri(uri, items)

		val findEffect = findVisualEffectByUri(uri)
		val changes = CheckableEffectsBundle(effects, title, findEffect)
		checkableEffectsLiveData.value = changes
	}

	fun addAudioFromUri(audioTrackUri: Uri) {
		val title = context.getString(2131952279)
		// Checks each entry whose uri equals audioTrackUri. The bundle has no bound visual effect.
		val effects = EffectUtils.checkableEffects(transitionEffectsRepository.effects) { it.uri == audioTrackUri }

		val changes = CheckableEffectsBundle(effects, title, null)
		checkableEffectsLiveData.value = changes
	}

	fun addAudioFromUriWithEffect(uri: Uri) {
		val title = context.getString(2131952271)
		// Checks the entries whose effectUri equals uri, and binds the visual effect currently
		// linked to uri.
		val effects = EffectUtils.checkableEffects(visualEffectsRepository.availableEffects) { it.effectUri == uri }

		val findEffect = findVisualEffectByUri(uri)
		val changes = CheckableEffectsBundle(effects, title, findEffect)

		checkableEffectsLiveData.value = changes
	}

	private fun logDebug(message: String) {
		// Every message goes to logcat, and to SdkLog only when LogConfig.instance is set.
		Log.d("VEV2EffectsManager", message)
		if (LogConfig.instance != null) {
			SdkLog.log("VEV2EffectsManager", message)
		}
	}

	/**
	 * The tag can be overridden, which applyEffectsResult does.
	 */
	private fun logWarning(message: String, tag: String = "VEV2EffectsManager") {
		Log.w(tag, message, null)
		if (LogConfig.instance != null) {
			SdkLog.log(tag, message)
		}
	}

	/** The quad that [effect] covers on the video, from its coordinates. */
	private fun objectQuad(effect: ObjectEffect): QuadVertices = QuadVertices().also { quad ->
		val params = effect.coordinatesParams
		CameraImageUtils.transformQuad(quad, params.x, params.y, params.width, params.height, params.scale, params.rotation, Matrix())
	}

	companion object
}

/**
 * Lets Effect2 values be read under the name uri inside this file.
 */
private val Effect2.uri get() = effectUri

// The object effects' positions and durations are in Long milliseconds; the player's timeline counts in Int.
private fun TimelineUtils.createTimedDrawable(drawable: app.effects.model2.EffectBase, startMs: Long, durationMs: Long, uuid: ParcelUuid?, id: Int) =
	createTimedDrawable(drawable, startMs.toInt(), durationMs.toInt(), uuid, id)

package photoeditor

import android.content.Context
import app.beauty.effects.BackdropLoader
import app.beauty.effects.ForegroundLoader
import app.beauty.effects.LutLoader
import app.beauty.effects.MakeupLoader
import app.di.PhotoEditorActionEffect
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Where the photo editor's effects come from ([sourceMode]: the app's assets under
 * bnb-resources/photo_editor/Beauty, [primaryDirectory], [secondaryDirectory], or nowhere), and the
 * loaders that list them by kind: backdrops, foregrounds, makeups and filters (LUTs).
 */
class PhotoEditorEffectProvider(
    val context: Context,
    val primaryDirectory: File,
    val secondaryDirectory: File,
) {
    enum class SourceMode { ASSETS, DISK_EFFECTS_DIR, DISK_BNB_RESOURCES_DIR, UNDEFINED }

    val sourceMode = MutableStateFlow(SourceMode.ASSETS)

    /** The folders the effects are looked for in after the assets (DispatchFunction0 kind 25 picks the source). */
    val effectsDir: File get() = primaryDirectory
    val resourcesDir: File get() = secondaryDirectory

    /** The context the loaders look the effects' icons up in. */
    val primary: Context
        get() = context

    /** The effect files the loaders list, through [listFiles]. */
    val secondary: PhotoEditorEffectProvider
        get() = this

    /**
     * Where the photo player loads the effect from (PrepareRenderCoroutine reads it through
     * [secondary]): the source mode as the player's source type.
     */
    val value: calranix.SourceType
        get() = when (sourceMode.value) {
            SourceMode.ASSETS -> calranix.SourceType.EFFECT_NAME
            SourceMode.DISK_EFFECTS_DIR -> calranix.SourceType.SERVER_EFFECT
            SourceMode.DISK_BNB_RESOURCES_DIR -> calranix.SourceType.LOCAL_EFFECT
            SourceMode.UNDEFINED -> calranix.SourceType.EMPTY
        }

    /** The effect's name in the assets (EFFECT_NAME), and its folders on disk (SERVER_EFFECT, LOCAL_EFFECT). */
    val extra = lazyOf("bnb-resources/photo_editor/Beauty")
    val tertiary: File get() = primaryDirectory
    val quaternary: File get() = secondaryDirectory

    /** The files of [folder] in the current source, as paths; null when it can't be listed. */
    fun listFiles(folder: String): List<String>? = when (sourceMode.value) {
        SourceMode.ASSETS -> context.assets.list("bnb-resources/photo_editor/Beauty/$folder")?.map { "$folder/$it" }
        SourceMode.DISK_EFFECTS_DIR -> File(primaryDirectory, folder).listFiles()?.map { it.path }
        SourceMode.DISK_BNB_RESOURCES_DIR -> File(secondaryDirectory, folder).listFiles()?.map { it.path }
        SourceMode.UNDEFINED -> null
    }

    fun loadBackdropEffects(effects: LinkedHashMap<String, PhotoEditorActionEffect>) {
        BackdropLoader(this, effects).load()
    }

    fun loadForegroundEffects(effects: LinkedHashMap<String, PhotoEditorActionEffect>) {
        ForegroundLoader(this, effects).load()
    }

    fun loadMakeupEffects(effects: LinkedHashMap<String, PhotoEditorActionEffect>) {
        MakeupLoader(this, effects).load()
    }

    fun loadFilterEffects(effects: LinkedHashMap<String, PhotoEditorActionEffect>) {
        LutLoader(this, effects).load()
    }
}

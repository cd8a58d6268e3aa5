/*
 * Builds gallery, preview and media objects for dependency injection, with the integer kind
 * choosing which object each invoke call produces. For most kinds p1 is the Koin Scope that the
 * constructor arguments are resolved from; kind 6 reads its argument from p2, a ParametersHolder,
 * and the fallback branch treats p1 as a Size. Calls do not depend on one another and share no
 * state, so they may come in any order. Types resolved by qualifier names depend on those names
 * being registered in the same graph.
 */
package app.di9

import adjust.EditorConfigHolder
import android.app.Application
import android.graphics.Rect
import android.util.Size
import app.decoder.ExoVideoPlayer
import app.effects.media.VibrationManager
import app.gallery.host.ScreenHandler
import app.media3.MediaContentLoader
import app.media3.MediaValidationWrapper
import app.media3.MediaValidator
import app.media4.GalleryLauncher
import app.media4.MediaQueryProvider
import app.media4.MediaRepository
import autocut.AutoCutConfig
import com.fenriro.sdk.veui.ui.widget.DrawView
import drawing.ScreenRect
import gallery.preview.PreviewClipSource
import gallery.preview.PreviewViewModel
import gallery.resources.ResourceLoader
import gallery2.GalleryViewModel
import gallery2.GalleryViewModel2
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * kind is fixed when the instance is created, so each instance always takes the same branch on
 * every call.
 */
class AudioSender(val kind: Int) : Function2<Any?, Any?, Any?> {
    /**
     * The casts of p1 and p2 throw ClassCastException when the caller passes arguments of another
     * type than the branch expects.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
        0 -> {
            val scope = p1 as Scope
            // Reads the companion object before the repository is built.
            MediaRepository.Companion
            val applicationContext = scope.get<Application>().applicationContext
            // The qualifier name must match a registered Long definition, or Koin fails to resolve
            // it.
            val minVideoSourceDuration = scope.get<Long>(named("minVideoSourceDuration"))
            val dataValidationWrapper = scope.get<MediaValidationWrapper>()
            MediaRepository(applicationContext, minVideoSourceDuration, dataValidationWrapper)
        }
        1 -> {
            val scope = p1 as Scope
            // The MediaQueryProvider binding has to actually be a MediaContentLoader; any other
            // implementation makes this cast throw.
            scope.get<MediaQueryProvider>() as MediaContentLoader
        }
        2 -> {
            PreviewClipSource()
        }
        3 -> {
            val scope = p1 as Scope
            val queryProvider = scope.get<MediaQueryProvider>()
            val previewStorage = scope.get<PreviewClipSource>()
            val dataValidationWrapper = scope.get<MediaValidationWrapper>()
            val editorConfigHolder = scope.get<EditorConfigHolder>()
            val autoCutConfigured = scope.get<Boolean>(named("autoCutConfigured"))
            GalleryViewModel(
                queryProvider,
                previewStorage,
                dataValidationWrapper,
                editorConfigHolder,
                AutoCutConfig(autoCutConfigured, 12)
            )
        }
        4 -> {
            ResourceLoader()
        }
        5 -> {
            val scope = p1 as Scope
            val applicationContext = scope.androidContext()
            val mediaQueryProvider = scope.get<MediaQueryProvider>()
            val imageDataValidator = scope.get<MediaValidator>(named("imageDataValidator"))
            val videoDataValidator = scope.get<MediaValidator>(named("videoDataValidator"))
            // The dispatcher is taken straight from Dispatchers.IO rather than from the scope, so
            // it cannot be replaced through the DI graph.
            val coroutineDispatcher = kotlinx.coroutines.Dispatchers.IO
            val vibrationManager = scope.get<VibrationManager>()
            val previewStorage = scope.get<PreviewClipSource>()
            val resourceLoader = scope.get<ResourceLoader>()
            GalleryViewModel2(
                applicationContext,
                mediaQueryProvider,
                coroutineDispatcher,
                imageDataValidator,
                videoDataValidator,
                vibrationManager,
                previewStorage,
                resourceLoader,
            )
        }
        6 -> {
            val parameters = p2 as ParametersHolder
            // A missing value (null) for the first parameter falls back to true, so
            // GalleryLauncher(true) is the default.
            val flag = parameters.elementAt<Boolean?>(0, Boolean::class) ?: true
            GalleryLauncher(flag)
        }
        7 -> {
            ScreenHandler(3)
        }
        8 -> {
            val scope = p1 as Scope
            // The qualifier selects the player registered as "previewExoPlayer" rather than any
            // other ExoVideoPlayer.
            val mediaPlayerHolder = scope.get<ExoVideoPlayer>(named("previewExoPlayer"))
            val clipSource = scope.get<PreviewClipSource>()
            PreviewViewModel(mediaPlayerHolder, clipSource)
        }
        9 -> {
            // Only touches DrawView's static field.
            DrawView.V
            // This branch produces Unit instead of an object.
            Unit
        }
        else -> {
            // Every kind outside 0 to 9 lands here; for example Size(1080, 1920) yields Rect(0, 0,
            // 1080, 1920) anchored at the origin.
            val drawSize = p1 as Size
            ScreenRect(Rect(0, 0, drawSize.width, drawSize.height), null)
        }
    }
}

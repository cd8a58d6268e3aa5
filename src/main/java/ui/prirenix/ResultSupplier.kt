/*
 * Maps an integer kind to the value returned by a no-argument function. A few kinds build objects:
 * a body-level HTTP logging interceptor, an indexed provider or factory, an effect record, a
 * gallery item, effect callbacks or a platform instance. The remaining kinds return Unit, some of
 * them only after touching a class's companion or static field. Callers must cast the Any result
 * to whatever their kind yields.
 */
package ui.prirenix

import app.effects.media.EffectCallbacks
import app.license.Platform
import app.camera.ui.CameraFragment
import app.editor3.EditorFragment
import app.videoeditor.EditorV2Fragment
import camera.reset.ResetDialogFragment
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.ve.flow.WelveFenActivity
import drafts.DraftsFragment
import factories.IndexedFactory
import app.gallery.DefaultGalleryItem
import okhttp3.logging.HttpLoggingInterceptor
import providers.IndexedProvider

class ResultSupplier(
    val kind: Int
): () -> Any {
    override operator fun invoke(): Any {
        // Kinds with no branch, including 11 and 17, fall to else and return Unit, like most of
        // the listed kinds.
        when (kind) {
            0 -> return Unit
            1 -> return Unit
            2 -> return Unit
            3 -> return Unit
            // The BODY level makes OkHttp log request and response lines, headers and bodies.
            4 -> return HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.BODY
            }
            5 -> return IndexedProvider(1)
            6 -> return ArEffect(0, null, null, null, null, false, 1001, null)
            7 -> return DefaultGalleryItem()
            8 -> {
                // Naming a companion object reads the outer class's static Companion field, which
                // loads and initializes that class; kinds 15 and 18 to 26 do the same for their
                // classes.
                DraftsFragment.Companion
                return Unit
            }
            9 -> return IndexedFactory(1)
            10 -> return Unit
            12 -> return Unit
            13 -> {
                // Reading this static field initializes `WelveFenActivity`. The field's value
                // is discarded.
                WelveFenActivity.g0
                return Unit
            }
            14 ->{
                // Same initialization as kind 13, after which a fresh EffectCallbacks is returned.
                WelveFenActivity.g0
                return EffectCallbacks()
            }
            15 -> {
                EditorV2Fragment.Companion
                return Unit
            }
            16 -> return Platform.defaultInstance()
            18 -> {
                CameraFragment.Companion
                return Unit
            }
            19 -> {
                CameraFragment.Companion
                return Unit
            }
            20 -> {
                CameraFragment.Companion
                return Unit
            }
            21 -> {
                CameraFragment.Companion
                return Unit
            }
            22 -> {
                CameraFragment.Companion
                return Unit
            }
            23 -> {
                ResetDialogFragment.Companion
                return Unit
            }
            24 -> {
                ResetDialogFragment.Companion
                return Unit
            }
            25 -> {
                ResetDialogFragment.Companion
                return Unit
            }
            26 -> {
                ResetDialogFragment.Companion
                return Unit
            }
            27 -> return Unit
            28 -> return Unit
            else -> return Unit
        }
    }
}

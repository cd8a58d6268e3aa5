/*
 * Runs one of many small actions picked by an integer selector, casting the single stored argument
 * to whatever type that case needs. Some cases change a view or state and return Unit, some read a
 * value, and some build objects such as effect lists, a color adapter or REST API clients. Cases 5
 * and the fallback read a required Parcelable from fragment arguments. Every selector without its
 * own case, including unlisted numbers, reaches the fallback. If the argument is not of the
 * expected type, invoke throws ClassCastException, and each call works only from the two
 * constructor fields.
 */
package app.editor.session

import app.editor.ActionButtonAdapter
import actions.ProjectViewModel
import ui.prirenix.BackPressHandler
import alert.dialog.AlertDialogParams
import alert.DispatchFunction0Fragment
import app.garnerex.GarneRexViewModel
import garnerex.DomainUnit
import audiostate.AudioBrowserData
import app.audio.browser.NoSearchResultsState
import app.prirenix.ApiHolder
import app.prirenix.AutoCutApi
import app.databinding.EffectItemBinding
import builders.RestClientBuilder
import app.gallery.host.ResultCallback
import app.camera.ui.GalleryItemViewHolder
import app.captions2.CaptionColorAdapter
import com.fenriro.sdk.core.effects.Effect2
import com.fenriro.sdk.core.ui.widget.RoundedImageView
import com.fenriro.sdk.core.ui.widget.ThrobberView
import android.os.Parcelable
import android.view.View
import converters.JsonConverterFactory
import app.welvefen.WelveFenViewModel
import app.editor3.ToggleHandler
import editorv2.CaptionsFragmentBase
import editorv2.DispatchFunction0Dialog
import app.videoeditor.DrawBottomSheet
import app.videoeditor.VideoPreviewFragment
import effectapi.EffectApi
import effectlist.CameraState
import effectlist.DispatchFunction0Holder
import effectlist.PopupActionCallback
import effectlist.VisualEffectRepository
import app.effectplayer.EffectPlayerController
import app.effectplayer.TouchEventForwarder
import app.util3.EffectUtils
import extensions.parametersOf
import gallery.ImageViewHolder
import holders.BindingHolder
import httpclient.HttpClient
import interceptors.RequestInterceptor
import logutils.LogHelpers
import org.koin.core.parameter.ParametersHolder
import app.decoder.MusicTrack
import app.effects2.EffectRepository
import camera.reset.ResetDialogFragment
import camera.reset.ResetDialogParams
import org.koin.core.scope.Scope
import app.media.util.AppUtils
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import kotlin.jvm.functions.Function0

/** Runs the action selected by [_arity] on [arg0]. */
class DispatchFunction0(
    private val _arity: Int,
    private val arg0: Any?
) : Function0<Any?> {
    /**
     * The unchecked suppression covers case 19, where a cast to a generic function type cannot
     * check its parameter type at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? = when (_arity) {
    // Side-effect cases return Unit explicitly, so invoke always yields a value.
    3 -> {
        ((arg0 as ImageViewHolder).binding.mainView as RoundedImageView).isClickable = false
        Unit
    }
    4 -> {
        val repository = arg0 as EffectRepository
        val builder = RestClientBuilder(5)
        // A fresh client builder is made on each call, so the interceptor and timeouts here belong
        // only to this API client.
        val clientBuilder = HttpClient().newBuilder()
        clientBuilder.addInterceptor(repository.interceptor as RequestInterceptor)
        val unit = TimeUnit.SECONDS
        // Connect, read and write timeouts are all 30 seconds here, against 60 seconds in case 17.
        clientBuilder.connectTimeout(30L, unit)
        clientBuilder.readTimeout(30L, unit)
        clientBuilder.writeTimeout(30L, unit)
        builder.client = HttpClient(clientBuilder)
        builder.baseUrl("http://localhost/")
        builder.addConverterFactory(JsonConverterFactory.create())
        val restClient = builder.build()
        // Each invocation builds a new client and a new API implementation.
        restClient.create(EffectApi::class.java) as EffectApi
    }
    5 -> {
        val fragment = arg0 as DispatchFunction0Fragment
        val bundle = fragment.requireArguments()
        // A missing "EXTRA_ALERT_PARAMS" entry throws IllegalArgumentException, and an entry of
        // another Parcelable type fails at the cast below.
        val parcelable = bundle.getParcelable<Parcelable>("EXTRA_ALERT_PARAMS")
            ?: throw IllegalArgumentException("'parcelable' data must be set!")
        parcelable as AlertDialogParams
    }
    // Returns the state holder's current value, which can be null.
    7 -> { (arg0 as PopupActionCallback).state.value }
    // Reads a dimension resource as a Float in pixels; case 26 reads the same resource id.
    8 -> { (arg0 as CameraState).context.resources.getDimension(2131165397) }
    9 -> {
        val holder = arg0 as DispatchFunction0Holder
        // The none effect always comes first, followed by one transition effect per provider in
        // source order, so two providers give a three-entry list.
        listOf(holder.noneEffect) + holder.source.transitionProviders.map { provider ->
            EffectUtils.toTransitionEffect(provider, holder.context)
        }
    }
    10 -> {
        val repository = arg0 as VisualEffectRepository
        val noneEffect = repository.noneEffect
        val context = repository.context
        // Same shape as case 9: the none effect first, then one Effect2 per provider effect in
        // order.
        listOf(noneEffect) + repository.provider.effects.map { effect ->
            val uri = io.sentry.config.a_2.b(context, effect.iconRes)
            val name = context.getString(effect.nameRes)
            val colorRes = effect.colorRes
            // Only the name, the value from the icon, the effect and its color resource vary
            // between entries; the other arguments are the same constants for each one.
            Effect2(name, 2001, null, uri, uri, effect, colorRes, null, false, null, 900)
        }
    }
    // Returns the argument unchanged.
    11 -> { arg0 }
    12 -> { LogHelpers.withTag("ExoPlayerImpl", (arg0 as MusicTrack).player) }
    13 -> { TouchEventForwarder((arg0 as EffectPlayerController).inputManager) }
    14 -> {
        (arg0 as ActionButtonAdapter).isActive = true
        Unit
    }
    15 -> {
        (arg0 as ProjectViewModel).selectedEffect.value = null
        Unit
    }
    16 -> {
        val viewModel = arg0 as GarneRexViewModel
        // A null state skips the toast because of the safe call, while a non-null state of another
        // type throws at the cast.
        val data = viewModel.state.value as AudioBrowserData?
        if (data?.searchState is NoSearchResultsState) {
            viewModel.showToast.setValue(DomainUnit)
        }
        // Returns true whether or not the toast was posted.
        true
    }
    17 -> {
        val holder = arg0 as ApiHolder
        val builder = RestClientBuilder(5)
        val clientBuilder = HttpClient().newBuilder()
        clientBuilder.addInterceptor(holder.interceptor)
        val unit = TimeUnit.SECONDS
        // Apart from the 60-second timeouts and the uncast interceptor, this builds the client the
        // same way as case 4.
        clientBuilder.connectTimeout(60L, unit)
        clientBuilder.readTimeout(60L, unit)
        clientBuilder.writeTimeout(60L, unit)
        builder.client = HttpClient(clientBuilder)
        builder.baseUrl("http://localhost/")
        builder.addConverterFactory(JsonConverterFactory.create())
        val restClient = builder.build()
        restClient.create(AutoCutApi::class.java) as AutoCutApi
    }
    18 -> {
        (arg0 as ResultCallback).invoke(false, null)
        Unit
    }
    19 -> {
        (arg0 as Function1<Boolean, Any?>).invoke(false)
        Unit
    }
    // Falls back to 0 when "MAX_HEIGHT" is absent.
    22 -> { (arg0 as DispatchFunction0Dialog).requireArguments().getInt("MAX_HEIGHT", 0) }
    23 -> { parametersOf((arg0 as CaptionsFragmentBase).N0()) }
    24 -> {
        val sheet = arg0 as DrawBottomSheet
        // The dimension is truncated to Int, and choosing a color calls back into the sheet's
        // onColorResourceInPaletteSelected.
        val adapter = CaptionColorAdapter(
            sheet.i0().getDimension(2131165384).toInt(),
            sheet::onColorResourceInPaletteSelected
        )
        val paletteColors = DrawBottomSheet.paletteColors
        adapter.setColors(paletteColors)
        // The first palette entry is both applied to the sheet and marked in the adapter, so the
        // two start in agreement; an empty palette makes first() throw NoSuchElementException.
        val colorRes = (paletteColors.first() as Number).toInt()
        sheet.applyColor(sheet.resolveColor(colorRes))
        adapter.selectColor(colorRes)
        adapter
    }
    25 -> {
        (arg0 as BackPressHandler).handle()
        Unit
    }
    26 -> {
        // The context is taken from the binding's root view.
        val context = ((arg0 as BindingHolder).binding as EffectItemBinding).root.context
        context.resources.getDimension(2131165397)
    }
    27 -> { parametersOf((arg0 as VideoPreviewFragment).N0()) }
    28 -> {
        val throbber: View = (arg0 as GalleryItemViewHolder).binding.mainView as ThrobberView
        // GONE hides the throbber and also removes it from layout.
        throbber.visibility = View.GONE
        Unit
    }
    else -> {
        // Reached by every selector without its own case.
        val fragment = arg0 as ResetDialogFragment
        val bundle = fragment.requireArguments()
        val parcelable = bundle.getParcelable<Parcelable>("EXTRA_ALERT_PARAMS")
            ?: throw IllegalArgumentException("'parcelable' data must be set!")
        parcelable as ResetDialogParams
    }
    }
}

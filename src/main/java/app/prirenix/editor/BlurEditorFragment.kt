/*
 * Runs the blur editor screen by wiring a player surface, a timeline, playback controls, an action
 * list and a board to a BlurEditorViewModel, and keeping those views in step with it. The clip
 * list (a VideoRangeList) and the selected id come from lazily built suppliers and are read in
 * onViewCreated. That method attaches the player, fills the timeline and observes every model
 * stream for the view's lifetime. Timeline and board events flow back to the model through two
 * TimelineEffectCallbacks instances, onResume reattaches the surface and onStop pauses playback.
 */
package app.prirenix.editor

import android.content.Context
import android.os.Bundle
import android.os.ParcelUuid
import android.util.Size
import android.view.SurfaceHolder
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.distinctUntilChanged
import callbacks.ControlsCallback
import com.google.android.gms.internal.measurement.z1_2
import app.databinding.TimelineEditorBinding
import app.track.VideoRangeList
import app.gallery.host.BaseFragment
import app.gallery.host.ViewBindingFactory
import functions.OwnerProvider
import app.effects.media.ImageLoader
import app.editor.ActionButtonAdapter
import lazyinit.ComponentProvider
import navigation.BackPressedCallback
import org.koin.core.qualifier.named
import app.videoeditor.TimelineViewProvider

class BlurEditorFragment : BaseFragment(2131558520) {

    override val views: Sequence<View> get() {
        return arrayOf(binding.controls).asSequence()
    }

    val binding: TimelineEditorBinding by com.bumptech.glide.e_2.V(this, ViewBindingFactory(1, 11))
    /**
     * LazyThreadSafetyMode.NONE builds these values without locking, so their first read must come
     * from one thread; here that is the lifecycle callbacks on the main thread.
     */
    val editorModelLazy = lazy(LazyThreadSafetyMode.NONE, ComponentProvider(28, this, OwnerProvider(22, this)))
    val cloudFontItemsParams = lazy(LazyThreadSafetyMode.NONE, EditorSupplier(this, 3))
    val editorSessionIdValue = lazy(LazyThreadSafetyMode.NONE, EditorSupplier(this, 4))
    val controlsCallback = ControlsCallback(27, this)
    val onBackPressedCallback = BackPressedCallback(1, this)
    val adapterLazy = lazy(LazyThreadSafetyMode.NONE, EditorSupplier(this, 0))

    /**
     * Two instances of one class, one for the timeline and one for the board; the class keeps no
     * state besides the fragment, so both answer alike.
     */
    val timelineEffectCallbacks = TimelineEffectCallbacks(this)
    val boardEffectCallbacks = TimelineEffectCallbacks(this)

    /**
     * The JVM name keeps this getter from clashing with getEditorModel() below, which the other
     * classes in this package call and which returns the same cast value.
     */
    @get:JvmName("getEditorModelProperty")
    val editorModel: BlurEditorViewModel get() = editorModelLazy.value as BlurEditorViewModel

    fun getEditorModel(): BlurEditorViewModel = editorModel

    override fun getScreenName(): String? {
        return null
    }

    override fun onStop() {
        super.onStop()
        val model = getEditorModel()
        model.setPlayState(false, false)
        model.pendingSeekPosition = -1
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The nullable cast lets a missing id through, in which case selectedId becomes null.
        getEditorModel().selectedId = editorSessionIdValue.value as ParcelUuid?
        val model = getEditorModel()
        val holder: SurfaceHolder = binding.surface.holder
        // toList() gives the player a list of its own, so later changes to the data collection are
        // not seen through it; the elements themselves are shared.
        model.attachPlayer(holder, (cloudFontItemsParams.value as VideoRangeList).data.toList())
        binding.run {
            timeline.setActionCallback(timelineEffectCallbacks)
            timeline.n((cloudFontItemsParams.value as VideoRangeList).data, emptyList())
            val totalDuration = z1_2.g((cloudFontItemsParams.value as VideoRangeList).data)
            val durationView: TextView = timeline.binding.durationLabel
            durationView.text = timeline.b0?.formatTime(totalDuration) ?: ""
            val providerQualifier = named("objectEffectTimelineViewProvider")
            timeline.apply {
                // The lazy is read at once through .value, so the provider is resolved here under
                // the named qualifier rather than deferred.
                setTimelineViewProvider(
                    lazy(
                        LazyThreadSafetyMode.SYNCHRONIZED,
                        ComponentProvider(27, this@BlurEditorFragment, providerQualifier),
                    ).value as TimelineViewProvider,
                )
                setTimelineCount(getEditorModel().getTimelineCount())
                setMaxVisibleTimelineCount(4)
                o()
            }
            playbackController.callback = controlsCallback
            timelineList.adapter = adapterLazy.value as ActionButtonAdapter
            val loader = lazy(
                LazyThreadSafetyMode.SYNCHRONIZED,
                ComponentProvider(26, this@BlurEditorFragment, EditorSupplier(this@BlurEditorFragment, 2)),
            )
            board.apply {
                setImageLoader(loader.value as ImageLoader)
                onActionCallback = boardEffectCallbacks
                visibility = View.VISIBLE
            }
        }
        val observedBinding = binding
        // Every observation below is tied to viewLifecycleOwner, so updates stop when the view is
        // destroyed and start again with a new view, not with the fragment's longer lifetime.
        io.sentry.config.a_2.C(getEditorModel().isPlaying)
            .observeValue(viewLifecycleOwner, ViewStateUpdater(observedBinding, 0))
        io.sentry.config.a_2.C(getEditorModel().currentIndex)
            .observeValue(viewLifecycleOwner, ViewStateUpdater(observedBinding, 1))
        io.sentry.config.a_2.C(getEditorModel().thumbMetaState.distinctUntilChanged())
            .observeValue(viewLifecycleOwner, ViewStateUpdater(observedBinding, 2))
        // The events flow is collected in the view's lifecycle scope, so collection is cancelled
        // together with the view.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            EditorStateCollector(this@BlurEditorFragment, observedBinding).collect()
        }
        io.sentry.config.a_2.C(getEditorModel().selectedEffects)
            .observeValue(viewLifecycleOwner, EffectListUpdater(observedBinding, this, 0))
        val boardEffectsUpdater = EffectListUpdater(observedBinding, this, 1)
        getEditorModel().selectedEffect.observe(viewLifecycleOwner) { boardEffectsUpdater(it) }
        io.sentry.config.a_2.C(getEditorModel().effectsState.distinctUntilChanged().distinctUntilChanged())
            .observeValue(viewLifecycleOwner, EffectClickHandler(this, 1))
        // messageEvent drives EditorObserver type 0, which shows a snackbar; closeEvent drives
        // type 1, which leaves the screen or asks for confirmation.
        getEditorModel().messageEvent.observe(viewLifecycleOwner, EditorObserver(this, 0))
        val thumbnailsUpdater = ViewStateUpdater(observedBinding, 3)
        getEditorModel().viewportState.observe(viewLifecycleOwner) { thumbnailsUpdater(it) }
        getEditorModel().closeEvent.observe(viewLifecycleOwner, EditorObserver(this, 1))
        // Width and height read before layout would be 0 by 0, so the size is taken now only if
        // layout is done; otherwise LayoutChangeListener type 0 reads it after the next layout and
        // removes itself.
        if (view.isLaidOut && !view.isLayoutRequested) {
            getEditorModel().boardSize = Size(
                binding.board.width,
                binding.board.height,
            )
        } else {
            view.addOnLayoutChangeListener(LayoutChangeListener(0, this))
        }
    }

    override fun onResume() {
        super.onResume()
        val model = getEditorModel()
        val holder: SurfaceHolder = binding.surface.holder
        // When playerView is null no surface is attached, and updateIndex still runs.
        model.playerView?.attachSurface(holder)
        getEditorModel().updateIndex()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // With the fragment as lifecycle owner, the dispatcher enables the callback only while the
        // fragment is started and drops it when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    companion object
}

/*
 * Presents one editable interest field as a video interaction card. Params go in as an
 * InterestItem and come back out as a new InterestItem built from the field's current text. While
 * attached to a window, the card registers one text watcher and shows the hint only when the field
 * is empty. On detach it removes that watcher and drops both listeners, so callers must set them
 * again after reattaching.
 */
package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText
import com.fenriro.sdk.veui.R
import com.bumptech.glide.c_2
import com.google.android.gms.internal.measurement.Z1_2
import app.databinding.VoiceRecordingBinding
import util.clearEditText
import util.enableEditing
import interaction.CameraRecordingWriter
import app.answers.InteractionAppearanceParams
import app.answers.InteractionsSupplier
import app.answers.ReadyListener
import app.answers.VideoInteractionAction
import editor.overlay.InteractionOnVideoCallback
import editor.overlay.InterestTextWatcher
import editor.effects.EditorParcelable
import editor.effects.InterestData
import editor.effects.InterestItem
import editor.effects.UserRole

class InterestView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs, 0), InteractionOnVideoCallback {

    private var interactionListener: ReadyListener? = null
    /**
     * Captured on first attach. Until then updateHint throws, because this lateinit is still
     * unset.
     */
    private lateinit var initialHint: CharSequence

    private var queryListener: CameraRecordingWriter? = null

    // The card's parts as its text watcher reads them: the typed-query listener (w), the ready
    // listener (v), the binding (e) and the hint update (d).
    val w: CameraRecordingWriter? get() = queryListener
    val v: ReadyListener? get() = interactionListener
    val e: VoiceRecordingBinding get() = binding
    fun d() = updateHint()

    private val binding: VoiceRecordingBinding

    /**
     * A single instance for the card's lifetime, so the remove on detach finds the same watcher
     * the attach added. NONE skips locking; the watcher is first used from onAttachedToWindow.
     */
    private val textWatcher: InterestTextWatcher by lazy(LazyThreadSafetyMode.NONE) {
        InterestTextWatcher(this, binding.interestEditView)
    }

    override var userRole = UserRole.AUTHOR

    init {
        // Inflated without attaching, so the returned view is the layout's own root, which is then
        // added and searched for the field.
        val inflated = LayoutInflater.from(context).inflate(R.layout.bui_interest_interaction_item, this, false)
        addView(inflated)
        val interestEditView = c_2.j(inflated, 2131362523) as AppCompatEditText?
            ?: throw NullPointerException(
                "Missing required view with ID: " + inflated.resources.getResourceName(2131362523)
            )
        binding = VoiceRecordingBinding(interestEditView)
    }

    private fun setupWithParams(params: InterestItem) {
        binding.interestEditView.run {
            // When the card is attached, this setText also reaches the registered text watcher.
            setText(params.data.interest)
            Z1_2.a(this, params.data.interest)
            invalidate()
        }
    }

    override fun setAppearanceParams(params: InteractionAppearanceParams) {
    }

    override fun setOnInteractionReadyListener(listener: ReadyListener) {
        this.interactionListener = listener
    }

    override fun enableEditing() {
        binding.interestEditView.enableEditing()
    }

    /**
     * Only emptiness counts: a single space passes, while null or empty text reports the failure
     * message from resources.
     */
    override fun validate(doOnSuccess: InteractionsSupplier, doOnFailure: VideoInteractionAction) {
        val text = binding.interestEditView.text
        if (!text.isNullOrEmpty()) {
            doOnSuccess.invoke()
            return
        }
        doOnFailure.invoke(context.getString(R.string.bui_add_interest_interaction_dialog_negative_button))
    }

    fun setQueryListener(queryListener: CameraRecordingWriter) {
        this.queryListener = queryListener
    }

    override fun clearText() {
        binding.interestEditView.clearEditText()
    }

    fun updateHint() {
        val edt = binding.interestEditView
        // Example: with "music" typed, the hint becomes empty; clearing the field restores the
        // hint captured at first attach.
        edt.hint = if (edt.text.isNullOrEmpty()) initialHint else ""
    }

    override fun getParams(): EditorParcelable = InterestItem(
        InterestData(binding.interestEditView.text.toString())
    )

    /**
     * Any other params type is ignored and leaves the field unchanged.
     */
    override fun setParams(params: EditorParcelable) {
        when (params) {
            is InterestItem -> setupWithParams(params)
            else -> return
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Guarded so a later attach keeps the first hint, since updateHint may have blanked the
        // field's hint by then.
        if (!::initialHint.isInitialized) initialHint = binding.interestEditView.hint
        updateHint()
        binding.interestEditView.addTextChangedListener(textWatcher)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        binding.interestEditView.removeTextChangedListener(textWatcher)
        interactionListener = null
        queryListener = null
    }
}

/** The card's saved interest, as the card reads it. */
private val InterestItem.data get() = interestData

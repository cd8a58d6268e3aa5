package ui.prirenix

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import app.camera.ui.CameraFragment
import app.editor.session.SessionJsonWriteAction
import app.editor3.EditorFragment
import app.editortext.EditorTextFragment
import app.music.editor.MusicEditorFragment
import app.videoeditor.DismissListener
import app.videoeditor.EditorCallback
import app.videoeditor.EditorV2Fragment
import app.videoeditor.VideoPreviewFragment

/**
 * The back-press callback of the editor's screens. [kind] says whose back press it handles: 4 the V1 editor (an open
 * effects panel is closed, as a tap outside it closes it; else the screen is left), 6 the
 * V2 editor (a voice-over take being recorded is stopped as its record button stops it; an open panel is closed, as
 * its back arrow closes it; else its back popup asks whether to discard the changes or update the draft,
 * SessionJsonWriteAction kind 26, which leaves; held in auxPopupWindow, so a Back while it shows closes it), 7 the
 * video preview (closes it), 8 the camera (it decides), 11 the music editor (its view model decides), 17 the text editor
 * (closes it and tells its host), -1 a given action, 0 the trimmer, AI clipping and the templates' list (the activity's
 * Back, which pops the screen and leaves the program once none is left; AI clipping first asks as the V2 editor does,
 * kind 19, its popup held in variantsView); the editors (4, 6) leave by the activity's Back too; the other screens leave by handing the press on.
 */
class BackPressHandler(@JvmField val kind: Int, @JvmField val target: Any?) : OnBackPressedCallback(true) {

    constructor(fragment: Fragment) : this(0, fragment)

    constructor(action: () -> Unit) : this(-1, action)

    override fun handleOnBackPressed() {
        handle()
    }

    @Suppress("UNCHECKED_CAST")
    fun handle() {
        when (kind) {
            -1 -> (target as () -> Unit).invoke()
            4 -> (target as EditorFragment).binding.overlayView.let { if (it.currentEffectGroup() != null) it.hideActionVessel() else clearAndExit() }
            6 -> if ((target as EditorV2Fragment).viewModel.voiceRecorderHelper.currentRecording != null) EditorCallback(target, 10)(null)
                else if (target.binding.effectsBack.isShown) EditorCallback(target, 7)(null)
                else if (target.auxPopupWindow != null) target.auxPopupWindow?.dismiss()
                else target.auxPopupWindow = target.viewModel.popupWindowFactory.create(target.binding.root, target.binding.previewFrame, { SessionJsonWriteAction(26, target, this)(false) }, { SessionJsonWriteAction(26, target, this)(true) })
                    .apply { setOnDismissListener(DismissListener(target, 3)) }
            7 -> (target as VideoPreviewFragment).close()
            8 -> (target as CameraFragment).handleBackPressed()
            11 -> (target as MusicEditorFragment).viewModel.handleOnBackPressed()
            17 -> (target as EditorTextFragment).onEditStarted()
            0 -> if (target is PrireNixFragment && target.variantsView != null) target.variantsView?.dismiss()
                else if (target is PrireNixFragment) target.variantsView = target.viewModel.backDialogProvider.create(target.binding.root, target.binding.controlBar.root, { SessionJsonWriteAction(19, target, this)(false) }, { SessionJsonWriteAction(19, target, this)(true) })
                    .apply { setOnDismissListener(DismissHandler(target, 0)) }
                else clearAndExit()
            else -> clearAndExit()
        }
    }

    /**
     * Stops handling back presses and hands this one on, so the screen is left: kinds 0, 4 and 6 to the activity's Back,
     * which also finishes the activity once no screen is left; the others to the dispatcher.
     */
    fun clearAndExit() {
        isEnabled = false
        val activity = (target as? Fragment)?.activity
        if (kind == 0 || kind == 4 || kind == 6) activity?.onBackPressed() else activity?.onBackPressedDispatcher?.onBackPressed()
    }

    /** Leaves the editor after its exit dialog. */
    fun closeEditor() {
        clearAndExit()
    }
}

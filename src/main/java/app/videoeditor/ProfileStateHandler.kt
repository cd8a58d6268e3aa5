/*
 * Turns a selected item or value into the value that target publishes, with mode picking the
 * mapping. Mode 0 builds a three-tool list for a VisualTimedEffect, chosen by its renderer type.
 * Modes 1 to 6 build action lists for text, stickers, clips, blur, drawing and video, and each
 * list's delete action is enabled only when the input matches or, for video, is non-null. Mode 9
 * turns a music effect into a MusicEditorState, and mode 12 wraps ValueState inputs. The remaining
 * modes pass the input through unchanged.
 */
package app.videoeditor

import androidx.lifecycle.MutableLiveData
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import helpers.BlurAddAction
import helpers.BlurDeleteAction
import helpers.ClipAddAction
import helpers.ClipDeleteAction
import helpers.ClipEditAction
import helpers.DrawAddAction
import helpers.DrawDeleteAction
import helpers.DrawEditAction
import helpers.EditorAction
import helpers.StickerAddAction
import helpers.StickerDeleteAction
import helpers.StickerEditAction
import helpers.TextAddAction
import helpers.TextDeleteAction
import helpers.TextEditAction
import helpers.VideoDeleteAction
import helpers.VideoEditAction
import helpers.VideoReplaceAction
import app.gallery.host.OnceValue
import music.MusicEditorState
import app.effects.model.BlurEffect
import app.effects.model.DrawEffect
import app.effects.model.StickerEffect
import app.effects.model.TextEffect
import result.ValueState
import effect.timeline.TimelineEffect
import effect.timeline.VisualTimedEffect
import tools.ToolCheckItem1
import tools.ToolCheckItem2
import tools.ToolCheckItem3
import tools.ToolItem1
import tools.ToolItem2
import tools.ToolItem3
import tools.ToolItemBase
import tools.ToolSwatchItem1
import tools.ToolSwatchItem2
import tools.ToolSwatchItem3

/** Maps an incoming value to the state published on [target]; [mode] selects the mapping. */
class ProfileStateHandler(val target: MutableLiveData<Any?>, val mode: Int) : (Any?) -> Unit {

    override fun invoke(input: Any?) {
        when (mode) {
            0 -> {
                if (input is VisualTimedEffect) {
                    // The drawable must be an EffectRendererFactory or the cast throws. Types 0, 1
                    // and 4 each get their own item classes, and any other type publishes nothing,
                    // as does any input that is not a VisualTimedEffect.
                    when ((input.drawable as com.fenriro.sdk.core.effects.EffectRendererFactory).getType()) {
                        0 -> {
                            val primary = ToolItem1(2131232045, 2131952466, 24)
                            val check = ToolCheckItem1(2131231908, 2131952016, 8)
                            // The check and swatch tools are enabled in every branch.
                            check.enabled = true
                            val swatch = ToolSwatchItem1(2131231332, 2131952467, 16)
                            swatch.enabled = true
                            target.setValue(listOf<ToolItemBase>(primary, check, swatch))
                        }
                        1 -> {
                            val primary = ToolItem3(2131232073, 2131952466, 24)
                            val check = ToolCheckItem3(2131231908, 2131952016, 8)
                            check.enabled = true
                            val swatch = ToolSwatchItem3(2131231332, 2131952467, 16)
                            swatch.enabled = true
                            target.setValue(listOf<ToolItemBase>(primary, check, swatch))
                        }
                        4 -> {
                            val primary = ToolItem2(2131232052, 2131952466, 24)
                            val check = ToolCheckItem2(2131231908, 2131952016, 8)
                            check.enabled = true
                            val swatch = ToolSwatchItem2(2131231332, 2131952467, 16)
                            swatch.enabled = true
                            target.setValue(listOf<ToolItemBase>(primary, check, swatch))
                        }
                    }
                }
            }
            1 -> {
                // Example: a null or non-text input gives false, so the list is still published,
                // with add enabled and edit and delete disabled.
                val isText = input is TextEffect
                val add = TextAddAction(2131232065, 2131952452, 4, true)
                val edit = TextEditAction(2131231908, 2131952456, 4, isText)
                edit.enabled = isText
                val delete = TextDeleteAction(isText, 2131231332, 2131952453, 2131099675, 4)
                delete.enabled = isText
                // Every action mode that has all three actions keeps the order add, edit, delete.
                target.setValue(listOf<EditorAction>(add, edit, delete))
            }
            2 -> {
                val isSticker = input is StickerEffect
                val add = StickerAddAction(2131232056, true)
                val edit = StickerEditAction(2131232060, isSticker)
                edit.enabled = isSticker
                val delete = StickerDeleteAction(isSticker, 2131231332, 2131952453, 2131099675, 3)
                // Sticker actions take fewer constructor arguments than those of the other modes
                // but follow the same enabling rule.
                delete.enabled = isSticker
                target.setValue(listOf<EditorAction>(add, edit, delete))
            }
            3 -> {
                // A null input counts as not a clip. Any other input must be a TimelineEffect or
                // the cast throws, and a0 then decides.
                val isClip = if (input != null) {
                    com.google.android.gms.internal.measurement.x1_2.a0(input as TimelineEffect)
                } else {
                    false
                }
                val add = ClipAddAction(2131232040, 2131951787, 0, true)
                val edit = ClipEditAction(2131232067, 2131951789, 0, isClip)
                edit.enabled = isClip
                val delete = ClipDeleteAction(isClip, 2131231332, 2131951788, 2131099675, 0)
                delete.enabled = isClip
                target.setValue(listOf<EditorAction>(add, edit, delete))
            }
            4 -> {
                val isBlur = input is BlurEffect
                // Blur has no edit action, so only two actions are published.
                val add = BlurAddAction(true, 2131232048, 2131952466, 2131100702, 1)
                val delete = BlurDeleteAction(isBlur, 2131231332, 2131952467, 2131099675, 1)
                delete.enabled = isBlur
                target.setValue(listOf<EditorAction>(add, delete))
            }
            5 -> {
                val isDraw = input is DrawEffect
                val add = DrawAddAction(2131232068, 2131952466, 5, true)
                val edit = DrawEditAction(2131232067, 2131952468, 5, isDraw)
                edit.enabled = isDraw
                val delete = DrawDeleteAction(isDraw, 2131231332, 2131952467, 2131099675, 5)
                delete.enabled = isDraw
                target.setValue(listOf<EditorAction>(add, edit, delete))
            }
            6 -> {
                val edit = VideoEditAction(2131231930, 2131951916, 6, false)
                // The edit action is enabled regardless of the input.
                edit.enabled = true
                val replace = VideoReplaceAction(2131231356, 2131951929, 6, false)
                // Any non-null input, of any type, enables delete.
                val hasVideo = input != null
                // No enabled flag is set on replace, so it keeps whatever state its constructor
                // gives it.
                val delete = VideoDeleteAction(hasVideo, 2131231332, 2131951915, 2131099675, 6)
                delete.enabled = hasVideo
                target.setValue(listOf<EditorAction>(edit, replace, delete))
            }
            // Modes 7, 8, 10 and 11 and any mode not listed publish the input as it is, null
            // included.
            7 -> target.setValue(input)
            8 -> target.setValue(input)
            9 -> {
                val effect = input as EditorMusicEffect?
                if (effect != null) {
                    // The state carries the fade effect, the duration in milliseconds and the
                    // volume of the music effect.
                    target.setValue(MusicEditorState(effect.fadeEffect, effect.effectDurationMs, effect.volume))
                }
            }
            10 -> target.setValue(input)
            11 -> target.setValue(input)
            12 -> {
                // Only ValueState inputs are published, each wrapped in a new OnceValue, and
                // anything else is dropped.
                if (input is ValueState) {
                    target.setValue(OnceValue(input.value))
                }
            }
            else -> target.setValue(input)
        }
    }
}

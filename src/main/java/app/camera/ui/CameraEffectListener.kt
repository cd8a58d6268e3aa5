/*
 * Reacts to the camera screen's effect picker by applying, clearing or downloading color filters
 * (type id 1000) and masks (type id 1001) through the fragment's view model. add branches twice on
 * effect.b: it first starts or undoes the effect and logs mask analytics, then records the last
 * color or mask on the matching handler and reapplies or removes it. remove drops any mask, stores
 * the effect as the last one and starts its download at most once per name.
 */
package app.camera.ui

import android.net.Uri
import android.util.Log
import androidx.lifecycle.viewModelScope
import app.camera.callbacks.CheckableEffectCallback
import app.camera.ui2.WeathermanCallback
import app.editor2.AddEffect
import app.gallery.host.EffectListener
import app.hardware.DispatcherHolder
import app.util4.SdkLog
import app.utils.LogConfig
import com.fenriro.sdk.core.effects.g_2
import kotlinx.coroutines.launch

/**
 * This class represents callback which is invoked when user toggles or downloads some
 * effect/mask/color filter on camera screen.
 */
class CameraEffectListener(
    val cameraFragment: CameraFragment
) : EffectListener, CheckableEffectCallback, WeathermanCallback {

    /** The camera screen, under the name the weatherman view's size provider reads. */
    @JvmField
    val fragment: CameraFragment = cameraFragment

    /**
     * Work launched on the io dispatcher runs apart from the synchronous handler updates below, so
     * applyColorEffect or applyMaskEffect may finish before or after applyLastColor or
     * applyLastMask; a typeId other than 1000 or 1001 matches no branch and does nothing.
     */
    override fun add(effect: g_2) {
        val effectName = effect.a.name

        if (!effect.b) {
            val viewModel = cameraFragment.viewModel
            val arEffect = effect.a
            when (arEffect.typeId) {
                // color effect
                1000 -> {
                    viewModel.sendEvent(AddEffect("color"))
                    viewModel.viewModelScope.launch(DispatcherHolder.dispatchers.io) {
                        viewModel.applyColorEffect(arEffect)
                    }
                }
                // mask effect
                1001 -> viewModel.viewModelScope.launch(DispatcherHolder.dispatchers.io) {
                    viewModel.applyMaskEffect(arEffect)
                }
            }
            if (effectName.isNotEmpty() && effect.a.typeId == 1001) {
                cameraFragment.viewModel.logEvent("mask_applied", effectName)
            }
        } else {
            // When effect.b is true, the undo step follows the type the overlay view currently
            // shows, not the incoming type, while mask_canceled still keys on the incoming type.
            val effectTypeId = cameraFragment.binding.cameraOverlayView.effectTypeId
            if (effectTypeId == 1000) {
                val viewModel = cameraFragment.viewModel
                viewModel.viewModelScope.launch(DispatcherHolder.dispatchers.io) {
                    viewModel.resetColorEffect()
                }
            } else if (effectTypeId == 1001) {
                cameraFragment.viewModel.removeMask()
            }
            if (effect.a.typeId == 1001) {
                cameraFragment.viewModel.logEvent("mask_canceled", effectName)
            }
        }

        when (effect.a.typeId) {
            1000 -> {
                val colorEffectHandler = cameraFragment.viewModel.colorEffectHandler
                // For a cancelled color filter the handler's empty effect replaces the stored one
                // before applyLastColor runs.
                colorEffectHandler.lastColorEffect =
                    if (!effect.b) effect.a else colorEffectHandler.emptyEffect()
                colorEffectHandler.applyLastColor()
            }
            1001 -> {
                val arEffectHandler = cameraFragment.viewModel.arEffectHandler
                val message = "Toggle last mask effect = $effect"
                Log.d("CameraAREffectHandler", message)
                // Debug lines always reach Logcat but reach SdkLog only while LogConfig.logger is
                // set.
                if (LogConfig.logger != null) {
                    SdkLog.log("CameraAREffectHandler", message)
                }
                // Read before lastMaskEffect is overwritten, so the block below can log the old
                // mask's cancellation and strip it when the new effect's uri parses to Uri.EMPTY.
                val lastMaskName = arEffectHandler.lastMaskEffect.name
                val arEffect = effect.a
                if (!effect.b) {
                    arEffectHandler.lastMaskEffect = arEffect
                    arEffectHandler.applyLastMask()
                } else {
                    arEffectHandler.lastMaskEffect = arEffectHandler.emptyEffect()
                    if (arEffectHandler.isMaskApplied) {
                        arEffectHandler.removeAppliedMask()
                    }
                }
                // the previous mask is canceled when an empty effect is selected
                if (lastMaskName.isNotEmpty() && Uri.parse(arEffect.uri) == Uri.EMPTY) {
                    arEffectHandler.logEvent("mask_canceled", lastMaskName, "camera")
                    if (arEffectHandler.isMaskApplied) {
                        arEffectHandler.removeAppliedMask()
                    }
                }
                arEffectHandler.notifyEffectsChanged()
            }
        }
    }

    /**
     * Removes the current mask for either type id, so picking a color filter here also drops an
     * applied mask.
     */
    override fun remove(effect: g_2) {
        effect.d = true
        val viewModel = cameraFragment.viewModel
        viewModel.removeMask()
        val arEffect = effect.a
        when (arEffect.typeId) {
            1000 -> viewModel.colorEffectHandler.lastColorEffect = arEffect
            1001 -> {
                val arEffectHandler = viewModel.arEffectHandler
                val message = "Set last mask effect = $effect"
                Log.d("CameraAREffectHandler", message)
                if (LogConfig.logger != null) {
                    SdkLog.log("CameraAREffectHandler", message)
                }
                arEffectHandler.lastMaskEffect = arEffect
            }
        }

        val arEffectHandler = viewModel.arEffectHandler
        val scope = viewModel.viewModelScope
        val downloadingEffects = arEffectHandler.downloadingEffects
        val message = "Download effect = $effect"
        Log.d("CameraAREffectHandler", message)
        if (LogConfig.logger != null) {
            SdkLog.log("CameraAREffectHandler", message)
        }
        // The name is added before the coroutine starts, so another call for the same name while
        // it stays in downloadingEffects starts no second download and sends no extra
        // notification.
        if (!downloadingEffects.contains(arEffect.name)) {
            downloadingEffects.add(arEffect.name)
            arEffectHandler.notifyEffectsChanged()
            scope.launch {
                arEffectHandler.downloadEffect(effect)
            }
        }
    }

}

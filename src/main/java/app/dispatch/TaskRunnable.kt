/*
 * Runs one of twelve actions chosen by kind, each casting target and payload and passing arg
 * along. Kinds 0 and 4 mark every listener or subscriber that is not done as notified, record arg
 * in its holder and invoke the event; MessageHandler owners 0 and the final branch later collect
 * those flags. Kinds 2 and 3 deliver activity results through a result registry. Kinds 8 and 9
 * start exposure compensation, and the remaining kinds forward arg to scroll, event,
 * capture-session and camera-device callbacks.
 */
package app.dispatch

import android.content.Intent
import android.content.IntentSender
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.os.Bundle
import app.activity.ComponentResultRegistry
import app.activityresult.CallbackEntry
import app.activityresult.ResultCallback
import app.activityresult.ResultRegistry
import app.camera.CameraController
import app.camera.CameraException
import app.camera.util.CaptureSessionHolder
import app.camera2.CameraControlImpl
import app.camera2.DeviceHolder
import app.camera2.ExposureCaptureListener
import app.camera2.ExposureStateHolder
import app.captions.ResultHolder
import app.captions.ResultListener
import app.customtabs.ScrollListener
import app.events.Subscriber
import app.events.SubscriptionCallback
import app.exposure.ExposureHandler
import app.futures.CaptureResultCallback
import app.messaging.Event
import app.messaging.EventReceiver
import app.outcome.ResultBox
import template.editor.TemplateEditorViewModel
import app.util.Checks
import java.io.Serializable
import java.util.concurrent.CopyOnWriteArraySet

class TaskRunnable(val target: Any?, val arg: Int, val payload: Any?, val kind: Int) : Runnable {

    /**
     * Fills the same fields as the primary constructor, with payload taking the second argument
     * and arg the third.
     */
    constructor(target: Any?, payload: Any?, arg: Int, kind: Int) : this(target, arg, payload, kind)

    override fun run() {
        when (kind) {
            0 -> {
                val listeners = target as CopyOnWriteArraySet<ColorOnVideo>
                val event = payload as GarneRexArgs
                for (callback in listeners) {
                    if (!callback.done) {
                        // An arg of -1 records no flag, but the listener is still marked notified
                        // and invoked.
                        if (arg != -1) {
                            callback.holder.add(arg)
                        }
                        callback.notified = true
                        event.invoke(callback.value)
                    }
                }
            }
            1 -> ((target as ResultHolder).listener as ResultListener).onResult(arg, payload)
            2 -> {
                val registry: ResultRegistry = target as ComponentResultRegistry
                val result = (payload as ResultBox).value as Serializable?
                val key = registry.keysByRequestCode.get(arg) as String?
                if (key != null) {
                    val entry = registry.callbacksByKey.get(key) as CallbackEntry?
                    if (entry?.callback == null) {
                        registry.pendingResults.remove(key)
                        registry.parsedResults.put(key, result)
                    } else {
                        val callback = entry.callback as ResultCallback<Any?>
                        // Only deliver to a callback whose launch is still pending.
                        if (registry.launchedKeys.remove(key)) {
                            callback.onResult(result)
                        }
                    }
                }
            }
            3 -> {
                val registry: ResultRegistry = target as ComponentResultRegistry
                // The exception is wrapped as an extra in an Intent with the request action and
                // dispatched under request code arg with result code 0.
                val exception = payload as IntentSender.SendIntentException?
                registry.dispatchResult(
                    arg,
                    0,
                    Intent()
                        .setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                        .putExtra(
                            "androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION",
                            exception,
                        ),
                )
            }

            4 -> {
                val subscribers = target as CopyOnWriteArraySet<Subscriber>
                val event = payload as SubscriptionCallback
                for (subscriber in subscribers) {
                    if (!subscriber.done) {
                        if (arg != -1) {
                            subscriber.holder.add(arg)
                        }
                        subscriber.notified = true
                        event.invoke(subscriber.value)
                    }
                }
            }
            5 -> (target as ScrollListener).onGreatestScrollPercentageIncreased(
                arg,
                payload as Bundle?,
            )

            6 -> (target as EventReceiver).handleViewModel(arg, payload as TemplateEditorViewModel?)
            7 -> (target as EventReceiver).handleEvent(arg, payload as Event?)
            8 -> {
                val cameraController = target as CameraController
                val captureResultCallback = payload as CaptureResultCallback?
                val camera = cameraController.cameraControl as CameraControlImpl
                // An inactive camera resets the exposure index under its lock and fails the
                // callback, which must be non-null here.
                if (!cameraController.isActive) {
                    val state = cameraController.exposureState as ExposureStateHolder
                    synchronized(state.lock) {
                        state.exposureIndex = 0
                    }
                    captureResultCallback!!.setException(CameraException("Camera is not active."))
                } else {
                    // Running tasks are cleared first, so both running fields are null when the
                    // two state checks run.
                    cameraController.clearRunningTasks()
                    Checks.checkState(
                        "mRunningCompleter should be null when starting set a new exposure compensation value",
                        cameraController.runningCompleter as CaptureResultCallback? == null,
                    )
                    Checks.checkState(
                        "mRunningCaptureResultListener should be null when starting set a new exposure compensation value",
                        cameraController.runningListener as ExposureCaptureListener? == null,
                    )
                    // The new listener and its callback become the running pair; the listener is
                    // attached before the session config is updated.
                    val listener = ExposureCaptureListener(arg, captureResultCallback)
                    cameraController.runningListener = listener
                    cameraController.runningCompleter = captureResultCallback
                    camera.addCaptureResultListener(listener)
                    camera.updateSessionConfig()
                }
            }
            9 -> (target as ExposureHandler).submit(arg, payload as CaptureResultCallback?)
            10 -> {
                val holder = target as CaptureSessionHolder
                val session = payload as CameraCaptureSession
                (holder.callback as CameraCaptureSession.CaptureCallback).onCaptureSequenceAborted(
                    session,
                    arg,
                )
            }
            else -> {
                val holder = target as DeviceHolder
                val device = payload as CameraDevice
                (holder.callback as CameraDevice.StateCallback).onError(device, arg)
            }
        }
    }
}

package task.dispatch;

import app.delegate.CameraState;

import app.dispatch.AnimationEndListener;

import app.dispatch.PrireNixPresenter;

import app.action.DeferredAction;

import android.content.ComponentName;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.SearchView$SearchAutoComplete;
import androidx.appcompat.widget.Toolbar;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.ui.PrireNixState;

import gallery2.AudioEncoder;

import java.lang.ref.ReferenceQueue;



import app.media5.PrireNixParser;
import app.media5.BackgroundTask;
import app.media5.CameraMessageTarget;
import app.media5.CameraTaskCoroutine;
import app.media5.CaptionsFragment;
import app.media5.CaptionsResult;
import app.media5.ComponentConfig;
import app.media5.ConnectorTask;
import app.media5.CoverHolder;
import app.media5.DatabaseStore;
import app.media5.DelayedTask;
import app.media5.EnvironmentInfo;
import app.media5.GifRequest;
import app.media5.LifecycleTracker;
import app.media5.NativeSettings;
import app.media5.PlayerHolder;
import app.media5.PopupActionCallback;
import app.media5.PreferenceStore;
import app.media5.RecordMode;
import app.media5.ServiceConnector;
import app.media5.ServiceRequest;
import app.media5.ServiceRequestTask;
import app.media5.SessionComponent;
import app.media5.TriggerRegistrar;
import app.media5.UploadComponent;
import app.media5.UploadTrigger;
import app.media5.WelveFenBinding;
import app.media5.ViewModelStateCallback;

import app.timer.ActivityTimer;

import app.setup.SetupToken;

import app.wrapper.CallbackWrapper;

import app.wakelock.WakeLockHolder;

import app.listener.ListenerRegistration;
import app.listener.TaskListener;

import app.channel.PendingCall;

import app.biometric.FingerprintDialog;

import ffmpeg.session.CommandSession;
import ffmpeg.session.QuerySession;
import ffmpeg.callback.CallbackHolder;
import ffmpeg.util.ExceptionUtils;

import app.cache.ReferenceCleaner;
import app.ref.TrackedReference;

import app.sheet.SettleTask;
import app.drag.DragHelper;

import app.timeline2.TimelineDragCallback;
import app.timeline2.TimelineDragTouchListener;


import app.menu.PanelMenu;

import app.widget.StateDrawableView;

/**
 * One Runnable type for many small jobs. taskType picks the job, and target must be the type that
 * case casts to, or run() throws ClassCastException. Values outside 0 to 27 run the bottom-sheet
 * settle job.
 */
public final class TaskRunnable implements Runnable {
   public final int taskType;
   public final Object target;


   public TaskRunnable(int taskType, Object target) {

      this.taskType = taskType;
      this.target = target;

   }

   /**
    * The flag is ignored; this always builds the type 9 upload-start job.
    */
   public TaskRunnable(UploadTrigger uploadTrigger, boolean flag) {
      this.taskType = 9;
      this.target = uploadTrigger;
   }

   /**
    * The token is ignored; only the holder is kept for the type 13 initialization job.
    */
   public TaskRunnable(CoverHolder coverHolder, SetupToken token) {
      this.taskType = 13;
      this.target = coverHolder;
   }

   @Override
   public final void run() {
      switch (this.taskType) {

         case 27:
            // This case returns only when its thread is interrupted, so it must be the only job on its thread.
            ReferenceCleaner cleaner = (ReferenceCleaner)this.target;
            // Drains the reference queue until the thread is interrupted
            while (true) {
               try {
                  while (true) {
                     cleaner.cleanUp((TrackedReference)((ReferenceQueue)cleaner.queue).remove());
                  }
               } catch (InterruptedException interrupted) {
                  Thread.currentThread().interrupt();
                  return;
               }
            }
         case 26:
            QuerySession querySession = (QuerySession)this.target;
            FFmpegKitConfig.f(querySession);
            CallbackHolder probeCallback = FFmpegKitConfig.k;
            // The global callback is optional. An exception from it is logged and swallowed, so it
            // never leaves this runnable.
            if (probeCallback != null) {
               try {
                  probeCallback.callback.apply(querySession);
               } catch (Exception probeError) {
                  Log.e("ffmpeg-kit", "Exception thrown inside global complete callback." + ExceptionUtils.getStackTraceString(probeError));
               }
            }

            return;
         case 25:
            CommandSession commandSession = (CommandSession)this.target;
            FFmpegKitConfig.e(commandSession);
            CallbackHolder completeCallback = FFmpegKitConfig.j;
            // Same handling as the probe case: callback optional, its exceptions logged and
            // swallowed.
            if (completeCallback != null) {
               try {
                  completeCallback.callback.apply(commandSession);
               } catch (Exception callbackError) {
                  Log.e("ffmpeg-kit", "Exception thrown inside global complete callback." + ExceptionUtils.getStackTraceString(callbackError));
               }
            }

            return;
         case 24:
            FingerprintDialog fingerprintDialog = (FingerprintDialog)this.target;
            Context dialogContext = fingerprintDialog.getContext();
            // Without a context the message string cannot be resolved, so neither the state nor
            // the message is reset.
            if (dialogContext == null) {
               Log.w("FingerprintFragment", "Not resetting the dialog. Context is null.");
            } else {
               fingerprintDialog.dialogState.setState(1);
               fingerprintDialog.dialogState.setMessage(dialogContext.getString(2131952138));
            }

            return;
         case 23:
            ((PendingCall)this.target).result.notImplemented();
            return;
         case 22:
            // dispatch runs while the registration's lock is held, so it must not wait on anything
            // that needs that lock.
            synchronized (((ListenerRegistration)this.target).lock) {
               ((TaskListener)((ListenerRegistration)this.target).listener).dispatch();
            }

            return;
         case 21:
            WakeLockHolder wakeLock = (WakeLockHolder)this.target;
            synchronized (wakeLock.lock) {
               // Forced release on timeout. If one release() leaves the lock still held, the count
               // is set to 1 before forceRelease.
               if (wakeLock.isHeld()) {
                  Log.e("WakeLock", String.valueOf(wakeLock.tag).concat(" ** IS FORCE-RELEASED ON TIMEOUT **"));

                  wakeLock.release();
                  if (wakeLock.isHeld()) {
                     wakeLock.refCount = 1;
                     wakeLock.forceRelease();
                  }
               }

               return;
            }
         case 19:
            TimelineDragTouchListener dragListener = (TimelineDragTouchListener)this.target;
            Handler dragHandler = dragListener.handler;
            MotionEvent dragEvent = dragListener.lastEvent;
            if (dragEvent != null) {
               View dragView = dragListener.view;
               // 2 is MotionEvent.ACTION_MOVE. While the last event is a move, the drag callback
               // repeats every 30 ms with raw screen coordinates, even if the finger holds still.
               if (dragView != null && dragEvent.getActionMasked() == 2) {
                  TimelineDragCallback dragCallback = dragListener.callback;
                  dragEvent.getX();
                  dragEvent.getY();
                  dragCallback.onDrag(dragView, dragEvent.getRawX(), dragEvent.getRawY());
                  // Removing all callbacks first keeps a single repeating drag job on this
                  // handler.
                  dragHandler.removeCallbacksAndMessages((Object)null);
                  dragHandler.postDelayed((Runnable)(new TaskRunnable(19, dragListener)), 30L);
               }
            }

            return;
         case 18:
            Toolbar toolbar = (Toolbar)this.target;

            toolbar.v();

            return;
         case 17:
            SearchView$SearchAutoComplete searchView = (SearchView$SearchAutoComplete)this.target;
            if (searchView.x) {
               ((InputMethodManager)searchView.getContext().getSystemService("input_method")).showSoftInput((View)searchView, 0);
               searchView.x = false;
            }

            return;
         case 16:
            StateDrawableView stateView = (StateDrawableView)this.target;

            // The pending marker is cleared before the refresh, so this run no longer counts as
            // outstanding.
            stateView.pendingRunnable = null;
            stateView.drawableStateChanged();
            return;
         case 15:
            PlayerHolder uploadHolder = (PlayerHolder)((CameraState)this.target).host;

            PlayerHolder.requireNonNull(uploadHolder.uploadScheduler);

            // Fails fast if no upload scheduler is set; the delay is whatever triggerUploadDelay
            // holds now.
            uploadHolder.uploadScheduler.scheduleUpload((Long)NativeSettings.triggerUploadDelay.get(null));
            return;
         case 14:
            PlayerHolder registrarHolder = (PlayerHolder)this.target;

            EnvironmentInfo environmentInfo = registrarHolder.environmentInfo;
            TriggerRegistrar triggerRegistrar = registrarHolder.triggerRegistrar;

            PlayerHolder.requireInitialized(environmentInfo);
            environmentInfo.checkThread();
            // Only eligibility value 1 registers a trigger; any other value just logs a warning.
            if (environmentInfo.getTriggerEligibility() != 1L) {
               CaptionsResult eligibilityLog = registrarHolder.captionsResult;

               PlayerHolder.requireStarted(eligibilityLog);
               eligibilityLog.warningLog.log("registerTrigger called but app not eligible");
            } else {
               PlayerHolder.requireActive(triggerRegistrar);
               triggerRegistrar.checkThread();
               CameraMessageTarget messageTarget = triggerRegistrar.cameraMessageTarget;
               // Any existing message target is cancelled before a new registration starts on its
               // own thread.
               if (messageTarget != null) {
                  messageTarget.cancel();
               }

               PlayerHolder.requireActive(triggerRegistrar);
               new Thread(new RecordMode(triggerRegistrar, 3)).start();
            }

            return;
         case 13:
            CoverHolder coverHolder = (CoverHolder)this.target;

            // Must run on the holder's worker thread. Each component is created, initialized and
            // attached in this order before the holder is marked initialized.
            coverHolder.getWorker().checkThread();
            coverHolder.gifRequest = new GifRequest(coverHolder);
            DatabaseStore newStore = new DatabaseStore(coverHolder);
            newStore.initialize();
            coverHolder.databaseStore = newStore;
            ComponentConfig componentConfig = coverHolder.componentConfig;
            PrireNixParser clippingParser = coverHolder.getPrireNixParser();
            PrireNixPresenter.checkNotNull(componentConfig);
            clippingParser.componentConfig = componentConfig;
            PreferenceStore preferenceStore = new PreferenceStore(coverHolder);
            preferenceStore.initialize();
            coverHolder.preferenceStore = preferenceStore;
            UploadComponent uploadComponent = new UploadComponent(coverHolder);
            uploadComponent.initialize();
            coverHolder.uploadComponent = uploadComponent;
            CameraTaskCoroutine taskCoroutine = new CameraTaskCoroutine(coverHolder, 1);
            taskCoroutine.initialize();
            coverHolder.cameraTaskCoroutine = taskCoroutine;
            SessionComponent sessionComponent = new SessionComponent(coverHolder);
            sessionComponent.initialize();
            coverHolder.sessionComponent = sessionComponent;
            coverHolder.uploadTrigger = new UploadTrigger(coverHolder);
            // A count mismatch is only logged; the holder is still marked initialized and uploads
            // still start.
            if (coverHolder.initializedCount != coverHolder.expectedCount) {
               coverHolder.getCaptionsResult().errorLog.logValues(coverHolder.initializedCount, coverHolder.expectedCount, "Not all upload components initialized");
            }

            coverHolder.initialized.set(true);
            coverHolder.getCaptionsResult().traceLog.log("UploadController is now fully initialized");
            coverHolder.getWorker().checkThread();
            DatabaseStore store = coverHolder.databaseStore;

            CoverHolder.checkRegistered(store);
            store.prepare();
            DatabaseStore checkedStore = coverHolder.databaseStore;

            CoverHolder.checkRegistered(checkedStore);
            checkedStore.checkThread();
            checkedStore.checkInitialized();
            // Stale trigger URIs are pruned only when a database exists and the max age is
            // non-zero, so 0 turns pruning off.
            if (checkedStore.hasDatabase()) {
               WelveFenBinding maxAge = NativeSettings.triggerUriMaxAge;
               if (((Long)maxAge.get(null)).longValue() != 0L) {
                  SQLiteDatabase database = checkedStore.getDatabase();
                  PlayerHolder storeHolder = (PlayerHolder)checkedStore.host;

                  // Deletes rows whose timestamp is more than the max age away from now in either
                  // direction, future-dated rows included. E.g. 86400000 removes rows more than a
                  // day off.
                  int deleted = database.delete("trigger_uris", "abs(timestamp_millis - ?) > cast(? as integer)", new String[]{String.valueOf(System.currentTimeMillis()), String.valueOf(maxAge.get(null))});
                  if (deleted > 0) {
                     CaptionsResult deleteLog = storeHolder.captionsResult;

                     PlayerHolder.requireStarted(deleteLog);
                     deleteLog.traceLog.logValue(deleted, "Deleted stale trigger uris. rowsDeleted");
                  }
               }
            }

            // 0 means no time stored yet; the first run stores the current time and later runs
            // keep it.
            if (coverHolder.preferenceStore.storedTime.get() == 0L) {
               AnimationEndListener storedTime = coverHolder.preferenceStore.storedTime;
               coverHolder.getClock();
               storedTime.set(System.currentTimeMillis());
            }

            coverHolder.startUploads();
            return;
         case 11:
            // The target is a CallbackWrapper around a ViewModelStateCallback. The connector work
            // is posted, not run here.
            ServiceConnector wrappedConnector = ((ViewModelStateCallback)((CallbackWrapper)this.target).callback).connector;
            PopupActionCallback actionCallback = ((PlayerHolder)wrappedConnector.host).popupActionCallback;

            PlayerHolder.requireStarted(actionCallback);
            actionCallback.post(new ConnectorTask(wrappedConnector, 2));
            return;
         case 10:
            ServiceConnector stateConnector = ((ViewModelStateCallback)this.target).connector;
            Context connectorContext = ((PlayerHolder)stateConnector.host).context;
            // Binds the connector to the measurement service by explicit component name.
            ServiceConnector.bindComponent(stateConnector, new ComponentName(connectorContext, "com.google.android.gms.measurement.AppMeasurementService"));
            return;
         case 9:
            ((UploadTrigger)this.target).owner.startUploads();
            return;
         case 7:
            PrireNixState clippingState = (PrireNixState)this.target;
            Window.Callback windowCallback = clippingState.windowCallback;
            Menu panelMenu = clippingState.getMenu();
            PanelMenu suspendedMenu;
            // Updates are suspended only for a PanelMenu, and resumed in finally even if a
            // callback throws.
            if (panelMenu instanceof PanelMenu) {
               suspendedMenu = (PanelMenu)panelMenu;
            } else {
               suspendedMenu = null;
            }

            if (suspendedMenu != null) {
               suspendedMenu.suspendUpdates();
            }

            try {
               panelMenu.clear();
               // If the callback refuses either to create or to prepare the panel, the menu is
               // left empty.
               if (!windowCallback.onCreatePanelMenu(0, panelMenu) || !windowCallback.onPreparePanel(0, (View)null, panelMenu)) {
                  panelMenu.clear();
               }
            } finally {
               if (suspendedMenu != null) {
                  suspendedMenu.resumeUpdates();
               }

            }

            return;
         case 6:
            ((io.sentry.android.replay.capture.b_2)this.target).invoke();
            return;
         case 5:
            ((io.sentry.android.replay.capture.b_2)this.target).invoke();
            return;
         case 4:
            ((io.sentry.android.replay.capture.b_2)this.target).invoke();
            return;
         case 3:
            ((DeferredAction)this.target).invoke();
            return;
         case 2:
            ((io.sentry.android.replay.capture.b_2)this.target).invoke();
            return;
         case 1:
            ((io.sentry.android.replay.capture.b_2)this.target).invoke();
            return;
         case 0:
            AudioEncoder encoder = (AudioEncoder)this.target;
            // The flag is cleared before refresh, so this job no longer counts as scheduled while
            // refresh runs.
            encoder.scheduled = false;
            encoder.refresh();
            return;
         case 12:
            BackgroundTask backgroundTask = (BackgroundTask)this.target;

            LifecycleTracker tracker = (LifecycleTracker)backgroundTask.parent.owner;
            long timestampMillis = backgroundTask.timestampMillis;
            long eventTime = backgroundTask.eventTime;
            tracker.checkThread();

            PlayerHolder trackerHost = (PlayerHolder)tracker.host;
            CaptionsResult backgroundLog = trackerHost.captionsResult;
            Context hostContext = trackerHost.context;
            PlayerHolder.requireStarted(backgroundLog);
            backgroundLog.infoLog.log("Application going to the background");

            CaptionsFragment captionsFragment = trackerHost.captionsFragment;
            PlayerHolder.requireInitialized(captionsFragment);
            captionsFragment.backgroundFlag.set(true);
            tracker.checkThread();
            tracker.backgrounded = true;
            PrireNixParser parser = trackerHost.prireNixParser;
            // Activity time is recorded and its delayed task cancelled only when the parser
            // reports no restriction.
            if (!parser.isRestricted()) {
               ActivityTimer activityTimer = tracker.activityTimer;
               activityTimer.record(eventTime, false, false);
               ((DelayedTask)activityTimer.delayedTask).cancel();
            }

            PlayerHolder.requireStarted(backgroundLog);
            backgroundLog.debugLog.logValue(timestampMillis, "Application backgrounded at: timestamp_millis");
            TriggerRegistrar registrar = trackerHost.triggerRegistrar;
            PlayerHolder.requireActive(registrar);
            registrar.checkThread();
            PlayerHolder registrarHost = (PlayerHolder)registrar.host;
            registrar.checkInitialized();
            ServiceConnector connector = registrarHost.getServiceConnector();
            connector.checkThread();
            connector.checkInitialized();
            // Skipped when the remote service is older than the required version
            versionCheck: {
               if (connector.usesService()) {
                  EnvironmentInfo info = ((PlayerHolder)connector.host).environmentInfo;
                  PlayerHolder.requireInitialized(info);
                  if (info.getServiceVersion() < 242600) {
                     break versionCheck;
                  }
               }

               ServiceConnector requestConnector = registrarHost.getServiceConnector();
               requestConnector.checkThread();
               requestConnector.checkInitialized();
               ServiceRequest request = requestConnector.buildRequest(true);
               requestConnector.runTask(new ServiceRequestTask(requestConnector, request, 1));
            }

            if (parser.isFlagEnabled(null, NativeSettings.sgtmUploadFlag)) {
               EnvironmentInfo environment = trackerHost.environmentInfo;
               PlayerHolder.requireInitialized(environment);
               long latency;
               // Latency is a fixed 1000 ms for allowed packages; for any other package it is read
               // from uploadLatency.
               if (environment.isPackageAllowed(hostContext.getPackageName(), parser.settings)) {
                  latency = 1000L;
               } else {
                  latency = parser.getLongSetting(hostContext.getPackageName(), NativeSettings.uploadLatency);
               }

               PlayerHolder.requireStarted(backgroundLog);
               backgroundLog.traceLog.logValue(latency, "[sgtm] Scheduling batch upload with minimum latency in millis");
               PlayerHolder.requireNonNull(trackerHost.uploadScheduler);
               trackerHost.uploadScheduler.scheduleUpload(latency);
            }

            return;
         default:
            SettleTask settleTask = (SettleTask)this.target;
            // posted is cleared first, so the settle job can be posted again while it runs.
            settleTask.posted = false;
            BottomSheetBehavior sheetBehavior = (BottomSheetBehavior)settleTask.behavior;
            DragHelper dragHelper = sheetBehavior.M;
            if (dragHelper != null && dragHelper.isSettling()) {
               settleTask.settle(settleTask.targetState);
            } else if (sheetBehavior.L == 2) {
               sheetBehavior.I(settleTask.targetState);
            }

            return;

      }
   }
}

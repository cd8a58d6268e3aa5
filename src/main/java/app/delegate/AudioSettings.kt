/*
 * A tagged holder whose constructor fixes an integer type code and a matching payload in value;
 * most interface methods cast value to the class they need, so calling one on an instance built
 * with a different payload throws ClassCastException. The player operations cast this to
 * MediaPlayerImpl or PlayerImpl instead, and most of them follow one order: check the thread,
 * count a pending acknowledgement, build masked playback info locally, post a numbered message to
 * the internal player's handler, then publish the new info through updatePlaybackInfo. The
 * companion decides permission checks from both the manifest's requested list and the runtime
 * grant, and records pending permissions before a request is issued.
 */
package app.delegate

import activity.PermissionRequester
import analytics.ListenerCall
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.MediaCodecInfo
import android.os.Build
import android.os.ParcelUuid
import android.util.Log
import android.util.Pair
import android.view.View
import androidx.fragment.app.k0_2
import androidx.fragment.app.m0_2
import annotations.AnnotationsHolder
import annotations.HasAnnotations
import breadcrumbs.Breadcrumbs
import browser.AudioBrowserCompanion
import checks.Checks
import codec.CodecQueryException
import collect.ImmutableSeq
import com.google.crypto.tink.shaded.protobuf.B_2
import com.google.crypto.tink.shaded.protobuf.a_2
import com.google.crypto.tink.shaded.protobuf.h_2
import compat.SelfPermission
import constants.ClassLiteral
import core.TimeConversions
import download.Downloader
import imaging.ImageUtil
import media.MediaEntry
import media.PlayerControls
import media.TimelineWindow
import mediautil.HandlerWrapper
import mediautil.TimeUtil
import names.DescriptorOwner
import names.Name
import permissions.DrawHistory
import playback.InternalPlayer
import playback.MediaPlayerImpl
import playback.PlaylistSnapshot
import pooling.PooledKey
import receivers.TypedReceiver
import render.Renderer
import requests.ConfigSource
import requests.ReaderWriter
import requests.RequestHandler
import requests.RequestHandlerFactory
import requests.SimpleRequestHandler
import service.MediaSource
import service.Playlist
import service.ServiceContext
import service.ServiceRuntime
import sources.VideoCreationBinding
import storage.ObjectToFileManager
import tracing.LogSink
import types.KotlinType
import util.LogUtils
import util.ResultHandler
import visitors.RequestResult
import visitors.ValueVisitor
import java.security.GeneralSecurityException
import java.util.ArrayDeque
import java.util.Collections
import java.util.Objects

abstract class AudioSettings : HasAnnotations, ValueVisitor, ServiceContext, TypedReceiver, PlayerControls,
    RequestHandlerFactory {

    /**
     * Set once by each constructor: 1 for annotations, 2 for the file manager, 6 for the k0_2
     * operation, 9 for codec capabilities, 11 for the service runtime, 12 for a receiver type, or
     * any code passed in; seekTo treats 0 as the PlayerImpl case.
     */
    @JvmField
    val type: Int

    /**
     * Payload read back through casts whose target class depends on type; it stays mutable after
     * construction.
     */
    @JvmField
    var value: Any? = null

    constructor(type: Int, value: Any?) {
        this.type = type
        this.value = value
    }

    /**
     * The runtime is checked with Checks.notNull before it is stored, since checkThread later
     * casts value to ServiceRuntime and reads its playlist.
     */
    constructor(service: ServiceRuntime) {
        this.type = 11
        Checks.notNull(service)
        this.value = service
    }

    constructor(objectToFileManager: ObjectToFileManager) {
        this.type = 2
        this.value = objectToFileManager
    }

    constructor(annotations: AnnotationsHolder) {
        this.type = 1
        this.value = annotations
    }

    constructor(receiverType: KotlinType) {
        this.type = 12
        this.value = receiverType
    }

    /**
     * Picks a default payload from the code: 5 gets the string list that addItem and flushStrings
     * use, 8 leaves value null, 13 gets the TimelineWindow that clearMediaItems reads, 14 gets the
     * deque for offerBounded, and any other code gets a WindowInfo.
     */
    constructor(type: Int) {
        this.type = type
        when (type) {
            5 -> value = ArrayList<String>()
            8 -> {}
            13 -> value = TimelineWindow()
            14 -> {
                // touches ImageUtil so its statics are initialised before the queue is made
                ImageUtil.charTable
                // The initial capacity of 20 matches the cap that offerBounded enforces.
                value = ArrayDeque<PooledKey>(20)
            }
            else -> value = WindowInfo()
        }
    }

    /**
     * Any RuntimeException from the capabilities query is rethrown as CodecQueryException naming
     * the mime type, and so is the NullPointerException from requireNonNull when the query returns
     * null.
     */
    constructor(info: MediaCodecInfo, mimeType: String) {
        this.type = 9
        try {
            val capabilities = info.getCapabilitiesForType(mimeType)
            Objects.requireNonNull(capabilities)
            value = capabilities
        } catch (e: RuntimeException) {
            throw CodecQueryException("Unable to get CodecCapabilities for mime: $mimeType", e)
        }
    }

    constructor(operation: k0_2) {
        this.type = 6
        this.value = operation
    }

    override fun getAnnotations(): AnnotationsHolder {
        return value as AnnotationsHolder
    }

    override fun getType(): KotlinType {
        return value as KotlinType
    }

    override fun getMediaItem(): Playlist {
        throw NullPointerException()
    }

    override fun getRequestHandler(packetBuffer: DescriptorOwner): RequestResult? {
        return null
    }

    override fun getRenderer(): Renderer {
        throw NullPointerException()
    }

    override fun getSource(): MediaSource {
        throw NullPointerException()
    }

    override fun getConfig(): AudioBrowserCompanion {
        throw NullPointerException()
    }

    override fun getContext(): Context {
        throw NullPointerException()
    }

    /**
     * The handler gets the constant 2 and value cast to ConfigSource, so this needs an instance
     * whose payload implements ConfigSource.
     */
    override fun createRequestHandler(writer: ReaderWriter): RequestHandler {
        return SimpleRequestHandler(2, value as ConfigSource)
    }

    override fun onDataReady(
        packetBuffer: DescriptorOwner,
        descriptor: Name
    ) {
    }

    override fun onChanged(descriptor: ClassLiteral) {
    }

    /**
     * Items that are not strings are dropped without error; value must be the list made by the
     * type 5 constructor.
     */
    override fun addItem(item: Any?) {
        if (item is String) {
            @Suppress("UNCHECKED_CAST")
            (value as ArrayList<String>).add(item)
        }
    }

    /**
     * @return Whether the player is playing: the playback state is ready, play-when-ready is set and playback
     * is not suppressed.
     */
    open fun isReadyToPlay(): Boolean {
        val player = this as MediaPlayerImpl
        // verifyThread runs again before each read of playbackInfo.
        player.verifyThread()
        if (player.playbackInfo.playbackState == 3 && player.getPlayWhenReady()) {
            player.verifyThread()
            if (player.playbackInfo.suppressionReason == 0) {
                return true
            }
        }
        return false
    }

    /**
     * Derives the view's current state: a VISIBLE view with alpha 0 counts as INVISIBLE, and a
     * null view gives null. The result is true when that state equals operation.a, or when neither
     * is VISIBLE. Example: current GONE with INVISIBLE in operation.a gives true; current VISIBLE
     * with GONE gives false; a null view with VISIBLE in operation.a gives false.
     */
    open fun isOperationVisible(): Boolean {
        val operation = value as k0_2
        val visible = m0_2.VISIBLE
        val currentVisibleState: m0_2?
        val view = operation.c.m0
        currentVisibleState = if (view != null) {
            if (view.visibility == View.VISIBLE && view.alpha == 0f) {
                m0_2.INVISIBLE
            } else when (view.visibility) {
                View.VISIBLE -> visible
                View.INVISIBLE -> m0_2.INVISIBLE
                View.GONE -> m0_2.GONE
                else -> throw IllegalArgumentException(
                    "Unknown visibility " + view.visibility
                )
            }
        } else {
            null
        }
        val finalState = operation.a
        // If neither the current or final View state is visible we don't need to worry about the animation
        return currentVisibleState === finalState || (currentVisibleState !== visible && finalState !== visible)
    }

    open fun getExtras(): Map<*, *> {
        return Collections.EMPTY_MAP
    }

    /**
     * The list is not cleared, so a second flush passes the same strings again along with any
     * added since.
     */
    override fun flushStrings() {
        @Suppress("UNCHECKED_CAST")
        handleStrings((value as ArrayList<String>).toTypedArray())
    }

    /**
     * Once 20 keys are held, further keys are discarded rather than replacing older ones.
     */
    open fun offerBounded(key: PooledKey) {
        @Suppress("UNCHECKED_CAST")
        val deque = value as ArrayDeque<Any>
        if (deque.size < 20) {
            deque.offer(key)
        }
    }

    open fun presentLimited(permissionsUtils: DrawHistory, context: Application, action: Int, resultHandler: ResultHandler) {
        val simpleName = javaClass.simpleName
        LogUtils.info("[$simpleName] presentLimited is not implemented")
        // The handler still gets a null result, so callers waiting on it are not left hanging.
        resultHandler.sendResult(null)
    }

    abstract fun createFileHelper(audioService: Context): VideoCreationBinding

    abstract fun isAvailable(audioService: Context): Boolean

    abstract fun presentPermissionDialog(drawHistory: DrawHistory, context: Context, i: Int, forceShow: Boolean)

    companion object {

        @JvmStatic
        fun hasPermission(context: Context, permission: String): Boolean {
            // Both conditions must hold, so a permission granted at runtime but absent from the
            // manifest's requested list counts as missing.
            return isPermissionRequested(context, permission) && isPermissionGranted(context, permission)
        }

        @JvmStatic
        fun isPermissionGranted(context: Context, permission: String): Boolean {
            return SelfPermission.check(context, permission) == PackageManager.PERMISSION_GRANTED
        }

        @JvmStatic
        fun isPermissionRequested(context: Context, permission: String): Boolean {
            val applicationInfo = context.applicationInfo
            // On API 33 and above the flags come from A_2.a(); below that GET_PERMISSIONS is
            // passed.
            val info = if (Build.VERSION.SDK_INT >= 33) {
                context.packageManager.getPackageInfo(
                    applicationInfo.packageName,
                    io.sentry.android.core.A_2.a()
                )
            } else {
                context.packageManager.getPackageInfo(
                    applicationInfo.packageName,
                    PackageManager.GET_PERMISSIONS
                )
            }
            val requestedPermissions = info.requestedPermissions
            // requestedPermissions is null when the package declares none, which gives false.
            return requestedPermissions != null && requestedPermissions.contains(permission)
        }

        @JvmStatic
        fun requestPermission(permissionsUtils: DrawHistory, permission: ArrayList<String>, requestCode: Int) {
            // Throws NullPointerException with a message when there is no activity, before any
            // pending state is touched.
            val activity = permissionsUtils.activity as Activity?
                ?: throw NullPointerException("Activity for the permission request is not exist.")
            val pending = permissionsUtils.pendingPermissions
            // The pending list is replaced, not appended to, so it always holds exactly the
            // permissions of the latest request.
            pending.clear()
            pending.addAll(permission)
            PermissionRequester.request(activity, permission.toTypedArray(), requestCode)
            LogUtils.info("requestPermission: $permission for code $requestCode")
        }

        @JvmStatic
        fun requestWithDefaultCode(permissionsUtils: DrawHistory, permission: ArrayList<String>) {
            // Uses the fixed request code 3001.
            requestPermission(permissionsUtils, permission, 3001)
        }
    }

    abstract fun transformProto(m: a_2): a_2

    @Throws(B_2::class)
    abstract fun parseFrom(m: h_2): a_2

    abstract fun handleStrings(strings: Array<String>)

    abstract fun createDownloader(application: Application, maxConcurrent: Int): Downloader

    abstract fun getCurrentEntry(): MediaEntry

    @Throws(GeneralSecurityException::class)
    abstract fun validateProto(m: a_2)

    abstract fun seekToItem(positionMs: Long, itemIndex: Int)

    open fun clearMediaItems() {
        val player = this as MediaPlayerImpl
        player.verifyThread()
        val holders = player.mediaSourceHolders
        val size = holders.size
        // Math.min against Int.MAX_VALUE always returns size, so count equals the holder count and
        // the loop below removes every holder.
        val count = Math.min(Int.MAX_VALUE, size)
        if (size > 0 && count != 0) {
            val oldInfo = player.playbackInfo
            val oldIndex = player.currentWindowIndex(oldInfo)
            val oldPosition = player.contentPosition(oldInfo)
            val oldTimeline = oldInfo.timeline
            val oldSize = holders.size
            // Counted as pending before any state changes, in the same way as seekTo and
            // setPlaybackSpeed.
            player.pendingOperationAcks++
            for (i in count - 1 downTo 0) {
                holders.removeAt(i)
            }
            player.shuffleOrder = player.shuffleOrder.cloneAndRemove(0, count)
            val newTimeline = PlaylistSnapshot(holders, player.shuffleOrder)
            var position: Pair<*, *>
            if (!oldTimeline.isEmpty() && !newTimeline.isEmpty()) {
                position = oldTimeline.periodPosition(
                    player.value as TimelineWindow,
                    player.period,
                    oldIndex,
                    TimeUtil.msToUs(oldPosition)
                )
                val periodUid = position.first
                // When the old period no longer exists in the new timeline, playback moves to the
                // window resolved after it, at that window's default position; if none is found,
                // the index becomes -1 with the sentinel position -9223372036854775807L.
                if (newTimeline.indexOfPeriod(periodUid) == -1) {
                    val window = player.value as TimelineWindow
                    val repeatMode = player.repeatMode
                    val newIndex = InternalPlayer.resolveSubsequentWindowIndex(
                        window, player.period, repeatMode, false, periodUid, oldTimeline, newTimeline
                    )
                    position = if (newIndex != -1) {
                        val newWindow = player.value as TimelineWindow
                        newTimeline.getWindow(newIndex, newWindow, 0L)
                        player.resolvePeriodPosition(newTimeline, newIndex, TimeUtil.usToMs(newWindow.defaultPositionUs))
                    } else {
                        player.resolvePeriodPosition(newTimeline, -1, -9223372036854775807L)
                    }
                }
            } else {
                // Going from a non-empty to an empty timeline resets the index to -1 and the
                // position to the sentinel; otherwise the old index and position are kept.
                val becameEmpty = !oldTimeline.isEmpty() && newTimeline.isEmpty()
                position = player.resolvePeriodPosition(
                    newTimeline,
                    if (becameEmpty) -1 else oldIndex,
                    if (becameEmpty) -9223372036854775807L else oldPosition
                )
            }
            var newInfo = player.maskTimeline(oldInfo, newTimeline, position)
            val state = newInfo.playbackState
            // The state becomes 4 only when it is neither 1 nor 4, every item was removed and the
            // old index is outside the new timeline. Example: three items, old index 1, zero
            // windows left gives 1 >= 0, so the state becomes 4.
            if (state != 1 && state != 4 && count > 0 && count == oldSize && oldIndex >= newInfo.timeline.windowCount()) {
                newInfo = MediaPlayerImpl.withPlaybackState(newInfo, 4)
            }
            val shuffleOrder = player.shuffleOrder
            val handler = player.internalPlayer.handler
            val message = HandlerWrapper.obtainPooled()
            // Message 20 carries the removed range as arg1 0 and arg2 count, plus the updated
            // shuffle order.
            message.message = handler.androidHandler.obtainMessage(20, 0, count, shuffleOrder)
            message.sendToTarget()
            player.updatePlaybackInfo(
                newInfo,
                0,
                !newInfo.periodId.periodUid.equals(player.playbackInfo.periodId.periodUid),
                4,
                player.currentPositionUs(newInfo),
                -1
            )
        }
    }

    open fun handlePermissionResult(
        permissionsUtils: DrawHistory,
        context: Context,
        permissions: Array<String>,
        grantResults: IntArray,
        needToRequestPermissionsList: ArrayList<String>,
        deniedPermissionsList: ArrayList<String>,
        grantedPermissionsList: ArrayList<String>,
        requestCode: Int
    ) {
        // Subclasses must override this; the base version always throws.
        throw UnsupportedOperationException("handlePermissionResult is not implemented, please implement it in your delegate.")
    }

    open fun havePermissions(context: Context, vararg permission: String): Boolean {
        // With no permissions passed, all returns true.
        val result = permission.all { hasPermission(context, it) }
        val simpleName = javaClass.simpleName
        LogUtils.info("[" + simpleName + "] havePermissions: " + permission.toList() + ", result: " + result)
        return result
    }

    open fun seekTo(positionMs: Long) {
        // Only type 0 runs the inline seek on PlayerImpl; every other type delegates to seekToItem
        // with MediaPlayerImpl's current item index.
        when (type) {
            0 -> {
                val player = this as PlayerImpl
                val itemIndex = player.currentItemIndex()
                player.verifyThread()
                val collector = player.analytics
                // The seeking flag makes the seek-started event fire once until analytics clears
                // it, even across repeated seeks.
                if (!collector.seeking) {
                    val eventTime = collector.currentEventTime()
                    collector.seeking = true
                    collector.sendEvent(eventTime, -1, ListenerCall(2))
                }
                val timeline = player.playbackInfo.timeline
                // A negative index always fails; an index at or beyond the window count fails only
                // when the timeline is non-empty, so an empty timeline accepts any non-negative
                // index.
                if (itemIndex < 0 || !timeline.isEmpty() && itemIndex >= timeline.windowCount()) {
                    throw IllegalSeekException()
                }
                player.pendingOperationAcks++
                if (player.isPlayingAd()) {
                    Log.w("ExoPlayerImpl", "seekTo ignored because an ad is playing")
                    // The seek is dropped, but an update with one pending acknowledgement is
                    // posted, which matches the count raised just above.
                    val update = PlaybackInfoUpdate(player.playbackInfo)
                    update.incrementPendingAcks(1)
                    val owner = player.infoUpdateListener.player
                    val eventHandler = owner.eventHandler
                    eventHandler.handler.post { owner.handlePlaybackInfo(update) }
                } else {
                    player.verifyThread()
                    // A player in state 1 stays in 1; any other state becomes 2 while the seek is
                    // carried out.
                    val newState = if (player.playbackInfo.playbackState != 1) 2 else 1
                    val oldIndex = player.currentItemIndex()
                    val newInfo = player.maskTimeline(
                        player.playbackInfo.withPlaybackState(newState),
                        timeline,
                        player.resolvePeriodPosition(timeline, itemIndex, positionMs)
                    )
                    val positionUs = TimeConversions.msToUs(positionMs)
                    // Message 3 carries the target in microseconds, while the masked info is built
                    // from the millisecond position.
                    player.internalPlayer.handler.obtainMessage(3, SeekTarget(timeline, itemIndex, positionUs)).sendToTarget()
                    player.updatePlaybackInfo(newInfo, 0, 1, true, true, 1, player.currentPositionUs(newInfo), oldIndex)
                }
            }
            else -> seekToItem(positionMs, (this as MediaPlayerImpl).currentItemIndex())
        }
    }

    open fun setEntry(entry: MediaEntry) {
        // The entry is wrapped in a one-element sequence, so the loop creates exactly one source,
        // and setMediaSources is called with true.
        val entries = ImmutableSeq.of(entry)
        val player = this as MediaPlayerImpl
        player.verifyThread()
        val mediaSources = ArrayList<Any?>()
        for (i in 0 until entries.length) {
            val item = entries.get(i) as MediaEntry
            mediaSources.add(player.sourceFactory.createSource(item))
        }
        player.setMediaSources(mediaSources, true)
    }

    open fun setPlaybackSpeed(speed: Float) {
        val player = this as PlayerImpl
        player.verifyThread()
        val current = player.playbackInfo.speed
        // Only the speed changes; the current pitch is carried over.
        val newSpeed = PlaybackSpeed(speed, current.pitch)
        player.verifyThread()
        // Returns early when the speed is unchanged, so no message is sent and no acknowledgement
        // is counted.
        if (player.playbackInfo.speed == newSpeed) {
            return
        }
        val newInfo = player.playbackInfo.withSpeed(newSpeed)
        player.pendingOperationAcks++
        player.internalPlayer.handler.obtainMessage(4, newSpeed).sendToTarget()
        player.updatePlaybackInfo(newInfo, 0, 1, false, false, 5, -9223372036854775807L, -1)
    }

    open fun checkThread() {
        // value must be the ServiceRuntime from the type 11 constructor, and checkInitialized runs
        // on its playlist before the playlist's own thread check.
        val playlist = (value as ServiceRuntime).playlist
        ServiceRuntime.checkInitialized(playlist)
        playlist.checkThread()
    }
}

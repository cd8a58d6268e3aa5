/*
 * Collects static helpers on the companion object and declares an abstract set of callbacks for
 * subclasses to implement. The JSON getters, the flash check and the ID3 and seek-table readers
 * turn bad or missing input into null, false or empty results and log it instead of throwing.
 * Member override resolution delegates to OverrideResolver, with an OverrideCollector filling an
 * insertion-ordered set. The only shared mutable state is the volatile cachedValue and the
 * tryHiddenSuppressLayout flag, which suppressLayout clears once and never sets back. Other
 * helpers handle view elevation, message channels, dependency lookup, type-parameter chains, media
 * types and reflection.
 */
package app.media.util

import android.app.Application
import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.EditText
import androidx.camera.camera2.internal.compat.quirk.FlashAvailabilityBufferUnderflowQuirk
import androidx.datastore.preferences.protobuf.InvalidProtocolBufferException
import cameracompat.CharacteristicsCompat
import camerainfo.CharacteristicsImpl
import channels.MessageChannel
import collectionutils.CompactSet
import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import common.CommonUtils
import common.CrashReporter
import corners.CornerShape
import descriptors.CallableDecl
import descriptors.CapturedTypeParameterDecl
import descriptors.ClassDecl
import descriptors.ConstructorDecl
import descriptors.DeclarationDecl
import descriptors.GenericClassifierDecl
import descriptors.TypeParameterDecl
import di.DependencyScope
import diagnostics.OverrideErrorReporter
import errortypes.ErrorTypes
import extractor.PeekableInput
import extractor.SeekPointTable
import failures.ResolutionException
import futures.AtomicFuture
import futures.FutureListener
import futures.FutureWaiter
import id3.Id3TagDecoder
import innertypes.InnerTypeChain
import javaclasses.JavaClassDecl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import mediatypes.ContentType
import members.FunctionDeclImpl
import members.ValueParam
import messaging.MessageTransport
import metadata.TagMetadata
import naming.MemberName
import org.json.JSONException
import org.json.JSONObject
import overrides.DescriptorChecks
import overrides.OverrideResolver
import parsing.ByteParser
import pigeon.InstanceManager
import pigeon.InstanceManagerApi
import quirks.QuirkRegistry
import reporting.ReportLog
import resolution.OverrideCollector
import rtp.RtpSource
import shape.CutCorner
import shape.ElevatedShapeDrawable
import shape.RoundedCorner
import statecallbacks.ComboStateCallback
import statecallbacks.NoOpStateCallback
import transitions.LayoutSuppressor
import types.TypeRef
import viewcompat.ElevationCompat
import java.io.EOFException
import java.nio.BufferUnderflowException
import java.util.AbstractCollection
import java.util.Collections
import java.util.LinkedList
import java.util.Locale
import kotlin.coroutines.resume

/**
 * Subclasses supply drag callbacks, compare-and-set hooks over AtomicFuture and FutureWaiter, and
 * UTF-8 encoding and decoding; only getDragRange, getDefaultRange and onViewCaptured have defaults
 * here.
 */
abstract class AppUtils {

    companion object {

        @JvmField
        @Volatile
        var cachedValue: CachedValue? = null

        // Cleared once the hidden pre-API 29 suppressLayout turns out to be missing
        @JvmField
        var tryHiddenSuppressLayout = true

        /**
         * JSONObject.getLong throws JSONException when the key is absent or its value can't be
         * read as a long, and both cases become null with the same "not exist" message. The
         * warning always goes to Log, and it goes to ReportLog only when a CrashReporter instance
         * exists.
         */
        @JvmStatic
        fun getLongOrNull(obj: JSONObject, key: String): Long? = try {
            obj.getLong(key)
        } catch (e: JSONException) {
            val message = "Key: $key not exist"
            Log.w("JsonEx", message, null)
            if (CrashReporter.instance != null) {
                ReportLog.log("JsonEx", message)
            }
            null
        }

        /**
         * This works like getLongOrNull, so a key whose value is not a JSON object also yields
         * null and is logged as missing.
         */
        @JvmStatic
        fun getJsonObjectOrNull(obj: JSONObject, key: String): JSONObject? = try {
            obj.getJSONObject(key)
        } catch (e: JSONException) {
            val message = "Key: $key not exist"
            Log.w("JsonEx", message, null)
            if (CrashReporter.instance != null) {
                ReportLog.log("JsonEx", message)
            }
            null
        }

        @JvmStatic
        fun getStringOrNull(obj: JSONObject, key: String): String? = try {
            // A literal "null" string counts as missing
            obj.getString(key).takeIf { it != "null" }
        } catch (e: JSONException) {
            // This is the same log-and-report path as the other JSON getters; callers only ever
            // see null.
            val message = "Key: $key not exist"
            Log.w("JsonEx", message, null)
            if (CrashReporter.instance != null) {
                ReportLog.log("JsonEx", message)
            }
            null
        }

        /**
         * Returns true only when the key is present and true; a missing key, a null value or a
         * BufferUnderflowException all give false. The impl must be a CharacteristicsImpl,
         * otherwise the cast throws a ClassCastException that is not caught here.
         */
        @JvmStatic
        fun isFlashAvailable(characteristics: CharacteristicsCompat): Boolean {
            var flashAvailable: Boolean?
            try {
                flashAvailable = (characteristics.impl as CharacteristicsImpl)
                    .get(CameraCharacteristics.FLASH_INFO_AVAILABLE) as Boolean?
            } catch (e: BufferUnderflowException) {
                // A registered FlashAvailabilityBufferUnderflowQuirk marks the exception as
                // expected for this device, so it is logged at debug level; on any other device it
                // is logged as an error along with the exception.
                if (QuirkRegistry.quirks.get(FlashAvailabilityBufferUnderflowQuirk::class.java) != null) {
                    CommonUtils.debug(
                        "FlashAvailability",
                        String.format(
                            "Device is known to throw an exception while checking flash availability. Flash is not available. [Manufacturer: %s, Model: %s, API Level: %d].",
                            Build.MANUFACTURER, Build.MODEL, Build.VERSION.SDK_INT
                        )
                    )
                } else {
                    CommonUtils.error(
                        "FlashAvailability",
                        String.format(
                            "Exception thrown while checking for flash availability on device not known to throw exceptions during this check. Please file an issue at https://issuetracker.google.com/issues/new?component=618491&template=1257717 with this error message [Manufacturer: %s, Model: %s, API Level: %d].\nFlash is not available.",
                            Build.MANUFACTURER, Build.MODEL, Build.VERSION.SDK_INT
                        ),
                        e
                    )
                }
                // Setting false here, rather than leaving null, stops the missing-key warning
                // below from firing for the exception case.
                flashAvailable = false
            }
            if (flashAvailable == null) {
                CommonUtils.warn(
                    "FlashAvailability",
                    "Characteristics did not contain key FLASH_INFO_AVAILABLE. Flash is not available."
                )
            }
            return flashAvailable ?: false
        }

        /**
         * Runs function on the IO dispatcher and then resumes in the caller's context with its
         * result; exceptions from function propagate to the caller.
         */
        @JvmStatic
        suspend fun <T> runOnIo(function: suspend () -> T): T =
            withContext(Dispatchers.IO) { function() }

        /**
         * Walks back-to-back ID3 tags from the current peek position and decodes only the first
         * one. It then leaves the peek position just after the last tag. With parseData false, the
         * decoder gets NO_FRAMES_PREDICATE instead of a null predicate.
         */
        @JvmStatic
        fun peekId3Metadata(input: PeekableInput, parseData: Boolean): TagMetadata? {
            val framePredicate = if (parseData) null else Id3TagDecoder.NO_FRAMES_PREDICATE
            val scratch = ByteParser(10)
            var metadata: TagMetadata? = null
            var peekedId3Bytes = 0
            while (true) {
                try {
                    // Fewer than 10 bytes left means no further header, so the loop ends quietly.
                    input.peekFully(scratch.data, 0, 10)
                } catch (e: EOFException) {
                    break
                }
                scratch.setPosition(0)
                // 4801587 is the "ID3" tag marker
                if (scratch.readUnsignedInt24() != 4801587) {
                    break
                }
                // Skips the two version bytes and the flags byte of the ID3v2 header so that the
                // 4-byte size field comes next.
                scratch.skipBytes(3)
                // Each synchsafe byte carries 7 bits. For example, size bytes 00 00 02 01 give
                // 2*128+1 = 257 frame bytes, so tagLength is 267 with the 10-byte header.
                val framesLength = scratch.readSynchSafeInt()
                val tagLength = framesLength + 10
                if (metadata == null) {
                    // The 10 header bytes already peeked are copied in front of the frame bytes so
                    // that the decoder receives the whole tag. An EOF inside the frames is not
                    // caught and propagates.
                    val id3Data = ByteArray(tagLength)
                    System.arraycopy(scratch.data, 0, id3Data, 0, 10)
                    input.peekFully(id3Data, 10, framesLength)
                    metadata = Id3TagDecoder(framePredicate).decode(id3Data, tagLength)
                } else {
                    // Later tags are only skipped over; they still count toward peekedId3Bytes.
                    input.advancePeekPosition(framesLength)
                }
                peekedId3Bytes += tagLength
            }
            // The reset and then the advance leave the peek position exactly past every tag seen.
            // For example, tags of 267 and 30 bytes leave it at 297.
            input.resetPeekPosition()
            input.advancePeekPosition(peekedId3Bytes)
            // A tag that decodes to zero entries is reported as null, the same as no tag.
            return if (metadata != null && metadata.entries.size != 0) metadata else null
        }

        /**
         * Each seek point takes 18 bytes: an 8-byte sample number, an 8-byte offset and 2 skipped
         * bytes. A length of 54 gives 3 points, and a length of 60 also gives 3, with the extra 6
         * bytes skipped at the end.
         */
        @JvmStatic
        fun readSeekTable(data: ByteParser): SeekPointTable {
            // Skips one header byte before the 24-bit block length.
            data.skipBytes(1)
            val length = data.readUnsignedInt24()
            val seekTableEndPosition = data.position.toLong() + length
            val seekPointCount = length / 18
            var pointSampleNumbers = LongArray(seekPointCount)
            var pointOffsets = LongArray(seekPointCount)
            for (i in 0 until seekPointCount) {
                val sampleNumber = data.readLong()
                // -1 marks a placeholder point; the table ends there
                if (sampleNumber == -1L) {
                    // The arrays are truncated to the i points read so far. A placeholder at i = 1
                    // keeps one point.
                    pointSampleNumbers = pointSampleNumbers.copyOf(i)
                    pointOffsets = pointOffsets.copyOf(i)
                    break
                }
                pointSampleNumbers[i] = sampleNumber
                pointOffsets[i] = data.readLong()
                data.skipBytes(2)
            }
            // Skips whatever the loop left unread so that data ends at the block end. After a
            // placeholder at i = 1 in a 54-byte table, 26 bytes have been read and 28 are skipped.
            data.skipBytes((seekTableEndPosition - data.position).toInt())
            return SeekPointTable(pointSampleNumbers, pointOffsets)
        }

        /**
         * The collector receives errorReporter, result and the static flag, and generateOverrides
         * feeds its output through it. The returned set therefore keeps the order in which members
         * were reported.
         */
        @JvmStatic
        fun resolveOverrides(
            name: MemberName,
            membersFromSupertypes: Collection<*>,
            membersFromCurrent: Collection<*>,
            classDescriptor: ClassDecl,
            errorReporter: OverrideErrorReporter,
            overridingUtil: OverrideResolver,
            isStaticContext: Boolean
        ): LinkedHashSet<Any?> {
            val result = LinkedHashSet<Any?>()
            overridingUtil.generateOverrides(
                name,
                membersFromSupertypes,
                membersFromCurrent,
                classDescriptor,
                OverrideCollector(errorReporter, result, isStaticContext)
            )
            return result
        }

        /**
         * Non-static variant that fixes isStaticContext to false.
         */
        @JvmStatic
        fun resolveOverridesForNonStaticMembers(
            name: MemberName,
            membersFromSupertypes: AbstractCollection<*>,
            membersFromCurrent: Collection<*>,
            classDescriptor: ClassDecl,
            errorReporter: OverrideErrorReporter,
            overridingUtil: OverrideResolver
        ): LinkedHashSet<Any?> =
            resolveOverrides(name, membersFromSupertypes, membersFromCurrent, classDescriptor, errorReporter, overridingUtil, false)

        /**
         * Static variant for Java classes that fixes isStaticContext to true.
         */
        @JvmStatic
        fun resolveOverridesForStaticMembers(
            name: MemberName,
            membersFromSupertypes: Collection<*>,
            membersFromCurrent: AbstractCollection<*>,
            classDescriptor: JavaClassDecl,
            errorReporter: OverrideErrorReporter,
            overridingUtil: OverrideResolver
        ): LinkedHashSet<Any?> =
            resolveOverrides(name, membersFromSupertypes, membersFromCurrent, classDescriptor, errorReporter, overridingUtil, true)

        /**
         * Splits the handles into overridable groups and keeps the most specific member of each
         * group. Members the winner is not more specific than are kept as well, as conflicts.
         */
        @JvmStatic
        fun <H : Any> Collection<H>.selectMostSpecificPerGroup(descriptorByHandle: (H) -> CallableDecl): Collection<H> {
            // With zero or one element there is nothing to compare, and the receiver itself is
            // returned.
            if (size <= 1) {
                return this
            }
            val queue = LinkedList(this)
            val result = CompactSet<H>()
            // The loop ends only because extractOverridableGroup removes the group it builds from
            // the queue.
            while (queue.isNotEmpty()) {
                val nextHandle = queue.first()
                val conflictedHandles = CompactSet<H>()
                val overridableGroup = OverrideResolver.extractOverridableGroup(nextHandle, queue, descriptorByHandle) {
                    conflictedHandles.add(it)
                }
                // A lone member with no conflicts needs no specificity check.
                if (overridableGroup.size == 1 && conflictedHandles.isEmpty()) {
                    result.add(overridableGroup.single())
                    continue
                }
                val mostSpecific = OverrideResolver.selectMostSpecificMember(overridableGroup, descriptorByHandle)
                val mostSpecificDescriptor = descriptorByHandle(mostSpecific)
                for (handle in overridableGroup) {
                    // Any group member that the chosen one does not beat is kept alongside it
                    // rather than dropped.
                    if (!OverrideResolver.isMoreSpecific(mostSpecificDescriptor, descriptorByHandle(handle))) {
                        conflictedHandles.add(handle)
                    }
                }
                if (conflictedHandles.isNotEmpty()) {
                    result.addAll(conflictedHandles)
                }
                result.add(mostSpecific)
            }
            return result
        }

        // Sums the elevation of all view ancestors and pushes it into the drawable when overlays are on
        @JvmStatic
        fun setParentAbsoluteElevation(view: View, drawable: ElevatedShapeDrawable) {
            // Without an enabled overlay provider, the drawable's stored elevation is left as it
            // is.
            val overlay = drawable.state.overlayProvider
            if (overlay != null && overlay.enabled) {
                var parent: ViewParent? = view.parent
                var absoluteElevation = 0f
                // The walk stops at the first parent that is not a View, such as the window root.
                // For example, parents at 2f and 4f give 6f.
                while (parent is View) {
                    absoluteElevation += ElevationCompat.getElevation(parent)
                    parent = parent.parent
                }
                val state = drawable.state
                // updateElevation is called only when the sum actually changed.
                if (state.parentAbsoluteElevation != absoluteElevation) {
                    state.parentAbsoluteElevation = absoluteElevation
                    drawable.updateElevation()
                }
            }
        }

        @JvmStatic
        fun setUpMessageHandlers(binaryMessenger: MessageTransport, instanceManager: InstanceManager?) {
            val codec = InstanceManagerApi.codec
            run {
                val channel = MessageChannel(
                    binaryMessenger,
                    "dev.flutter.pigeon.camera_android_camerax.PigeonInternalInstanceManager.removeStrongReference",
                    codec.value
                )
                if (instanceManager != null) {
                    channel.setMessageHandler { message, reply ->
                        val identifier = (message as List<*>)[0] as Long
                        instanceManager.removeStrongReference(identifier)
                        // A one-element list holding null is the success reply for both
                        // operations.
                        reply.reply(listOf(null))
                    }
                } else {
                    channel.setMessageHandler(null)
                }
            }
            run {
                val channel = MessageChannel(
                    binaryMessenger,
                    "dev.flutter.pigeon.camera_android_camerax.PigeonInternalInstanceManager.clear",
                    codec.value
                )
                if (instanceManager != null) {
                    channel.setMessageHandler { _, reply ->
                        instanceManager.clear()
                        reply.reply(listOf(null))
                    }
                } else {
                    channel.setMessageHandler(null)
                }
            }
        }

        @JvmStatic
        fun EditText.activateInput() {
            isEnabled = true
            setCursorVisible(true)
            requestFocus()
        }

        @JvmStatic
        fun suppressLayout(group: ViewGroup, suppress: Boolean) {
            if (Build.VERSION.SDK_INT >= 29) {
                LayoutSuppressor.suppressLayout(group, suppress)
                return
            }
            // Before API 29 the method is hidden and may be missing
            if (tryHiddenSuppressLayout) {
                try {
                    LayoutSuppressor.suppressLayout(group, suppress)
                } catch (e: NoSuchMethodError) {
                    tryHiddenSuppressLayout = false
                }
            }
        }

        // UTF-8 continuation bytes are 10xxxxxx, i.e. at most -65 as a signed byte
        @JvmStatic
        fun isNotTrailingByte(value: Byte): Boolean = value > -65

        @JvmStatic
        fun DependencyScope.resolveApplication(): Application = try {
            resolve(null, null, Application::class) as Application
        } catch (e: Exception) {
            throw ResolutionException(
                "Can't resolve Application instance. Please use androidContext() function in your KoinApplication configuration.",
                5
            )
        }

        @JvmStatic
        fun DependencyScope.resolveContext(): Context = try {
            resolve(null, null, Context::class) as Context
        } catch (e: Exception) {
            throw ResolutionException(
                "Can't resolve Context instance. Please use androidContext() function in your KoinApplication configuration.",
                5
            )
        }

        // Suspends until the producer's channel is closed, then runs task
        @JvmStatic
        suspend fun collectChannelResilient(builder: ProducerScope<*>, task: () -> Unit) {
            // The coroutine's Job must be the ProducerScope object itself, so calls from a child
            // coroutine or a foreign context fail at once.
            if (currentCoroutineContext()[Job] !== builder) {
                throw IllegalStateException("awaitClose() can only be invoked from the producer context")
            }
            try {
                // invokeOnClose accepts only one handler per channel, so a second registration on
                // the same builder throws IllegalStateException.
                suspendCancellableCoroutine<Unit> { continuation ->
                    builder.invokeOnClose { continuation.resume(Unit) }
                }
            } finally {
                // The finally block runs task both when the channel closes and when the waiting
                // coroutine is cancelled.
                task()
            }
        }

        @JvmStatic
        fun buildInnerTypeChain(type: TypeRef, classifier: GenericClassifierDecl?, index: Int): InnerTypeChain? {
            // A null or error classifier ends the chain. The same happens when the containing
            // declaration is not a GenericClassifierDecl, because the recursive call then receives
            // null.
            if (classifier == null || ErrorTypes.isError(classifier)) {
                return null
            }
            val toIndex = classifier.declaredTypeParameters.size + index
            if (!classifier.isInner) {
                // A count mismatch is only reported; all remaining arguments are still used for
                // the outermost level.
                if (toIndex != type.arguments.size) {
                    DescriptorChecks.onArgumentCountMismatch(classifier)
                }
                return InnerTypeChain(classifier, type.arguments.subList(index, type.arguments.size), null)
            }
            val arguments = type.arguments.subList(index, toIndex)
            return InnerTypeChain(
                classifier,
                arguments,
                buildInnerTypeChain(type, classifier.containingDeclaration as? GenericClassifierDecl, toIndex)
            )
        }

        // Adds the type parameters captured from enclosing functions and the enclosing class
        @JvmStatic
        fun GenericClassifierDecl.computeAllTypeParameters(): List<TypeParameterDecl> {
            val declaredParameters = declaredTypeParameters
            // Only inner classes and classes declared directly inside a callable capture outer
            // parameters.
            if (!isInner && containingDeclaration !is CallableDecl) {
                return declaredParameters
            }
            // drop(1) removes this classifier from the sequence of ancestors.
            val parents = generateSequence(this as DeclarationDecl) { it.containingDeclaration }.drop(1)
            // Function parameters are collected only from the run of callable ancestors nearest to
            // this classifier, and constructors are skipped.
            val parametersFromContainingFunctions = parents
                .takeWhile { it is CallableDecl }
                .filter { it !is ConstructorDecl }
                .flatMap { (it as CallableDecl).typeParameters.asSequence() }
                .toList()
            // This is the nearest enclosing class, which may lie beyond those functions.
            val containingClass = parents.firstOrNull { it is ClassDecl } as ClassDecl?
            val containingClassParameters = containingClass?.typeConstructor?.parameters ?: emptyList()
            if (parametersFromContainingFunctions.isEmpty() && containingClassParameters.isEmpty()) {
                return declaredTypeParameters
            }
            val capturedParameters = (parametersFromContainingFunctions + containingClassParameters).map {
                // Captured parameters are indexed after the declared ones. A local class <X>
                // inside fun <T> in class C<K> yields [X, T', K'].
                CapturedTypeParameterDecl(it, this, declaredParameters.size)
            }
            return declaredParameters + capturedParameters
        }

        @JvmStatic
        fun createComboCallback(callbacks: ArrayList<CameraDevice.StateCallback>): CameraDevice.StateCallback {
            if (callbacks.isEmpty()) {
                return NoOpStateCallback()
            }
            if (callbacks.size == 1) {
                return callbacks[0]
            }
            return ComboStateCallback(callbacks)
        }

        @JvmStatic
        fun createCornerShape(cornerFamily: Int): CornerShape = when (cornerFamily) {
            0 -> RoundedCorner()
            1 -> CutCorner()
            else -> RoundedCorner()
        }

        @JvmStatic
        fun logDebug(tag: String, format: String, arg: Any?) {
            val eff = "TRuntime.$tag"
            if (Log.isLoggable(eff, Log.DEBUG)) Log.d(eff, String.format(format, arg))
        }

        @JvmStatic
        fun logError(tag: String, msg: String, ex: Exception?) {
            val eff = "TRuntime.$tag"
            if (Log.isLoggable(eff, Log.ERROR)) Log.e(eff, msg, ex)
        }

        // Instantiates the settings class named in the JSON: object instance, AspectRatio constructor or no-arg constructor
        @JvmStatic
        fun parseAspectSettings(jsonObject: JSONObject): AspectSettings? = runCatching {
            // A missing class_name, an unknown class and any later failure, such as a bad cast or
            // a missing aspect value, are all caught by runCatching and give null.
            val settingsClass = Class.forName(jsonObject.getString("class_name")).kotlin
            val objectInstance = settingsClass.objectInstance
            if (objectInstance == null) {
                // Picks the first constructor whose only parameter is an AspectRatio, which is
                // then built from the double under "aspect".
                val aspectConstructor = settingsClass.constructors.firstOrNull {
                    it.parameters.singleOrNull()?.type?.classifier == AspectRatio::class
                }
                if (aspectConstructor != null) {
                    aspectConstructor.call(AspectRatio(jsonObject.getDouble("aspect"))) as AspectSettings
                } else {
                    val emptyConstructor = settingsClass.constructors.firstOrNull { it.parameters.isEmpty() }
                    if (emptyConstructor != null) {
                        emptyConstructor.call() as AspectSettings
                    } else {
                        // A class with no matching constructor gives null without an exception.
                        null
                    }
                }
            } else {
                objectInstance as AspectSettings
            }
        }.getOrNull()

        @JvmStatic
        fun EditText.deactivateInput() {
            setCursorVisible(false)
            hint = ""
            clearComposingText()
        }

        @JvmStatic
        fun String.toMediaType(): ContentType {
            val typeSubtype = ContentType.TYPE_SUBTYPE.matcher(this)
            // The type/subtype pattern must match at the very start of the string, otherwise an
            // IllegalArgumentException is thrown.
            if (!typeSubtype.lookingAt()) {
                throw IllegalArgumentException("No subtype found for: \"$this\"")
            }
            // Locale.US keeps lowercasing independent of the device locale.
            val type = typeSubtype.group(1).lowercase(Locale.US)
            // The list holds names and values alternately, so a name is at index 2n and its value
            // at 2n+1.
            val parameterNamesAndValues = ArrayList<String?>()
            val parameter = ContentType.PARAMETER.matcher(this)
            var start = typeSubtype.end()
            while (start < length) {
                parameter.region(start, length)
                if (!parameter.lookingAt()) {
                    throw IllegalArgumentException(
                        "Parameter is not formatted correctly: \"${substring(start)}\" for: \"$this\""
                    )
                }
                val name = parameter.group(1)
                // A match without a name consumes its text and adds nothing to the list.
                if (name == null) {
                    start = parameter.end()
                    continue
                }
                var value = parameter.group(2)
                // When group 2 is null the value comes from group 3. A group-2 value in single
                // quotes loses them only if it is longer than 2 characters, so 'abc' becomes abc
                // while '' stays as it is.
                if (value == null) {
                    value = parameter.group(3)
                } else if (value.startsWith("'") && value.endsWith("'") && value.length > 2) {
                    // Strip single quotes around the value
                    value = value.substring(1, value.length - 1)
                }
                parameterNamesAndValues.add(name)
                parameterNamesAndValues.add(value)
                start = parameter.end()
            }
            return ContentType(this, type, parameterNamesAndValues.toTypedArray())
        }

        @JvmStatic
        fun getAnnotationParameterByName(name: MemberName, annotationClass: ClassDecl): ValueParam? {
            val constructors = annotationClass.constructors
            if (constructors.size != 1) {
                return null
            }
            for (parameter in (constructors.iterator().next() as FunctionDeclImpl).valueParameters) {
                if (parameter.name == name) {
                    return parameter
                }
            }
            return null
        }

        @JvmStatic
        fun getClassName(callback: KeyEvent.Callback?): String? {
            if (callback == null) {
                return null
            }
            // canonicalName is null for anonymous and local classes, so simpleName is used there,
            // and it is an empty string for anonymous classes.
            return callback.javaClass.canonicalName ?: callback.javaClass.simpleName
        }

        // Returns the platform set only if every element is an int[]
        @JvmStatic
        fun loadEmojiConsistencySet(): Set<*> = try {
            // Looks up the platform method by reflection, so any Throwable, such as the class
            // being absent on an older API, gives an empty set.
            val result = Class.forName("android.text.EmojiConsistency")
                .getMethod("getEmojiConsistencySet")
                .invoke(null)
            if (result == null) {
                Collections.EMPTY_SET
            } else {
                val set = result as Set<*>
                // A single element that is not an IntArray causes the whole set to be discarded.
                if (set.all { it is IntArray }) set else Collections.EMPTY_SET
            }
        } catch (e: Throwable) {
            Collections.EMPTY_SET
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun getFloatOrThrow(obj: JSONObject, key: String): Float = obj.getDouble(key).toFloat()

        @JvmStatic
        fun createRtpSource(port: Int): RtpSource =
            RtpSource(Uri.parse("rtp://0.0.0.0:$port"))
    }

    /**
     * The default drag range of 0 applies to every subclass that does not override it, and
     * getDefaultRange also returns 0 by default.
     */
    open fun getDragRange(view: View): Int = 0

    open fun getDefaultRange(): Int = 0

    open fun onViewCaptured(view: View, pointerId: Int) {}

    abstract fun onDragStateChanged(state: Int)

    abstract fun onViewMoved(view: View, left: Int, top: Int)

    abstract fun onViewReleased(view: View, xVelocity: Float, yVelocity: Float)

    abstract fun putNext(waiter: FutureWaiter, next: FutureWaiter)

    abstract fun putThread(waiter: FutureWaiter, thread: Thread)

    abstract fun tryCaptureView(view: View, pointerId: Int): Boolean

    abstract fun casListeners(future: AtomicFuture, expect: FutureListener, update: FutureListener): Boolean

    abstract fun casValue(future: AtomicFuture, expect: Any, update: Any): Boolean

    abstract fun casWaiters(future: AtomicFuture, expect: FutureWaiter, update: FutureWaiter): Boolean

    abstract fun clampHorizontal(view: View, left: Int): Int

    abstract fun clampVertical(view: View, top: Int): Int

    @Throws(InvalidProtocolBufferException::class)
    abstract fun decodeUtf8(bytes: ByteArray, index: Int, size: Int): String

    abstract fun encodeUtf8(offset: Int, length: Int, text: String, out: ByteArray): Int
}

/*
 * Gathers unrelated static helpers in the companion of an abstract class. They cover Kotlin
 * metadata conversions, executor shutdown and submission driven by Sentry options, an MPEG
 * transport-stream clock reader, and numeric conversion and value unwrapping for a variable scope.
 * The rest handles argument checks, Android logging, Parcel and Bundle access, Flutter Pigeon
 * channel registration, WebView provider loading and Java/Kotlin class mapping. The helpers share
 * no state and need no call order; each works only on its parameters and what they reach.
 * unwrapValue and convertMapToHashMap recurse into each other, and incrementRuntimeCounter relies
 * on doubleToInt32 for its wrapping.
 */
package app.utils

import config.Config
import kotlin.reflect.jvm.internal.impl.descriptors.DescriptorVisibilities
import kotlin.reflect.jvm.internal.impl.descriptors.DescriptorVisibility
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor.Kind as MemberKind
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.Property
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.Visibility as ProtoVisibility
import signatures.ActionCallback
import app.photoeditor.PhotoEditorViewModel
import app.ui.observers.AspectRatioStrategyConfig
import app.ui.observers.PigeonDefaults
import app.util.io.BinaryMessenger
import effects.AudioMixer
import app.editor.session.SerializableDrawEffect
import app.editor.session.CoordinatesParamsCodec
import app.effects.media.SerializableCameraRecording
import app.effects.media.SourceType
import app.effects.media.Rational
import app.media5.BitmapLetterbox
import app.media5.TrackAction
import app.activityresult.ActivityResult
import app.delegate.SearchResultsUpdate
import app.R
import com.google.android.gms.internal.measurement.d_2
import com.google.android.gms.internal.measurement.e_2
import com.google.android.gms.internal.measurement.g_2
import com.google.android.gms.internal.measurement.k
import com.google.android.gms.internal.measurement.l
import com.google.android.gms.internal.measurement.n_2
import com.google.android.gms.internal.measurement.q_2
import com.google.android.gms.internal.measurement.r_2
import com.google.android.gms.internal.measurement.w_2
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.NameResolver
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.TypeTable
import kotlin.reflect.jvm.internal.impl.metadata.jvm.JvmProtoBuf.JvmPropertySignature
import kotlin.reflect.jvm.internal.impl.metadata.jvm.JvmProtoBuf
import kotlin.reflect.jvm.internal.impl.metadata.jvm.deserialization.JvmProtoBufUtil
import webkit.ClassLoaderProvider
import compat.BundleHelper
import metadata.LazyInitializer
import streams.StreamUtils
import parsing.DecoderInput
import pooling.ViewTagState
import styling.Merger
import activity.OnBackPressedOwner
import androidx.core.view.allViews
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.pow
import kotlin.reflect.KClass
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.lang.annotation.Annotation
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.ExecutorService
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.ParcelUuid
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.webkit.WebView
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

abstract class AppUtils {
  abstract val config: Config

  companion object {

    @JvmStatic
    fun getPropertyMethodSignature(
      proto: Property,
      nameResolver: NameResolver,
      typeTable: TypeTable,
      useTypeTable: Boolean = false,
      acceptImplClassPropertySignature: Boolean = false,
      requireHasJvmFieldFlagForBackingField: Boolean = true,
    ): ActionCallback? {
      // Returns null as soon as the property has no JVM property-signature extension, before any
      // flag is consulted, so neither branch below runs for such properties.
      val signature =
        StreamUtils.getExtensionOrNull(proto, JvmProtoBuf.propertySignature) as JvmPropertySignature?
          ?: return null

      // Branch order matters: useTypeTable wins even when acceptImplClassPropertySignature is also
      // set. The synthetic-method path needs bit 2 of the signature flags. Every other combination
      // yields null.
      return if (useTypeTable) {
        val stringTable = JvmProtoBufUtil.stringTable
        val memberSignature = JvmProtoBufUtil.getJvmMemberSignature(
          proto,
          nameResolver,
          typeTable,
          requireHasJvmFieldFlagForBackingField,
        )
        // A null from getJvmMemberSignature becomes a null result rather than an exception.
        if (memberSignature != null) com.bumptech.glide.d_2.o(memberSignature) else null
      } else if (
        acceptImplClassPropertySignature && (signature.flags and 2) == 2
      ) {
        // we get correct signature directly from JvmPropertySignature (without using stringTable)
        val implClassName =
          nameResolver.getString(signature.syntheticMethod.name)
        val implClassDesc =
          nameResolver.getString(signature.syntheticMethod.desc)
        // The result is the raw concatenation of the two resolved strings with no separator, e.g.
        // name "foo" and descriptor "()V" give "foo()V".
        ActionCallback("$implClassName$implClassDesc")
      } else null
    }

    @JvmStatic
    fun shutdownExecutor(
      service: ScheduledExecutorService,
      options: SentryOptions,
    ) {

      // Locking on the service makes concurrent callers run one at a time; a later caller finds
      // isShutdown true, skips shutdown and only waits for termination again.
      synchronized(service) {
        if (!service.isShutdown) {
          service.shutdown()
        }

        try { // Wait a while for existing tasks to terminate
          // The wait is bounded by options.shutdownTimeoutMillis; a zero or negative timeout makes
          // awaitTermination return at once, so unfinished tasks are cancelled immediately.
          if (
            !service.awaitTermination(
              options.shutdownTimeoutMillis,
              TimeUnit.MILLISECONDS,
            )
          ) {
            service.shutdownNow(); // Cancel currently executing tasks
          }
        } catch (e: InterruptedException) { // (Re-)Cancel if current thread also interrupted
          service.shutdownNow()
          // Catching InterruptedException clears the thread's interrupt flag, so it is set again
          // here for callers further up.
          Thread.currentThread().interrupt()
        }
      }
    }


    @JvmStatic
    fun toCallableKind(kind: ProtoBuf.MemberKind?): MemberKind {
      // Null and any kind not listed below fall through to the DECLARATION default instead of
      // failing.
      when (kind) {
        ProtoBuf.MemberKind.DECLARATION -> return MemberKind.DECLARATION
        ProtoBuf.MemberKind.FAKE_OVERRIDE -> return MemberKind.FAKE_OVERRIDE
        ProtoBuf.MemberKind.DELEGATION -> return MemberKind.DELEGATION
        ProtoBuf.MemberKind.SYNTHESIZED -> return MemberKind.SYNTHESIZED
        else -> {}
      }

      return MemberKind.DECLARATION
    }

    @JvmStatic
    fun minOfComparable(
      a: Rational,
      b: Rational,
    ): Rational {
      // On a tie, where compare returns 0, the first argument is returned.
      return if (a.compare(b) <= 0) a else b
    }


    /**
     * Reads the 33-bit clock reference base from one transport-stream packet at tsPacketStart.
     * Every failure path returns -9223372036854775807L: too few bytes, error bit set, another PID,
     * or no clock field.
     */
    @JvmStatic
    fun readPcrTimestamp(
      tsBuffer: DecoderInput,
      tsPacketStart: Int,
      pid: Int,
    ): Long {
      tsBuffer.setPosition(tsPacketStart)

      // Five bytes cover the four-byte header plus the adaptation-field length byte read below.
      if (tsBuffer.bytesLeft() < 5) {
        return -9223372036854775807L
      }

      val first = tsBuffer.readInt()
      // Bit 0x800000 of the header word is the transport error indicator, so damaged packets are
      // rejected.
      if ((first and 0x800000) != 0) {
        return -9223372036854775807L
      }

      // The 13-bit PID sits in bits 8 to 20, e.g. header 0x47410130 masks to 0x010100 and shifts
      // to PID 257; its 0x20 bit also marks an adaptation field.
      if (((first and 0x1FFF00) shr 8) != pid) {
        return -9223372036854775807L
      }

      val adaptationFieldExists = (first and 0x20) != 0
      // The conditions short-circuit in read order. The length byte is read only when the field
      // exists and must be at least 7, room for the flags byte and six clock bytes. The flags byte
      // is read only when 7 bytes remain; its 0x10 bit marks the clock field.
      if (
        adaptationFieldExists && tsBuffer.readUnsignedByte() >= 7 &&
        tsBuffer.bytesLeft() >= 7 &&
        (tsBuffer.readUnsignedByte() and 0x10) == 0x10
      ) {
        val data = ByteArray(6)
        tsBuffer.readBytes(data, 0, data.size)
        // Each byte is masked to 0..255 before shifting so sign bits don't spread. Bytes 0 to 3
        // fill bits 32 to 1 and the top bit of byte 4 fills bit 0, e.g. bytes 00 00 00 01 80 give
        // 2 or 1 = 3.
        val pcrBaseFirst = data[0].toLong() and 0xFFL shl 25
        val pcrBaseSecond = data[1].toLong() and 0xFFL shl 17
        val pcrBaseThird = data[2].toLong() and 0xFFL shl 9
        val pcrBaseFourth = data[3].toLong() and 0xFFL shl 1
        val pcrBaseFifth = (data[4].toLong() and 0xFFL shr 7)
        return pcrBaseFirst or pcrBaseSecond or (pcrBaseThird) or
          pcrBaseFourth or pcrBaseFifth
      }
      return -9223372036854775807L
    }

    @JvmStatic
    fun merge(
      target: Merger?,
      newData: Array<String>?,
      data: MutableMap<String?, Merger?>,
    ): Merger? {
      // With no target, a null array returns null and a single key returns its map value as is,
      // null when absent. Several keys build a fresh Merger, and an empty array falls through to
      // return the null target.
      if (target == null) {
        if (newData == null) {
          return null
        } else if (newData.size == 1) {
          return data[newData[0]]
        } else if (newData.size > 1) {
          val origin = Merger()
          for (newMergeItem in newData) {
            origin.add(data[newMergeItem])
          }
          return origin
        }
      } else {
        // With a target, every looked-up value, including null for absent keys, is added to it and
        // the same target is returned; a null or empty array leaves it untouched.
        if (newData != null && newData.size == 1) {
          target.add(data[newData[0]])
        } else if (newData != null && newData.size > 1) {
          for (newMergeItem in newData) {
            target.add(data[newMergeItem])
          }
        }
      }
      return target
    }

    @JvmStatic
    fun setOnBackPressedDispatcherOwner(
      view: View,
      onBackPressedDispatcherOwner: OnBackPressedOwner,
    ) {
      // Stores the owner as a tag under a fixed id on this view only, replacing any owner set
      // earlier; child views are not touched.
      view.setTag(R.id.view_tree_on_back_pressed_dispatcher_owner, onBackPressedDispatcherOwner)
    }

    @JvmStatic
    fun setUpCameraSelectorApi(
      binaryMessenger: BinaryMessenger,
      api: AspectRatioStrategyConfig?,
    ) {
      // Without an api a default codec is still built, since each channel needs one even when its
      // handler is being cleared.
      val codec = if (api != null) api.pigeonRegistrar.codec else PigeonDefaults(0)

      // Each of the four channels gets a handler pairing the api with its own index from 0 to 3; a
      // null api sets all four handlers to null.
      run {
        val channel =
          AudioMixer(
            binaryMessenger,
            "dev.flutter.pigeon.camera_android_camerax.CameraSelector.pigeon_defaultConstructor",
            codec,
            null,
            3,
          )

        if (api != null) {
          channel.setMessageHandler(PhotoEditorViewModel(api, 0))
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel =
          AudioMixer(
            binaryMessenger,
            "dev.flutter.pigeon.camera_android_camerax.CameraSelector.defaultBackCamera",
            codec,
            null,
            3,
          )
        if (api != null) {
          channel.setMessageHandler(PhotoEditorViewModel(api, 1))
        } else {
          channel.setMessageHandler(null)
        }
      }
      run {
        val channel =
          AudioMixer(
            binaryMessenger,
            "dev.flutter.pigeon.camera_android_camerax.CameraSelector.defaultFrontCamera",
            codec,
            null,
            3,
          )
        if (api != null) {
          channel.setMessageHandler(PhotoEditorViewModel(api, 2))
        } else {
          channel.setMessageHandler(null)
        }
      }

      val channel =
        AudioMixer(
          binaryMessenger,
          "dev.flutter.pigeon.camera_android_camerax.CameraSelector.filter",
          codec,
          null,
          3,
        )
      if (api != null) {
        channel.setMessageHandler(PhotoEditorViewModel(api, 3))
      } else {
        channel.setMessageHandler(null)
      }
    }

    @JvmStatic
    fun submitSafely(
      service: ExecutorService,
      options: SentryOptions,
      taskName: String,
      task: Runnable,
    ) {
      // On a thread whose name contains SentryReplayIntegration the task runs inline and
      // synchronously, bypassing both the executor and the wrapper.
      val currentThreadName = Thread.currentThread().name
      if (currentThreadName.contains("SentryReplayIntegration")) {
        task.run()
        return
      }
      try {
        // Submission failures, such as rejection by an executor already shut down, are logged at
        // ERROR and swallowed, so the task never runs and the caller sees no exception.
        service.submit(
          SearchResultsUpdate(task, options, taskName, 28)
        )
      } catch (e: Throwable) {
        options
          .getLogger()
          .log(
            SentryLevel.ERROR,
            "Failed to submit task $taskName to executor",
            e,
          )
      }
    }

    @JvmStatic
    fun truncateDouble(x: Double): Double {
      // Rounds toward zero: NaN becomes 0.0, infinities and both zeros come back unchanged, and
      // e.g. 2.7 gives 2.0 while -2.7 gives -2.0.
      if (x.isNaN()) {
        return 0.0
      }
      if (x.isInfinite() || x == 0.0 || x == -0.0) {
        return x
      }

      return (if (x > 0) 1 else -1) * floor(abs(x))
    }

    @JvmStatic
    fun doubleToInt32(d: Double): Int {
      // NaN, both infinities and both zeros all map to 0.
      if (d.isNaN() || d.isInfinite() || d == 0.0 || d == -0.0) {
        return 0
      }

      // After truncation, the remainder by 2^32 keeps the input's sign and toInt keeps the low 32
      // bits. For example, 4294967297.9 gives 1, 2147483648.0 wraps to -2147483648 and -1.5 gives
      // -1.
      val posInt = (if (d > 0) 1 else -1) * floor(abs(d))
      return (posInt % 2.0.pow(32)).toLong().toInt()
    }

    @JvmStatic
    fun incrementRuntimeCounter(scope: AudioMixer) {
      // The counter is read, incremented, wrapped to 32 bits by doubleToInt32 and written back.
      // The exception fires before the write, so this method never stores a count above 1000000.
      val dVar = scope.getVariable("runtime.counter")
      val counter = doubleToInt32(dVar.d() + 1)
      if (counter > 1000000) {
        throw IllegalStateException("Instructions allowed exceeded")
      }

      scope.setVariable("runtime.counter", g_2(counter.toDouble()))
    }


    @JvmStatic
    fun getCommandById(commandId: String?): w_2 {
      var command: w_2? = null
      // Null or empty ids skip the lookup and fail with the message below; a non-numeric id throws
      // NumberFormatException from toInt first.
      if (!commandId.isNullOrEmpty()) {
        command = w_2.R0.get(commandId.toInt()) as w_2?
      }

      if (command == null) {
        throw IllegalArgumentException("Unsupported commandId $commandId")
      }

      return command
    }

    @JvmStatic
    fun unwrapValue(value: n_2): Any? {
      // Two fixed instances are matched first and map to null and to an empty string. Maps and
      // lists are converted recursively. Any other value yields d() unless that is NaN, in which
      // case e() is returned.
      if (n_2.z == value) {
        return null
      }
      if (n_2.u == value) {
        return ""
      }
      if (value is k) {
        return convertMapToHashMap(value)
      }
      if (value is d_2) {
        // Elements that unwrap to null are dropped, so the list can be shorter than the source and
        // indices need not line up.
        val valuesList = ArrayList<Any>()
        var index = 0
        while (index < value.n()) {
          if (index >= value.n()) {
            throw NoSuchElementException("Out of bounds index: $index")
          }
          val item = unwrapValue(value.o(index++))
          item?.let { valuesList.add(it) }
        }
        return valuesList
      }
      if (!value.d().isNaN()) {
        return value.d()
      }
      return value.e()
    }

    @JvmStatic
    fun convertMapToHashMap(mapValue: k): HashMap<String?, Any?> {
      val map = HashMap<String?, Any?>()
      // Keys are copied into a list before the loop, and entries whose value unwraps to null are
      // left out of the result.
      for (key in ArrayList<String>(mapValue.d.keys)) {
        val value = unwrapValue(mapValue.m(key))
        if (value != null) {
          map.put(key, value)
        }
      }

      return map
    }

    @JvmStatic
    fun checkExactArgCount(
      name: String,
      counter: Int,
      values: MutableList<*>,
    ) {
      // Fails with a message such as "add operation requires 2 parameters found 3"; the two checks
      // below differ only in using a lower or an upper bound.
      if (values.size != counter) {
        throw IllegalArgumentException(
          "$name operation requires $counter parameters found ${values.size}"
        )
      }
    }

    @JvmStatic
    fun checkMinArgCount(
      name: String,
      counter: Int,
      values: MutableList<*>,
    ) {
      if (values.size < counter) {
        throw IllegalArgumentException(
          "$name operation requires at least $counter parameters found ${values.size}"
        )
      }
    }

    @JvmStatic
    fun checkMaxArgCount(
      name: String,
      counter: Int,
      values: ArrayList<*>,
    ) {
      if (values.size > counter) {
        throw IllegalArgumentException(
          "$name operation requires at most $counter parameters found ${values.size}"
        )
      }
    }

    @JvmStatic
    fun isWholeNumber(value: n_2?): Boolean {
      // Null, NaN and negative numbers fail; 3.0 passes and 2.5 fails. Positive infinity passes
      // because floor leaves it unchanged, and -0.0 passes because -0.0 >= 0.0 holds.
      if (value == null) return false

      val num = value.d()
      return !num.isNaN() && num >= 0.0 && num.equals(floor(num))
    }

    @JvmStatic
    fun isEqualValue(
      first: n_2,
      second: n_2,
    ): Boolean {
      // Values of different runtime classes are never equal, so every later branch may assume both
      // share first's class.
      if (first.javaClass != second.javaClass) {
        return false
      }

      // For these two classes any two instances count as equal.
      if (first is r_2 || first is l) {
        return true
      }

      if (first is g_2) {
        // NaN equals nothing, itself included. Double.equals compares bit patterns, so 0.0 and
        // -0.0 count as different here.
        if (first.d().isNaN() || second.d().isNaN()) {
          return false
        }

        return first.d().equals(second.d())
      }

      if (first is q_2) {
        return first.e() == second.e()
      }

      if (first is e_2) {
        return first.i() == second.i()
      }

      // Any other class falls back to reference identity.
      return first === second
    }



    @JvmStatic
    fun clearViewTagState(view: View) {
      // Walks the view itself and all its descendants, attaching a new ViewTagState under the
      // saveable id to each view that has none yet.
      for (v in view.allViews) {
        var tagState = v.getTag(R.id.compose_view_saveable_id_tag) as ViewTagState?
        if (tagState == null) {
          tagState = ViewTagState()
          v.setTag(R.id.compose_view_saveable_id_tag, tagState)
        }
        val items = tagState.items
        val lastIndex = items.lastIndex
        if (-1 < lastIndex) {
          // any stored entry fails the cast to the listener type
          items[lastIndex]!!
          throw ClassCastException()
        }
      }
    }

    @JvmStatic
    fun checkArgument(
      value: Any?,
      expression: Boolean,
    ) {
      // The message is value.toString(), so a null value yields the text "null".
      if (expression == false) throw IllegalArgumentException(value.toString())
    }

    @JvmStatic
    fun checkArgument(expression: Boolean) {
      if (expression == false) throw IllegalArgumentException()
    }

    @JvmStatic
    fun checkInRange(
      label: String,
      value: Int,
      min: Int,
      max: Int,
    ) {
      // Both bounds are inclusive and the low bound is checked first, e.g. label "x", value 11,
      // range 0 to 10 gives "x is out of range of [0, 10] (too high)".
      if (value < min) {
        throw IllegalArgumentException(label + " is out of range of [" + min + ", " + max + "] (too low)")
      } else if (value > max) {
        throw IllegalArgumentException(label + " is out of range of [" + min + ", " + max + "] (too high)")
      }
    }

    @JvmStatic
    fun checkNonNegative(value: Int) {
      if (value < 0) throw IllegalArgumentException()
    }

    @JvmStatic
    fun requireNonNullWithMessage(
      obj: Any?,
      errorMessage: String?,
    ) {
      // A null errorMessage becomes the message "null", because toString on a nullable reference
      // returns that text.
      if (obj == null) throw NullPointerException(errorMessage.toString())
    }



    @JvmStatic
    fun matchesParenthesizedName(current: String, name: String?): Boolean {
      // Accepts an exact match, or name wrapped in one outer pair of parentheses with whitespace
      // trimmed inside. "( foo )" matches "foo", but "((foo))" does not, since only one layer is
      // removed.
      if (current == name) return true
      if (current.length == 0) return false

      var depth = 0
      var i = 0

      for (c in current) {
        // A string unequal to name that doesn't start with '(' fails at its first character.
        if (i == 0 && c != '(') {
          return false
        }

        // A ')' that closes the outer pair before the last character means current holds several
        // groups, as in "(a)(b)", and is rejected.
        if (c == '(') {
          depth++

        } else if (c == ')' && (--depth == 0) && i != current.length - 1 ) {
          return false
        }
        i++
      }
      // Unbalanced input such as "(foo" ends with nonzero depth and returns false.
      if(depth == 0) {
        val innerContent = current.substring(1, current.length - 1).trim()
        return innerContent == name
      }

      return false

    }

    @JvmStatic
    fun toVisibility(visibility: ProtoVisibility?): DescriptorVisibility {
      // Null and any unlisted value fall through to the PRIVATE default.
      when (visibility) {
        ProtoVisibility.INTERNAL -> {
          return DescriptorVisibilities.INTERNAL
        }

        ProtoVisibility.PRIVATE -> {
          return DescriptorVisibilities.PRIVATE
        }

        ProtoVisibility.PRIVATE_TO_THIS -> {
          return DescriptorVisibilities.PRIVATE_TO_THIS
        }

        ProtoVisibility.PROTECTED -> {
          return DescriptorVisibilities.PROTECTED
        }

        ProtoVisibility.PUBLIC -> {
          return DescriptorVisibilities.PUBLIC
        }

        ProtoVisibility.LOCAL -> {
          return DescriptorVisibilities.LOCAL
        }
        else -> {}
      }

      return DescriptorVisibilities.PRIVATE
    }




    @JvmStatic
    fun logWarningWithThrowable(tag: String?, message: String, tr: Throwable?) {
      // Each logging helper writes only when isLoggable approves the level for the tag; otherwise
      // the message is dropped without notice.
      if (isLoggable(Log.WARN, tag)) Log.w(tag, message, tr)
    }

    // writes a presence flag followed by the parcelable, or only 0 when it is null
    @JvmStatic
    fun writeParcelableOrNull(parcel: Parcel, parcelable: Parcelable?) {
      if (parcelable != null) {
        // Readers must read this int first and read the parcelable only when it is 1;
        // writeToParcel receives flags 0.
        parcel.writeInt(1)
        parcelable.writeToParcel(parcel, 0)
        return
      }
      parcel.writeInt(0)
    }

    @JvmStatic
    fun logError(
      tag: String?,
      message: String,
    ) {
      if (isLoggable(Log.ERROR, tag)) Log.e(tag, message)
    }

    @JvmStatic
    fun logErrorWithThrowable(tag: String?, message: String, tr: Throwable?) {
      if (isLoggable(Log.ERROR, tag)) Log.e(tag, message, tr)
    }

    @JvmStatic
    @Throws(
      ClassNotFoundException::class,
      IllegalAccessException::class,
      NoSuchMethodException::class,
      InvocationTargetException::class,
    )
    fun loadWebViewProviderFactory(): InvocationHandler {
      val loader: ClassLoader?
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        loader = ClassLoaderProvider.forSdk()
      } else {
        var webViewProviderFactoryObj: Any? = null
        try {
          val m = WebView::class.java.getDeclaredMethod("getFactory")
          m.setAccessible(true)
          webViewProviderFactoryObj = m.invoke(null)
        } catch (e: NoSuchMethodException) {
          throw RuntimeException(e)
        } catch (e: InvocationTargetException) {
          throw RuntimeException(e)
        } catch (e: IllegalAccessException) {
          throw RuntimeException(e)
        }
            loader = webViewProviderFactoryObj!!.javaClass.getClassLoader()
      }
          // The class is loaded without running its static initializer, which runs on invocation.
          // A result that is not an InvocationHandler makes the cast throw ClassCastException.
          val c =
            Class.forName(
              "org.chromium.support_lib_glue.SupportLibReflectionUtil", /*initialize=*/
              false,
              loader,
            )
          val getFactory = c.getDeclaredMethod("createWebViewProviderFactory")
          return getFactory.invoke(null) as InvocationHandler
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun parseMetadataJson(json: String): LazyInitializer {
      // Throws JSONException when json is not a JSON object. Missing "streams" or "chapters"
      // arrays count as empty because optJSONArray returns null.
      val root = JSONObject(json)

      val streamsJson = root.optJSONArray("streams")
      val chaptersJson = root.optJSONArray("chapters")

      val streams: MutableList<BitmapLetterbox> = ArrayList<BitmapLetterbox>()
      var i = 0
      while (streamsJson != null && i < streamsJson.length()) {
        if (streamsJson.optJSONObject(i) != null) {
          streams.add(BitmapLetterbox(9))
        }
        i++
      }

      val chapters: MutableList<TrackAction> = ArrayList<TrackAction>()
      var ch = 0
      while (chaptersJson != null && ch < chaptersJson.length()) {
        if (chaptersJson.optJSONObject(ch) != null) {
          chapters.add(TrackAction(9))
        }
        ch++
      }

          return LazyInitializer(root)
    }

    @JvmStatic
    fun annotationClass(annotation: Annotation): KClass<*> {
          // annotationType gives the declared annotation interface, not the runtime proxy class,
          // so the KClass is that of the annotation type.
          return kotlinClassOf(annotation.annotationType())
    }


    @JvmStatic
    fun toJavaClass(kClass: KClass<*>): Class<*> {
      return kClass.java
    }

    @JvmStatic
    fun toWrapperClass(kClass: KClass<*>): Class<*> {
      val j = kClass.java
      // Non-primitive classes come back unchanged. Int::class, whose Java class is primitive int,
      // maps to java.lang.Integer, while String::class stays String.
      if (!j.isPrimitive) return j

      when (j.getName()) {
        "boolean" -> return java.lang.Boolean::class.java
        "char" -> return java.lang.Character::class.java
        "byte" -> return java.lang.Byte::class.java
        "short" -> return java.lang.Short::class.java
        "int" -> return java.lang.Integer::class.java
        "long" -> return java.lang.Long::class.java
        "float" -> return java.lang.Float::class.java
        "double" -> return java.lang.Double::class.java
        "void" -> return Void::class.java
      }

      return j
    }

    @JvmStatic
    fun toPrimitiveClass(kClass: KClass<*>): Class<*>? {
      val j = kClass.java
      // Primitives come back unchanged, and wrapper names map to their primitive type, e.g.
      // java.lang.Integer to int. Any other class, such as String, yields null.
      if (j.isPrimitive()) return j

      when (j.getName()) {
        "java.lang.Boolean" -> return Boolean::class.javaPrimitiveType
        "java.lang.Character" -> return Char::class.javaPrimitiveType
        "java.lang.Byte" -> return Byte::class.javaPrimitiveType
        "java.lang.Short" -> return Short::class.javaPrimitiveType
        "java.lang.Integer" -> return Int::class.javaPrimitiveType
        "java.lang.Long" -> return Long::class.javaPrimitiveType
        "java.lang.Float" -> return Float::class.javaPrimitiveType
        "java.lang.Double" -> return Double::class.javaPrimitiveType
        "java.lang.Void" -> return Void.TYPE
        else -> {
          // Not a primitive or wrapper
          return null
        }
      }
    }

    @JvmStatic
    fun kotlinClassOf(jClass: Class<*>): KClass<*> {
      return jClass.kotlin
    }

    @JvmStatic
    @Suppress("DEPRECATION")
    fun getParcelableCompat(key: String, bundle: Bundle): Any? {
      // From API 34 the lookup goes to BundleHelper. Below that, the deprecated untyped getter is
      // used and the result is kept only if it is an ActivityResult, so a missing key or another
      // type both give null.
      if (Build.VERSION.SDK_INT >= 34) {
        return BundleHelper.getParcelable(key, bundle)
      }
      val obj: Any? =  bundle.getParcelable<Parcelable>(key)
      return if (ActivityResult::class.java.isInstance(obj))
        ActivityResult::class.java.cast(obj) else null
    }



  }



}

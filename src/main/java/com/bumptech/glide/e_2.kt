/*
 * Groups unrelated static helpers in the companion of an abstract class, and leaves every declared
 * member of that class to subclasses. The helpers cover fragment view bindings and fragment
 * lookup, hiding and showing the soft keyboard, and small numeric routines. They also pack timed
 * effects into JSON and track-picking arguments into Bundles, register four message channels for
 * an image-analysis API, and work with Kotlin reflection descriptors, for example mapping
 * parameters to JVM types. The companion keeps no state, so its helpers can be called in any
 * order. A few call each other: B goes through l, i fills two arguments of h, k runs K on both
 * sides of an override, c reads back the keys b writes, and z recurses up the superclass chain.
 */
package com.bumptech.glide

import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ValueParameterDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptorWithSource
import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns
import kotlin.reflect.jvm.internal.impl.builtins.StandardNames
import kotlin.reflect.jvm.internal.impl.builtins.jvm.JavaToKotlinClassMap
import kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.CompositeAnnotations
import kotlin.reflect.jvm.internal.impl.descriptors.impl.ValueParameterDescriptorImpl
import kotlin.reflect.jvm.internal.impl.load.java.BuiltinMethodsWithSpecialGenericSignature
import kotlin.reflect.jvm.internal.impl.load.java.descriptors.JavaClassDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.descriptors.JavaMethodDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.LazyJavaStaticClassScope
import kotlin.reflect.jvm.internal.impl.load.kotlin.JvmType
import kotlin.reflect.jvm.internal.impl.load.kotlin.TypeMappingConfigurationImpl
import kotlin.reflect.jvm.internal.impl.load.kotlin.DescriptorBasedTypeSignatureMappingKt
import kotlin.reflect.jvm.internal.impl.load.kotlin.MethodSignatureMappingKt
import kotlin.reflect.jvm.internal.impl.resolve.DescriptorUtils
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt
import kotlin.reflect.jvm.internal.impl.resolve.jvm.JvmClassName
import kotlin.reflect.jvm.internal.impl.resolve.jvm.JvmPrimitiveType
import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope
import kotlin.reflect.jvm.internal.impl.types.KotlinType
import kotlin.reflect.jvm.internal.impl.types.TypeUtils
import app.util.io.BinaryMessenger
import camerax.ImageAnalysisApi
import camerax.PigeonCodec
import camerax.PigeonMessageHandler
import channels.MessageChannel
import messaging.Codec
import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.graphics.Rect
import android.os.Bundle
import android.os.ParcelUuid
import android.text.InputFilter
import android.text.method.TransformationMethod
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import by.kirich1409.viewbindingdelegate.ViewBindingProperty
import by.kirich1409.viewbindingdelegate.viewBinding
import kotlin.jvm.internal.Lambda
import com.fenriro.sdk.ve.flow.WelveFenActivity
import com.fenriro.sdk.veui.data.session.SerializableTimedEffect
import com.google.android.gms.internal.measurement.Z1_2
import app.media3.ContentType
import app.media3.TrackData
import androidx.core.os.bundleOf
import app.trimmer.VideoTrimmerFragment
import app.drafts.DraftsManager
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass
import kotlin.reflect.full.memberProperties

abstract class e_2 {
    companion object {
        /**
         * V: the fragment's view binding, made by [bind] from its view and dropped with it; the
         * library takes a DialogFragment's view from its dialog (viewbindingpropertydelegate).
         */
        @JvmStatic
        fun <F : Fragment, T : ViewBinding> V(fragment: F, bind: (View) -> T): ViewBindingProperty<F, T> =
            fragment.viewBinding(bind)

        /** V: the fragment's view binding, made by [binder] (a bind of the fragment's own view) and dropped with it. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <F : Fragment, T : ViewBinding> V(fragment: F, binder: Lambda<Any>): ViewBindingProperty<F, T> =
            fragment.viewBinding<F, T>(viewBinder = { owner -> (binder as (Any) -> Any).invoke(owner) as T })

        /**
         * A null activity, or no fragment under the tag "VideoTrimmerFragment", gives null. A
         * fragment of another class under that tag makes the cast in l throw ClassCastException.
         */
        @JvmStatic
        fun B(activity: WelveFenActivity?): VideoTrimmerFragment? {
            if (activity != null) {
                return l(activity, "VideoTrimmerFragment", VideoTrimmerFragment::class.java)
            }
            return null
        }

        // Hash code of a long value.
        @JvmStatic
        fun C(value: Long): Int {
            // Folds the high 32 bits into the low 32 bits, then keeps only the low 32 bits.
            // Example: 0x1_0000_0001 ushr 32 is 1, and XOR gives 0x1_0000_0000, which truncates to
            // 0.
            return (value xor (value ushr 32)).toInt()
        }

        /**
         * Because this is a member extension inside the companion, it only resolves where the
         * companion is in scope. On the JVM it also has the signature D(Context, View), which is
         * why the plain wrapper below needs a different JVM name.
         */
        @JvmStatic
        fun Context.D(view: View) {
            // The cast throws if the service lookup returns null. The flags value 0 asks for no
            // special hide behaviour.
            val systemService = getSystemService("input_method")
            (systemService as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
        }

        /** D with the context as its first argument, as the caption rows call it. */
        @JvmName("hideKeyboard")
        fun D(context: Context, view: View) = context.D(view)

        /**
         * Reads the flow's value once at call time, so later changes to the current draft are not
         * seen.
         */
        @JvmStatic
        fun E(draftsManager: DraftsManager): Boolean {
            // True for a current draft that has a parent, so it is updated rather than saved anew.
            return draftsManager.currentDraftFlow.value.parent != null
        }

        // Linear interpolation between start and end.
        @JvmStatic
        fun J(start: Float, end: Float, fraction: Float): Float {
            // The fraction is not clamped, so values outside 0..1 extrapolate. Example: start 10,
            // end 20, fraction 0.25 gives 0.25*20 + 0.75*10 = 12.5.
            return fraction * end + (1.0f - fraction) * start
        }

        /**
         * Maps the given parameter's type to a JvmType, normally as declared. In the two cases
         * below it maps the nullable form instead, which turns a primitive such as Int into its
         * boxed class, java/lang/Integer, rather than I.
         */
        @JvmStatic
        fun K(f: FunctionDescriptor, valueParameterDescriptor: ValueParameterDescriptor): JvmType {
            // A one-argument "remove" whose parameter maps to INT uses the nullable form of the
            // type, but only when it overrides a declaration taking java/lang/Object in the class
            // matched below.
            if ((f as DeclarationDescriptor).name.asString() == "remove" && f.valueParameters.size == 1) {
                // Java-declared and built-in functions are left to the plain mapping at the end.
                // Only remove functions declared in Kotlin classes reach the override check.
                if (f.containingDeclaration !is JavaClassDescriptor && !KotlinBuiltIns.isBuiltIn(f)) {
                    val type = f.original.valueParameters.single().type
                    // A non-primitive parameter type gives null here, so the INT test fails and
                    // control falls through.
                    val primitive = MethodSignatureMappingKt.mapToJvmType(type) as? JvmType.Primitive
                    if (primitive?.jvmPrimitiveType == JvmPrimitiveType.INT) {
                        // Null when f overrides no built-in whose value parameters are erased in
                        // Java.
                        val overridden = BuiltinMethodsWithSpecialGenericSignature.getOverriddenBuiltinFunctionWithErasedValueParametersInJava(f)
                        if (overridden != null) {
                            val overriddenType = overridden.original.valueParameters.single().type
                            val overriddenJvmType = MethodSignatureMappingKt.mapToJvmType(overriddenType)
                            val containingDeclaration = overridden.containingDeclaration
                            // The container's name is compared in unsafe form because
                            // getFqNameUnsafe returns FqNameUnsafe, and the constant is converted
                            // to match.
                            if (DescriptorUtilsKt.getFqNameUnsafe(containingDeclaration) == StandardNames.FqNames.mutableCollection.toUnsafe() &&
                                overriddenJvmType is JvmType.Object && overriddenJvmType.internalName == "java/lang/Object"
                            ) {
                                return MethodSignatureMappingKt.mapToJvmType(TypeUtils.makeNullable(
                                    valueParameterDescriptor.type
                                ))
                            }
                        }
                    }
                }
            }
            // Functions with zero or several parameters never take the nullable form from the
            // second rule.
            if (f.valueParameters.size != 1) {
                return MethodSignatureMappingKt.mapToJvmType(valueParameterDescriptor.type)
            }
            // A function whose container is not a class, such as a top-level function, maps
            // plainly.
            val containingClass = f.containingDeclaration as? ClassDescriptor
                ?: return MethodSignatureMappingKt.mapToJvmType(valueParameterDescriptor.type)
            val parameterClass = f.valueParameters.single().type.constructor.declarationDescriptor as? ClassDescriptor
            // The nullable form is also used when the single parameter's class matches the
            // containing class by name and the containing class is a primitive one (compareTo).
            if (parameterClass == null || KotlinBuiltIns.getPrimitiveType(containingClass) == null ||
                DescriptorUtilsKt.getFqNameSafe(containingClass) != DescriptorUtilsKt.getFqNameSafe(parameterClass)
            ) {
                return MethodSignatureMappingKt.mapToJvmType(valueParameterDescriptor.type)
            }
            // Example: kotlin.Int.compareTo(other: Int) has primitive class kotlin.Int as
            // container and parameter class, so the parameter maps to java/lang/Integer.
            return MethodSignatureMappingKt.mapToJvmType(TypeUtils.makeNullable(valueParameterDescriptor.type))
        }

        /**
         * An empty argument list throws IllegalArgumentException without a message. Example: L(3,
         * -1, 7) keeps 3, passes over -1, then takes 7.
         */
        @JvmStatic
        fun L(vararg values: Long): Long {
            if (values.size <= 0) {
                throw IllegalArgumentException()
            }
            var max = values[0]
            for (index in 1 until values.size) {
                val value = values[index]
                if (value > max) {
                    max = value
                }
            }
            return max
        }

        // Copies the map, skipping entries with a null key or value.
        @JvmStatic
        fun M(map: Map<*, *>?): ConcurrentHashMap<Any, Any>? {
            // ConcurrentHashMap throws NullPointerException on a null key or value, which is why
            // those entries are filtered out. A null map returns null, not an empty map.
            if (map != null) {
                val copy = ConcurrentHashMap<Any, Any>()
                for (entry in map.entries) {
                    val key = entry.key
                    val value = entry.value
                    if (key != null && value != null) {
                        copy[key] = value
                    }
                }
                return copy
            }
            return null
        }

        @JvmStatic
        fun P(binaryMessenger: BinaryMessenger, api: ImageAnalysisApi?) {
            // Every channel is still created when api is null, and each then gets a null handler.
            // The index passed to the handler tells the four channels apart.
            val codec: Codec = if (api != null) api.registrar.codec() else PigeonCodec(0)
            // The same codec instance serves all four channels. The null and 3 arguments are
            // passed through unchanged to every channel.
            val constructorChannel = MessageChannel(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.ImageAnalysis.pigeon_defaultConstructor", codec, null, 3
            )
            if (api != null) {
                constructorChannel.setMessageHandler(PigeonMessageHandler(api, 0))
            } else {
                constructorChannel.setMessageHandler(null)
            }
            val setAnalyzerChannel = MessageChannel(
                binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.ImageAnalysis.setAnalyzer",
                codec, null, 3
            )
            if (api != null) {
                setAnalyzerChannel.setMessageHandler(PigeonMessageHandler(api, 1))
            } else {
                setAnalyzerChannel.setMessageHandler(null)
            }
            val clearAnalyzerChannel = MessageChannel(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.ImageAnalysis.clearAnalyzer", codec, null, 3
            )
            if (api != null) {
                clearAnalyzerChannel.setMessageHandler(PigeonMessageHandler(api, 2))
            } else {
                clearAnalyzerChannel.setMessageHandler(null)
            }
            val setTargetRotationChannel = MessageChannel(
                binaryMessenger,
                "dev.flutter.pigeon.camera_android_camerax.ImageAnalysis.setTargetRotation", codec, null, 3
            )
            if (api != null) {
                setTargetRotationChannel.setMessageHandler(PigeonMessageHandler(api, 3))
                // Returns early so the trailing setMessageHandler(null) runs only in the no-api
                // case.
                return
            }
            setTargetRotationChannel.setMessageHandler(null)
        }

        /**
         * Produces "internalName.descriptor". A Kotlin class with a Java counterpart uses the Java
         * name. Example: kotlin.String with "length()I" gives "java/lang/String.length()I". Other
         * classes get their name computed from the descriptor.
         */
        @JvmStatic
        fun R(classDescriptor: ClassDescriptor, jvmDescriptor: String): String {
            val classId = JavaToKotlinClassMap.INSTANCE.mapKotlinToJava(DescriptorUtilsKt.getFqNameSafe(classDescriptor).toUnsafe())
            val internalName = if (classId != null) {
                JvmClassName.byClassId(classId).internalName
            } else {
                DescriptorBasedTypeSignatureMappingKt.computeInternalName(classDescriptor, TypeMappingConfigurationImpl.INSTANCE)
            }
            return internalName + "." + jvmDescriptor
        }

        /**
         * Locale.US keeps the decimal point a dot on every device locale. Example: 0x80FF0000 has
         * red 255, green 0, blue 0 and alpha 128, and 128/255.0 rounds to 0.502, giving
         * "rgba(255,0,0,0.502)".
         */
        @JvmStatic
        fun S(color: Int): String {
            val args = arrayOf<Any>(Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color) / 255.0)
            return String.format(Locale.US, "rgba(%d,%d,%d,%.3f)", *args)
        }

        // Zigzag decoding of a long value.
        @JvmStatic
        fun X(value: Long): Long {
            // Example: 4 gives 2 xor 0 = 2, and 3 gives 1 xor -1 = -2, so odd inputs decode to
            // negatives.
            return (value ushr 1) xor -(1L and value)
        }

        @JvmStatic
        fun a(source: Size, point: PointF, target: Size) {
            // Rescales the point in place from source coordinates to target coordinates. Example:
            // source 100x200, target 50x100, point (10,40) becomes (5,20). The math is in Float,
            // so a zero source size yields Infinity or NaN instead of throwing.
            point.set(point.x * target.width / source.width, point.y * target.height / source.height)
        }

        @JvmStatic
        fun b(effect: SerializableTimedEffect): JSONObject {
            // These keys are the ones c reads back. The uuid is stored as its string form so that
            // UUID.fromString can parse it again.
            val map = mapOf(
                "class_name" to effect.drawableClassName,
                "start_time" to effect.startOnTimelineMs,
                "duration" to effect.effectDurationMs,
                "type" to effect.type,
                "additional_info" to effect.additionalInfo,
                "timelineIndex" to effect.timelineIndex,
                "name" to effect.name,
                "uri" to effect.uri,
                "uuid" to effect.uuid.uuid.toString()
            )
            return JSONObject(map)
        }

        // Entries that fail to parse are skipped.
        @JvmStatic
        fun c(sourceJsonArray: JSONArray): ArrayList<SerializableTimedEffect> {
            // The getters for class_name, start_time, duration, type and additional_info throw
            // when a key is missing, so those keys are required. timelineIndex, name and uri fall
            // back to defaults. A missing or malformed uuid makes UUID.fromString throw, so that
            // entry is dropped as well.
            val list = ArrayList<SerializableTimedEffect>()
            val length = sourceJsonArray.length()
            for (index in 0 until length) {
                runCatching {
                    val jsonObject = sourceJsonArray.getJSONObject(index)
                    val className: String = jsonObject.getString("class_name")
                    val startTime = jsonObject.getLong("start_time")
                    val duration = jsonObject.getLong("duration")
                    val type = jsonObject.getInt("type")
                    val additionalInfo: String = jsonObject.getString("additional_info")
                    val timelineIndex = jsonObject.optInt("timelineIndex", 0)
                    val name: String = jsonObject.optString("name", "")
                    val uri: String = jsonObject.optString("uri", "")
                    val uuid = ParcelUuid(UUID.fromString(jsonObject.optString("uuid")))
                    // The constructor takes name, uri and timelineIndex before type, an order that
                    // differs from the JSON key order.
                    SerializableTimedEffect(className, startTime, duration, name, uri, timelineIndex, type, additionalInfo, uuid)
                }.onSuccess { list.add(it) }
            }
            return list
        }

        @JvmStatic
        fun f(first: Annotations, second: Annotations): Annotations {
            // When one side is empty, the other is returned unchanged instead of being wrapped in
            // CompositeAnnotations.
            if (first.isEmpty()) {
                return second
            }
            if (second.isEmpty()) {
                return first
            }
            return CompositeAnnotations(first, second)
        }

        /**
         * Rebuilds each old parameter for newOwner with the type at the same position in
         * newValueParameterTypes. It keeps the index, annotations, name, default-value flag,
         * crossinline, noinline and source. zip stops at the shorter list, so surplus entries on
         * either side are dropped.
         */
        @JvmStatic
        fun g(
            newValueParameterTypes: ArrayList<KotlinType>,
            oldValueParameters: List<ValueParameterDescriptor>,
            newOwner: CallableDescriptor
        ): ArrayList<ValueParameterDescriptor> {
            val pairs = newValueParameterTypes.zip(oldValueParameters)
            val result = ArrayList<ValueParameterDescriptor>(pairs.size)
            for ((newType, oldParameter) in pairs) {
                // The index comes from the old parameter, not from the loop position.
                val index = oldParameter.index
                val annotations = oldParameter.annotations
                val name = (oldParameter as DeclarationDescriptor).name
                val firstFlag = oldParameter.declaresDefaultValue()
                val secondFlag = oldParameter.isCrossinline
                val thirdFlag = oldParameter.isNoinline
                // For a vararg parameter, the element type is derived again from the new array
                // type through the owner's built-ins. Any other parameter gets null.
                val substitutedType = if (oldParameter.varargElementType != null) DescriptorUtilsKt.getBuiltIns(newOwner).getArrayElementType(newType) else null
                val source = (oldParameter as DeclarationDescriptorWithSource).source
                result.add(
                    ValueParameterDescriptorImpl(newOwner, null, index, annotations, name, newType, firstFlag, secondFlag, thirdFlag, substitutedType, source)
                )
            }
            return result
        }

        @JvmStatic
        fun h(
            type: ContentType,
            lastProvidedTrack: TrackData?,
            minTrackDurationMs: Long,
            videoDurationMs: Long,
            requireCutting: Boolean,
            fromPosition: Long,
            extraBundle: Bundle
        ): Bundle {
            // bundleOf throws IllegalArgumentException for a value whose type a Bundle cannot
            // hold. A null lastProvidedTrack is stored as null under its key.
            return bundleOf(
                "EXTRA_TRACK_TYPE" to type,
                "EXTRA_LAST_PROVIDED_TRACK" to lastProvidedTrack,
                "EXTRA_MIN_TRACK_DURATION_MS" to minTrackDurationMs,
                "EXTRA_VIDEO_DURATION_MS" to videoDurationMs,
                "EXTRA_REQUIRE_CUTTING" to requireCutting,
                "EXTRA_FROM_POSITION" to fromPosition,
                "EXTRA_TRACK_BUNDLE" to extraBundle
            )
        }

        @JvmStatic
        fun i(
            type: ContentType,
            lastProvidedTrack: TrackData?,
            minTrackDurationMs: Long,
            videoDurationMs: Long,
            extraBundle: Bundle
        ): Bundle {
            // Same bundle as h, with cutting required and the start position set to 0.
            return h(type, lastProvidedTrack, minTrackDurationMs, videoDurationMs, true, 0L, extraBundle)
        }

        // Builds ".name,.name *".
        @JvmStatic
        fun j(name: String): String {
            // The constant 5 counts the fixed characters "." plus ",." plus " *". Example:
            // j("tag") gives ".tag,.tag *", which is 11 characters, 5 plus 2*3.
            val capacity = 5 + name.length * 2
            return StringBuilder(capacity).append(".").append(name).append(",.").append(name).append(" *").toString()
        }

        @JvmStatic
        fun k(superDescriptor: CallableDescriptor, subDescriptor: CallableDescriptor): Boolean {
            // Reports true at the first paired parameter where only one side maps to a primitive.
            // It is checked only for a Java method overriding a function, and zip ignores any extra
            // parameters.
            if (subDescriptor is JavaMethodDescriptor && superDescriptor is FunctionDescriptor) {
                val subParameters = subDescriptor.original.valueParameters
                val superParameters = superDescriptor.original.valueParameters
                for ((subParameter, superParameter) in subParameters.zip(superParameters)) {
                    // The cast cannot fail, since a JavaMethodDescriptor is a FunctionDescriptor.
                    val subIsPrimitive = K(subDescriptor as FunctionDescriptor, subParameter as ValueParameterDescriptor) is JvmType.Primitive
                    if (subIsPrimitive != K(superDescriptor, superParameter as ValueParameterDescriptor) is JvmType.Primitive) {
                        return true
                    }
                }
            }
            return false
        }

        @JvmStatic
        fun <T : Fragment> l(activity: FragmentActivity, tag: String, clazz: Class<T>): T? {
            val fragment = activity.supportFragmentManager.findFragmentByTag(tag)
            if (fragment != null) {
                // clazz.cast throws ClassCastException when the tag belongs to a fragment of
                // another class.
                return clazz.cast(fragment)
            }
            return null
        }

        // Returns null as soon as one scope has no known names.
        @JvmStatic
        fun Iterable<MemberScope>.m(): HashSet<Any?>? {
            // Either every scope's names are gathered or null is returned, never a partial set. An
            // empty iterable gives an empty set.
            val set = HashSet<Any?>()
            for (scope in this) {
                val names = scope.classifierNames ?: return null
                set.addAll(names)
            }
            return set
        }

        @JvmStatic
        fun View.n(inputMethodManager: InputMethodManager) {
            // The call is posted on the view's message queue and runs 200 ms later. The flags
            // value 0 requests no special show behaviour.
            postDelayed({ inputMethodManager.showSoftInput(this, 0) }, 200L)
        }

        @JvmStatic
        fun p(activity: FragmentActivity?): Fragment? {
            // Relies on the top back stack entry being named with the same string as the
            // fragment's tag. An empty back stack or a null activity gives null.
            if (activity != null) {
                val supportFragmentManager = activity.supportFragmentManager
                if (supportFragmentManager != null && supportFragmentManager.backStackEntryCount > 0) {
                    return supportFragmentManager.findFragmentByTag(
                        supportFragmentManager.getBackStackEntryAt(supportFragmentManager.backStackEntryCount - 1).name
                    )
                }
            }
            return null
        }

        @JvmStatic
        fun View.t(): Rect {
            // Example: a view at screen position (100,50) with size 200x80 gives
            // Rect(100,50,300,130).
            val location = IntArray(2)
            getLocationOnScreen(location)
            val left = location[0]
            val top = location[1]
            val right = width + left
            val bottom = height + location[1]
            return Rect(left, top, right, bottom)
        }

        /** [t] in the call form that Kotlin callers use: `e_2.t(view)`. */
        @JvmName("boundsOnScreen")
        fun t(view: View): Rect = view.t()

        @JvmStatic
        fun v(kClass: KClass<*>): ArrayList<Any?> {
            // The class's own and inherited properties that take no extension receiver.
            return ArrayList(kClass.memberProperties)
        }

        @JvmStatic
        fun ClassDescriptor.z(): LazyJavaStaticClassScope? {
            var superClass: ClassDescriptor? = null
            // Takes the first supertype that is a CLASS or ENUM_CLASS, skipping those matched by
            // Any.
            for (supertype in defaultType.constructor.supertypes) {
                if (KotlinBuiltIns.isAnyOrNullableAny(supertype)) {
                    continue
                }
                val classifier = supertype.constructor.declarationDescriptor
                // Interfaces and other class kinds, such as objects or annotation classes, do not
                // match. Only a superclass chain is followed.
                if (DescriptorUtils.isClass(classifier) || DescriptorUtils.isEnumClass(classifier)) {
                    superClass = classifier as ClassDescriptor
                    break
                }
            }
            if (superClass == null) {
                return null
            }
            // If that class's static scope is not a lazy Java static scope, the search continues up the hierarchy and ends
            // with null once no class supertype is left.
            return superClass.staticScope as? LazyJavaStaticClassScope ?: superClass.z()
        }
    }

    /**
     * No member below has a body here; a concrete subclass must supply every one of them.
     */
    abstract fun A(): Int

    abstract fun F(): Boolean

    abstract fun G(value: Float): Boolean

    abstract fun H(view: View): Boolean

    abstract fun I(first: Float, second: Float): Boolean

    abstract fun N(value: Boolean)

    abstract fun O(value: Boolean)

    abstract fun Q(view: View, value: Float): Boolean

    abstract fun T(layoutParams: ViewGroup.MarginLayoutParams, value: Int)

    abstract fun U(layoutParams: ViewGroup.MarginLayoutParams, first: Int, second: Int)

    abstract fun W(method: TransformationMethod?): TransformationMethod?

    abstract fun d(layoutParams: ViewGroup.MarginLayoutParams): Int

    abstract fun e(value: Int): Float

    abstract fun o(layoutParams: ViewGroup.MarginLayoutParams): Int

    abstract fun q(): Int

    abstract fun r(filters: Array<InputFilter>): Array<InputFilter>

    abstract fun s(): Int

    abstract fun u(): Int

    abstract fun w(): Int

    abstract fun x(view: View): Int

    abstract fun y(layout: CoordinatorLayout): Int
}

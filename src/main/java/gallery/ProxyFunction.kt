/*
 * Gathers unrelated zero-argument actions under one Function0. switchId picks a branch that casts
 * target to the type that branch needs, then returns a value, reports an error or builds an
 * object. No state is kept besides the two constructor values, and a target of the wrong type
 * fails with ClassCastException. Ids with no branch of their own, such as 0, 1 and 18, fall
 * through to the last branch.
 */
package gallery

import android.database.sqlite.SQLiteOpenHelper
import androidx.lifecycle.ViewModelStoreOwner
import annotationmapping.AnnotationArgumentMapper
import annotationmapping.AnnotationArgumentNames
import annotationmapping.RetentionDescriptor
import annotationmapping.TargetDescriptor
import aspects.AspectsService
import auth.AuthCodeFragment
import auth.AuthDependencies
import auth.AuthFinishFragment
import auth.AuthFormFragment
import auth.AuthMethodFragment
import auth.AuthRouter
import auth.AuthStartFragment
import auth.CredentialRequestCallback
import binaryclasses.BinaryClassPart
import builtins.BuiltinsInitializer
import builtins.BuiltinsSettings
import com.fenriro.sdk.ve.data.EditorAspectSettings
import components.ResolverComponents
import connections.SecureConnection
import constants.EnumConstant
import corebuiltins.BuiltinNames
import credentialerrors.CreateCredentialError
import credentialerrors.GetCredentialError
import credentials.CreateCredentialCallback
import datasources.ValueSource
import descriptors.RetentionKind
import descriptors.TypeHolder
import editing.EditingSession
import editingui.EditingFragment
import editor.EditorComponentHost
import editordeps.EditorService
import exporting.ExportFragment
import java.security.cert.X509Certificate
import kotlin.jvm.internal.Lambda
import naming.QualifiedClassId
import naming.SimpleName
import nullability.NullabilitySettings
import packagescopes.LazyPackageFragment
import packagescopes.PackagePartsScope
import parameters.InjectionParameters
import reflectelements.ArrayArgument
import reflectelements.EnumArgument
import reflection.ReflectedClass
import scopeholders.RefinedScopeHolder
import scopes.DeclarationScope
import sqlite.DatabaseReference
import sqlite.OpenHelper
import sqlite.OpenHelperConfig
import storage.StorageUtils
import timeline.TimelineState
import trimming.TrimFragment
import typerefinement.TypeRefinement

// Each switchId selects one deferred value or action bound to target.
public class ProxyFunction(public val switchId: Int, public val target: Any?) :
  Lambda<Any?>(0), Function0<Any?> {
  override fun invoke(): Any? {
    return when (switchId) {
      2 -> {
        val initializer = target as BuiltinsInitializer
        val computation = initializer.settingsComputation
        if (computation == null) {
          throw AssertionError("JvmBuiltins instance has not been initialized properly")
        }
        val settings = computation.invoke() as BuiltinsSettings
        // Clearing the computation after its first use makes a second call throw the
        // AssertionError above instead of computing the settings again.
        initializer.settingsComputation = null
        settings
      }
      3 -> ((target as RefinedScopeHolder).scopeForRefiner as (Any?) -> Any?)
          .invoke(TypeRefinement.DEFAULT) as DeclarationScope
      4 -> {
        val holder = target as TypeHolder
        // Looks holder.key up through its resolver and returns the default type of the result.
        holder.resolver.resolve(holder.key).defaultType()
      }
      5 -> "| >> parameters " + (target as InjectionParameters) + " "
      6 -> (target as ReflectedClass).declaredMembers.value as List<*>
      7 -> (target as ValueSource).load()
      8 -> {
        val settings = target as NullabilitySettings
        // The array always starts with the global level's description; a migration level adds a
        // second entry, so the array has one element or two.
        buildList {
          add(settings.globalLevel.description)
          val migrationLevel = settings.migrationLevel
          if (migrationLevel != null) {
            add("under-migration:" + migrationLevel.description)
          }
        }.toTypedArray()
      }
      9 -> {
        var map: Map<*, *>? = null
        val argument = (target as RetentionDescriptor).argument
        val enumArgument = if (argument is EnumArgument) argument else null
        var retentionValue: EnumConstant? = null
        // Only an enum argument whose entry name is a known retention yields a value; any other
        // argument, or an unknown name, ends in the empty map.
        if (enumArgument != null) {
          val retention = (AnnotationArgumentMapper.retentionByName as Map<*, *>)[
              SimpleName.identifier(enumArgument.entry.name).asString()] as RetentionKind?
          if (retention != null) {
            val classId = QualifiedClassId.topLevel(BuiltinNames.annotationRetention)
            val entryName = SimpleName.identifier(retention.name)
            // The constant names the built-in annotation retention enum and the matching entry.
            retentionValue = EnumConstant(classId, entryName)
          }
        }
        if (retentionValue != null) {
          map = mapOf(Pair(AnnotationArgumentNames.retentionParameter, retentionValue))
        }
        map ?: emptyMap<Any?, Any?>()
      }
      10 -> {
        var map: Map<*, *>? = null
        val argument = (target as TargetDescriptor).argument
        // An array argument passes its elements, and a single enum argument is wrapped in a
        // one-item list; any other argument, or a null result from targetsValue, gives an empty
        // map.
        val targetsValue =
            if (argument is ArrayArgument) {
              AnnotationArgumentMapper.targetsValue(argument.elements())
            } else if (argument is EnumArgument) {
              AnnotationArgumentMapper.targetsValue(listOf(argument))
            } else {
              null
            }
        if (targetsValue != null) {
          map = mapOf(Pair(AnnotationArgumentNames.targetsParameter, targetsValue))
        }
        map ?: emptyMap<Any?, Any?>()
      }
      11 -> {
        (target as CreateCredentialCallback).onError(
            CreateCredentialError(
                "Your device doesn't support credential manager",
                "androidx.credentials.TYPE_CREATE_CREDENTIAL_UNSUPPORTED_EXCEPTION"))
        Unit
      }
      12 -> {
        (target as CredentialRequestCallback).onError(
            GetCredentialError("Your device doesn't support credential manager"))
        Unit
      }
      // Branches that only cast return target itself as the named type.
      13 -> target as AuthRouter
      // requireActivity throws IllegalStateException when the fragment is not attached, here and
      // in the other fragment branches.
      14 -> (target as AuthStartFragment).requireActivity()
      15 -> (target as AuthMethodFragment).requireActivity()
      16 -> (target as AuthFormFragment).requireActivity()
      17 -> (target as AuthCodeFragment).requireActivity()
      19 -> target as AuthDependencies
      // Resolves AspectsService from the root scope of the Koin instance reached through the
      // target.
      20 -> (target as EditorAspectSettings.Free).getKoin().registry.root
          .resolve(null, null, AspectsService::class)
      21 -> target as EditingSession
      22 -> (target as EditingFragment).requireActivity()
      23 -> {
        val scope = target as PackagePartsScope
        val fragment = scope.packageFragment
        val parts = (StorageUtils.getValue(fragment.partsValue, LazyPackageFragment.properties[0])
            as Map<*, *>).values
        val list = ArrayList<Any?>()
        // One scope is created per binary class part; parts for which the factory returns null are
        // skipped, so the array can be shorter than the parts map.
        for (part in parts as Iterable<BinaryClassPart>) {
          val partScope = (scope.context.components as ResolverComponents).partScopeFactory
              .create(fragment, part)
          if (partScope != null) {
            list.add(partScope)
          }
        }
        (StorageUtils.compact(list) as Collection<DeclarationScope>).toTypedArray()
      }
      24 -> (target as ExportFragment).requireActivity()
      25 -> {
        val config = target as OpenHelperConfig
        val context = config.context
        val name = config.name
        // The helper gets a new DatabaseReference whose database starts as null.
        val reference = DatabaseReference()
        reference.database = null
        val callback = config.callback
        val helper: SQLiteOpenHelper = OpenHelper(context, name, reference, callback)
        val writeAheadLoggingEnabled = config.writeAheadLoggingEnabled
        // Write-ahead logging is set from the config before the helper is returned, so it takes
        // effect when the database is first opened.
        helper.setWriteAheadLoggingEnabled(writeAheadLoggingEnabled)
        helper
      }
      26 -> (target as TrimFragment).requireActivity()
      27 -> target as TimelineState
      28 -> {
        // Throws NullPointerException when the connection has no handshake; otherwise every peer
        // certificate is cast to X509Certificate.
        val handshake = (target as SecureConnection).handshake!!
        handshake.peerCertificates().map { it as X509Certificate }
      }
      else -> (target as EditorComponentHost).getKoin().registry.root
          .resolve(null, null, EditorService::class)
    }
  }
}

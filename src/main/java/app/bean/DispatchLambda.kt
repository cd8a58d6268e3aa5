/*
 * Bundles many small deferred computations into one callable. Each instance holds a branch number,
 * a receiver and an optional argument, and invoke casts both to the types that branch expects
 * before computing a result. The branches fall into groups: filling a SingleInstanceFactory cache,
 * building JVM built-in and lazy Java resolver descriptors, and fetching fragment helpers, shared
 * models and view models from a screen fragment's scope. No result is kept between calls, so every
 * invoke repeats its work; only branch 0 writes state, and it writes into the factory. A receiver
 * or argument of the wrong type makes the cast throw.
 */
package app.bean

import activity.ComponentActivity
import androidx.lifecycle.ViewModelStoreOwner
import annotated.AnnotatedElement
import annotations.Annotations
import app.effects2.EffectRepository
import builtinspackages.BuiltInsPackageFragment
import com.google.android.gms.internal.measurement.KoinScopes
import com.google.firebase.messaging.NotFoundClasses
import descriptorimpl.ClassConstructorDescriptorImpl
import descriptorimpl.ClassDescriptorImpl
import descriptorimpl.FunctionDescriptorImpl
import descriptorimpl.LazyPackageViewDescriptor
import descriptorimpl.SourcedDescriptorImpl
import descriptorimpl.TypeAliasConstructorDescriptorImpl
import descriptors.ClassDescriptor
import descriptors.ClassKind
import descriptors.ClassOrPackageDescriptor
import descriptors.Modality
import helpers.FragmentHelper
import javaresolve.FqNameKey
import javastructure.JavaPackage
import jvmbuiltins.BuiltInInterfaceScope
import jvmbuiltins.InterfaceDescriptorFactory
import jvmbuiltins.JvmBuiltIns
import jvmbuiltins.JvmBuiltInsCustomizer
import lambdas.IndexedLambda
import lazydescriptors.LazyJavaClassDescriptor
import lazydescriptors.LazyJavaPackageFragment
import lazydescriptors.LazyJavaPackageScope
import lazyjava.JavaResolverComponents
import lazyjava.LazyJavaPackageFragmentProvider
import lookup.ClassLookup
import models.SharedModel
import panels.PanelFragment
import panels.PanelParameters
import panels.PanelViewModel
import qualifier.Qualifier
import resolution.LazyJavaResolverContext
import scope.Scope
import screens.DetailFragment
import screens.DetailParameters
import screens.DetailViewModel
import screens.FlowEditFragment
import screens.FlowEditParameters
import screens.FlowFinishFragment
import screens.FlowFinishParameters
import screens.FlowIntroFragment
import screens.FlowReviewFragment
import screens.FlowReviewParameters
import screens.FlowSelectFragment
import screens.FlowSelectParameters
import screens.FlowViewModel
import screens.OverviewFragment
import screens.OverviewParameters
import screens.OverviewViewModel
import sheets.SheetFragment
import sheets.SheetParameters
import sheets.SheetViewModel
import storage.StorageManager
import types.TypeSubstitutor
import viewmodel.ViewModelResolver

/** Runs the deferred computation selected by [switchIndex] on the captured [receiver] and [argument]. */
class DispatchLambda(val switchIndex: Int, val receiver: Any, val argument: Any?) : () -> Any? {
    /**
     * The branch is picked by switchIndex alone. Any number without its own branch, such as 29 or
     * -1, falls into the else branch.
     */
    override fun invoke(): Any? {
        return when(switchIndex) {
            0 -> {
                val factory = receiver as SingleInstanceFactory
                val context = argument as EffectRepository
                // The cache is filled only while it is empty. Inside factory.resolve the instance
                // is still null, so it falls through to the superclass resolve, and that result is
                // stored. A second call with a filled cache does nothing. The branch returns Unit,
                // so callers read the value from factory.instance afterwards.
                if (factory.instance == null) factory.instance = factory.resolve(context)
                Unit
            }
            1 -> {
                val storageManager = argument as StorageManager
                val module = (receiver as InterfaceDescriptorFactory).module
                val fragments = (module.getPackage(InterfaceDescriptorFactory.PACKAGE_FQ_NAME) as LazyPackageViewDescriptor).fragments
                // first() throws NoSuchElementException when the package view has no
                // BuiltInsPackageFragment. The cast above fails if getPackage returns some other
                // view type.
                val packageFragment = fragments.filterIsInstance<BuiltInsPackageFragment>().first()
                val name = InterfaceDescriptorFactory.CLASS_NAME
                val supertypes = listOf(module.builtIns.anyType)
                // Builds an abstract interface named CLASS_NAME whose only supertype is Any from
                // the module's built-ins.
                val classDescriptor = ClassDescriptorImpl(
                    packageFragment, name, Modality.ABSTRACT, ClassKind.INTERFACE, supertypes, storageManager
                )
                // The scope needs the finished descriptor, so construction must come before
                // initialize. Here initialize gets an empty set and null.
                classDescriptor.initialize(BuiltInInterfaceScope(storageManager, classDescriptor), emptySet(), null)
                classDescriptor
            }
            2 -> {
                val builtIns = receiver as JvmBuiltIns
                val builtInsModule = builtIns.builtInsModule
                val storageManager = argument as StorageManager
                // The customizer receives a lambda over the same built-ins, not a settings value
                // computed here.
                val settingsComputation = IndexedLambda(2, builtIns)
                JvmBuiltInsCustomizer(builtInsModule, storageManager, settingsComputation)
            }
            3 -> {
                val customizer = receiver as JvmBuiltInsCustomizer
                // This line and ownerModule read the same settings property, so the lookup and
                // NotFoundClasses get the same module.
                val module = customizer.settings.ownerModuleDescriptor
                val classId = InterfaceDescriptorFactory.CLASS_ID
                val storageManager = argument as StorageManager
                val ownerModule = customizer.settings.ownerModuleDescriptor
                ClassLookup.findNonGenericClass(module, classId, NotFoundClasses(storageManager, ownerModule)).defaultType
            }
            4 -> {
                val descriptor = receiver as LazyJavaClassDescriptor
                // A null argument is allowed and is passed on unchanged as the additional
                // supertype.
                val additionalSupertypeClassDescriptor = argument as ClassDescriptor?
                val outerContext = descriptor.outerContext
                val components = outerContext.components
                // Copy of the outer components for the nested class context.
                val newComponents = JavaResolverComponents(
                    components.storageManager,
                    components.finder,
                    components.kotlinClassFinder,
                    components.deserializedDescriptorResolver,
                    components.signaturePropagator,
                    components.errorReporter,
                    components.javaPropertyInitializerEvaluator,
                    components.samConversionResolver,
                    components.sourceElementFactory,
                    components.moduleClassResolver,
                    components.packagePartProvider,
                    components.supertypeLoopChecker,
                    components.lookupTracker,
                    components.module,
                    components.reflectionTypes,
                    components.annotationTypeQualifierResolver,
                    components.signatureEnhancement,
                    components.javaClassesTracker,
                    components.settings,
                    components.kotlinTypeChecker,
                    components.javaTypeEnhancementState,
                    components.javaModuleResolver
                )
                // Only the components object is new. The type parameter resolver and the
                // default-qualifier delegate are shared with the outer context.
                val context = LazyJavaResolverContext(
                    newComponents,
                    outerContext.typeParameterResolver,
                    outerContext.delegateForDefaultTypeQualifiers
                )
                val containingDeclaration = descriptor.containingDeclaration
                // Rebuilds the descriptor for the same containing declaration and jClass inside
                // the new context.
                LazyJavaClassDescriptor(context, containingDeclaration, descriptor.jClass, additionalSupertypeClassDescriptor)
            }
            // Requests a String from the scope under the argument qualifier, with null parameters.
            5 -> (receiver as Scope).get(argument as Qualifier?, null, String::class)
            6 -> {
                val descriptor = receiver as TypeAliasConstructorDescriptorImpl
                val storageManager = descriptor.storageManager
                val typeAliasDescriptor = descriptor.typeAliasDescriptor
                val constructor = argument as ClassConstructorDescriptorImpl
                // The same argument is read through two casts: as ClassConstructorDescriptorImpl
                // for the constructor and its annotations, and as FunctionDescriptorImpl for kind
                // and receivers. Both casts must succeed.
                val annotations = (constructor as AnnotatedElement).annotations
                val underlyingConstructor = argument as FunctionDescriptorImpl
                val kind = underlyingConstructor.kind
                val typeAlias = descriptor.typeAliasDescriptor
                val source = (typeAlias as SourcedDescriptorImpl).source
                // The constructor is built before the substitutor check, so it is discarded
                // whenever the branch returns null.
                val typeAliasConstructor: FunctionDescriptorImpl = TypeAliasConstructorDescriptorImpl(
                    storageManager, typeAliasDescriptor, constructor, descriptor, annotations, kind, source
                )
                // When the alias has no classDescriptor there is no substitutor, and the whole
                // branch yields null.
                val substitutor = if (typeAlias.classDescriptor == null) {
                    null
                } else {
                    TypeSubstitutor.create(typeAlias.expandedType)
                }
                if (substitutor == null) {
                    null
                } else {
                    // The underlying constructor's receivers are rewritten through the
                    // substitution made from the alias's expanded type. A missing dispatch
                    // receiver stays null.
                    val dispatchReceiver = underlyingConstructor.dispatchReceiverParameter?.substitute(substitutor)
                    val contextReceivers = underlyingConstructor.contextReceiverParameters.map { it.substitute(substitutor) }
                    // Type parameters and visibility come from the alias; value parameters and
                    // return type come from descriptor. Modality is fixed to FINAL. returnType!!
                    // throws if descriptor has no return type yet.
                    typeAliasConstructor.initialize(
                        null,
                        dispatchReceiver,
                        contextReceivers,
                        typeAlias.declaredTypeParameters,
                        descriptor.valueParameters,
                        descriptor.returnType!!,
                        Modality.FINAL,
                        typeAlias.visibility
                    )
                    typeAliasConstructor
                }
            }
            7 -> {
                val context = receiver as LazyJavaResolverContext
                // Unwraps the FqName from the key, resolves it to a built-in class and returns
                // that class's default type.
                context.components.module.builtIns.getBuiltInClassByFqName((argument as FqNameKey).fqName).defaultType
            }
            8 -> {
                val fragment = receiver as OverviewFragment
                // Branches 8, 12, 14, 16, 18, 19, 21 and 26 share one shape. Each takes a
                // FragmentHelper from the fragment's scope with no qualifier and the screen's
                // parameters, which may be null.
                val parameters = argument as OverviewParameters?
                KoinScopes.scopeOf(fragment).get(null, parameters, FragmentHelper::class)
            }
            9 -> {
                val fragment = receiver as OverviewFragment
                // The store comes from the receiver field of the IndexedLambda argument, and the
                // argument is not invoked. Extras always come from the receiver fragment. Branches
                // 20 and 22 follow this shape for DetailViewModel and PanelViewModel.
                val viewModelStore = ((argument as IndexedLambda).receiver as OverviewFragment).viewModelStore
                val extras = fragment.defaultViewModelCreationExtras
                val scope = KoinScopes.scopeOf(fragment)
                ViewModelResolver.resolveViewModel(OverviewViewModel::class, viewModelStore, extras, null, scope, null)
            }
            10 -> {
                val fragment = receiver as FlowIntroFragment
                // Here the owner comes from invoking the IndexedLambda argument. Extras come from
                // the owner when it is a ComponentActivity, otherwise from the fragment. Branches
                // 11, 13, 15, 17 and 28 repeat this shape.
                val owner = (argument as IndexedLambda).invoke() as ViewModelStoreOwner
                val viewModelStore = owner.viewModelStore
                val extras = (owner as? ComponentActivity)?.defaultViewModelCreationExtras
                    ?: fragment.defaultViewModelCreationExtras
                val scope = KoinScopes.scopeOf(fragment)
                // The qualifier and the final argument are both null, so the only inputs are the
                // view model class, the store, the extras and the fragment's scope.
                ViewModelResolver.resolveViewModel(FlowViewModel::class, viewModelStore, extras, null, scope, null)
            }
            11 -> {
                val fragment = receiver as FlowSelectFragment
                val owner = (argument as IndexedLambda).invoke() as ViewModelStoreOwner
                val viewModelStore = owner.viewModelStore
                val extras = (owner as? ComponentActivity)?.defaultViewModelCreationExtras
                    ?: fragment.defaultViewModelCreationExtras
                val scope = KoinScopes.scopeOf(fragment)
                ViewModelResolver.resolveViewModel(FlowViewModel::class, viewModelStore, extras, null, scope, null)
            }
            12 -> {
                val fragment = receiver as FlowSelectFragment
                val parameters = argument as FlowSelectParameters?
                KoinScopes.scopeOf(fragment).get(null, parameters, FragmentHelper::class)
            }
            13 -> {
                val fragment = receiver as FlowEditFragment
                val owner = (argument as IndexedLambda).invoke() as ViewModelStoreOwner
                val viewModelStore = owner.viewModelStore
                val extras = (owner as? ComponentActivity)?.defaultViewModelCreationExtras
                    ?: fragment.defaultViewModelCreationExtras
                val scope = KoinScopes.scopeOf(fragment)
                ViewModelResolver.resolveViewModel(FlowViewModel::class, viewModelStore, extras, null, scope, null)
            }
            14 -> {
                val fragment = receiver as FlowEditFragment
                val parameters = argument as FlowEditParameters?
                KoinScopes.scopeOf(fragment).get(null, parameters, FragmentHelper::class)
            }
            15 -> {
                val fragment = receiver as FlowReviewFragment
                val owner = (argument as IndexedLambda).invoke() as ViewModelStoreOwner
                val viewModelStore = owner.viewModelStore
                val extras = (owner as? ComponentActivity)?.defaultViewModelCreationExtras
                    ?: fragment.defaultViewModelCreationExtras
                val scope = KoinScopes.scopeOf(fragment)
                ViewModelResolver.resolveViewModel(FlowViewModel::class, viewModelStore, extras, null, scope, null)
            }
            16 -> {
                val fragment = receiver as FlowReviewFragment
                val parameters = argument as FlowReviewParameters?
                KoinScopes.scopeOf(fragment).get(null, parameters, FragmentHelper::class)
            }
            17 -> {
                val fragment = receiver as FlowFinishFragment
                val owner = (argument as IndexedLambda).invoke() as ViewModelStoreOwner
                val viewModelStore = owner.viewModelStore
                val extras = (owner as? ComponentActivity)?.defaultViewModelCreationExtras
                    ?: fragment.defaultViewModelCreationExtras
                val scope = KoinScopes.scopeOf(fragment)
                ViewModelResolver.resolveViewModel(FlowViewModel::class, viewModelStore, extras, null, scope, null)
            }
            18 -> {
                val fragment = receiver as FlowFinishFragment
                val parameters = argument as FlowFinishParameters?
                KoinScopes.scopeOf(fragment).get(null, parameters, FragmentHelper::class)
            }
            19 -> {
                val fragment = receiver as DetailFragment
                val parameters = argument as DetailParameters?
                KoinScopes.scopeOf(fragment).get(null, parameters, FragmentHelper::class)
            }
            20 -> {
                val fragment = receiver as DetailFragment
                val viewModelStore = ((argument as IndexedLambda).receiver as DetailFragment).viewModelStore
                val extras = fragment.defaultViewModelCreationExtras
                val scope = KoinScopes.scopeOf(fragment)
                ViewModelResolver.resolveViewModel(DetailViewModel::class, viewModelStore, extras, null, scope, null)
            }
            21 -> {
                val fragment = receiver as PanelFragment
                val parameters = argument as PanelParameters?
                KoinScopes.scopeOf(fragment).get(null, parameters, FragmentHelper::class)
            }
            22 -> {
                val fragment = receiver as PanelFragment
                val viewModelStore = ((argument as IndexedLambda).receiver as PanelFragment).viewModelStore
                val extras = fragment.defaultViewModelCreationExtras
                val scope = KoinScopes.scopeOf(fragment)
                ViewModelResolver.resolveViewModel(PanelViewModel::class, viewModelStore, extras, null, scope, null)
            }
            23 -> {
                val context = receiver as LazyJavaResolverContext
                // Branches 23 and 24 merge the context's default type qualifiers with annotations.
                // Branch 23 takes the annotations from a class or package descriptor; branch 24
                // receives them directly.
                val annotations = (argument as ClassOrPackageDescriptor).annotations
                context.components.annotationTypeQualifierResolver.mergeDefaultQualifiers(
                    context.defaultTypeQualifiers, annotations
                )
            }
            24 -> {
                val context = receiver as LazyJavaResolverContext
                val annotations = argument as Annotations
                context.components.annotationTypeQualifierResolver.mergeDefaultQualifiers(
                    context.defaultTypeQualifiers, annotations
                )
            }
            25 -> {
                val context = (receiver as LazyJavaPackageFragmentProvider).context
                val javaPackage = argument as JavaPackage
                // Each call creates a new fragment for the Java package, using the provider's
                // shared context.
                LazyJavaPackageFragment(context, javaPackage)
            }
            26 -> {
                val fragment = receiver as SheetFragment
                val parameters = argument as SheetParameters?
                KoinScopes.scopeOf(fragment).get(null, parameters, FragmentHelper::class)
            }
            27 -> {
                val fragment = receiver as SheetFragment
                // Unlike the helper branches, this argument is a qualifier, and SharedModel is
                // requested with no parameters.
                val qualifier = argument as Qualifier?
                KoinScopes.scopeOf(fragment).get(qualifier, null, SharedModel::class)
            }
            28 -> {
                val fragment = receiver as SheetFragment
                val owner = (argument as IndexedLambda).invoke() as ViewModelStoreOwner
                val viewModelStore = owner.viewModelStore
                val extras = (owner as? ComponentActivity)?.defaultViewModelCreationExtras
                    ?: fragment.defaultViewModelCreationExtras
                val scope = KoinScopes.scopeOf(fragment)
                ViewModelResolver.resolveViewModel(SheetViewModel::class, viewModelStore, extras, null, scope, null)
            }
            else -> {
                // Both casts still run in this branch, so a wrong receiver or argument throws
                // before null is returned.
                val finder = (receiver as LazyJavaResolverContext).components.finder
                val packageFqName = (argument as LazyJavaPackageScope).ownerDescriptor.fqName
                // The finder knows no class names in any package.
                null
            }
        }
    }
}

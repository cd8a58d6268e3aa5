/*
 * Bundles many unrelated zero-argument bodies into one Function0. invoke switches on caseId and
 * casts receiver and argument to the types that branch expects, so a wrong pairing fails with
 * ClassCastException. Cases 0 to 16 supply screen dependencies: either a view model resolved
 * through Koin's resolveViewModel against a chosen ViewModelStore, or a ScreenNavigator or Service
 * fetched from the object E1_2.z returns for the fragment. Case 17 passes a bound view to a
 * listener, cases 18 to 24 do type, member and function resolution for reflection, and every other
 * caseId renders a class and a map as an annotation-style string. No state changes between calls
 * beyond the three constructor values.
 */
package app.di8

import account.AccountDetailsFragment
import account.AccountDetailsParameters
import account.AccountDetailsViewModel
import account.AccountFragment
import account.AccountParameters
import account.AccountViewModel
import androidx.lifecycle.ViewModelStoreOwner
import attributes.AttributeSet
import binding.BindingHolder
import catalog.CatalogFragment
import catalog.CatalogViewModel
import catalog.CategoryFragment
import catalog.CategoryViewModel
import catalog.EntryFragment
import catalog.EntryViewModel
import com.google.android.gms.internal.measurement.E1_2
import common.FragmentProducer
import detail.DetailFragment
import errors.ReflectionError
import formatting.EntryFormatter
import functions.FunctionSymbol
import host.HostActivity
import kotlin.jvm.internal.Lambda
import kotlin.reflect.KTypeProjection
import listeners.BindingListener
import members.MemberScopeHolder
import names.MemberName
import navigation.ScreenNavigator
import overview.OverviewFragment
import overview.OverviewOwnerProducer
import overview.OverviewParameters
import overview.OverviewViewModel
import gallery.preview.PreviewFragment
import profile.ProfileFragment
import profile.ProfileParameters
import profile.ProfileViewModel
import qualifiers.ServiceQualifier
import reflection.ReflectElement
import resolution.ResolutionComponents
import resolution.TypeParameterLookup
import resolvers.ParameterResolver
import runtime.FunctionHandle
import runtime.Renderers
import runtime.SignatureMapper
import runtime.TypeReference
import runtime.TypeReferenceLambda
import search.OwnerProducer
import search.SearchFragment
import search.SearchParameters
import search.SearchViewModel
import services.Service
import shared.SharedViewModel
import substitution.LazyTypes
import substitution.SubstitutionContext
import symbols.ClassSymbol
import symbols.TypeParameterSymbol
import types.ArgumentProducer
import types.TypeHolder
import typesystem.AttributesProducer
import typesystem.TypeNode
import org.koin.viewmodel.resolveViewModel
import views.BoundView

// Several lambda bodies share this class; caseId selects which one runs on the captured receiver and argument.

class DependencyProviderLambda(
	val caseId: Int,
	val receiver: Any?,
	val argument: Any?
) : Lambda<Any?>(0), Function0<Any?> {
	/**
	 * Returns whatever the selected branch produces. Any caseId outside 0 to 24, negative ones
	 * included, falls to the final branch, so that branch's casts decide what an unknown id does.
	 */
	override fun invoke(): Any? {
		when (caseId) {
			0 -> {
				val fragment = receiver as MainFragment
				val creator = argument as FragmentProducer

				// The producer is invoked on every call, so the store owner, and with it the store
				// the view model lives in, is whatever the producer yields at that moment rather
				// than this fragment.
				val contextProvider = creator()
				val storeOwner = contextProvider as ViewModelStoreOwner
				val viewModelStore = storeOwner.viewModelStore

				// Creation extras come from the owner only when it is a HostActivity. For any
				// other owner, or when those extras are null, the next step falls back to the
				// fragment's own defaults.
				var extras = if (storeOwner is HostActivity) {
					storeOwner.defaultViewModelCreationExtras
				} else {
					null
				}

				extras = extras ?: fragment.defaultViewModelCreationExtras

				// The fragment is passed to E1_2.z and the result becomes resolveViewModel's scope
				// argument; key, qualifier and parameters all stay null.
				val scope = E1_2.z(fragment)

				// Case 12 resolves the same MainViewModel class with a null key, so when both
				// producers yield the same store owner, both cases get the store's existing entry.
				return resolveViewModel(MainViewModel::class, viewModelStore, null, extras, null, scope, null)
			}

			1 -> {
				val fragment = receiver as OverviewFragment
				val parameters = argument as OverviewParameters

				val app = E1_2.z(fragment)
				// Asks the E1_2.z result for a ScreenNavigator with no qualifier and the captured
				// parameters as the second argument. Cases 7, 10, 13 and 15 repeat this shape with
				// their own parameter types.
				val navigator = app.get(null, parameters, ScreenNavigator::class)

				return navigator
			}

			2 -> {
				val fragment = receiver as OverviewFragment
				val creator = argument as OverviewOwnerProducer

				// Unlike case 0, the store comes from the producer's owner property while the
				// extras still come from the receiving fragment, so the view model's lifetime
				// follows that owner.
				val storeOwner = creator.owner
				val viewModelStore = storeOwner.viewModelStore
				val extras = fragment.defaultViewModelCreationExtras

				val scope = E1_2.z(fragment)

				return resolveViewModel(OverviewViewModel::class, viewModelStore, null, extras, null, scope, null)
			}

			3 -> {
				val fragment = receiver as CatalogFragment
				val creator = argument as FragmentProducer

				// The producer's fragment must itself be a CatalogFragment, or the cast throws
				// before any lookup. Cases 4, 5, 9, 11, 14 and 16 apply the same check to their
				// own fragment types.
				val storeOwner = creator.fragment as CatalogFragment
				val viewModelStore = storeOwner.viewModelStore
				val extras = fragment.defaultViewModelCreationExtras

				val scope = E1_2.z(fragment)

				return resolveViewModel(CatalogViewModel::class, viewModelStore, null, extras, null, scope, null)
			}

			4 -> {
				val fragment = receiver as CategoryFragment
				val creator = argument as FragmentProducer

				val storeOwner = creator.fragment as CategoryFragment
				val viewModelStore = storeOwner.viewModelStore
				val extras = fragment.defaultViewModelCreationExtras

				val scope = E1_2.z(fragment)

				return resolveViewModel(CategoryViewModel::class, viewModelStore, null, extras, null, scope, null)
			}

			5 -> {
				val fragment = receiver as EntryFragment
				val creator = argument as FragmentProducer

				val storeOwner = creator.fragment as EntryFragment
				val viewModelStore = storeOwner.viewModelStore
				val extras = fragment.defaultViewModelCreationExtras

				val scope = E1_2.z(fragment)

				return resolveViewModel(EntryViewModel::class, viewModelStore, null, extras, null, scope, null)
			}

			6 -> {
				val fragment = receiver as PreviewFragment
				val creator = argument as FragmentProducer

				// Same owner and extras handling as case 0, but the class resolved here is
				// SharedViewModel.
				val contextProvider = creator()
				val storeOwner = contextProvider as ViewModelStoreOwner
				val viewModelStore = storeOwner.viewModelStore

				var extras = if (storeOwner is HostActivity) {
					storeOwner.defaultViewModelCreationExtras
				} else {
					null
				}

				extras = extras ?: fragment.defaultViewModelCreationExtras

				val scope = E1_2.z(fragment)

				return resolveViewModel(SharedViewModel::class, viewModelStore, null, extras, null, scope, null)
			}

			7 -> {
				val fragment = receiver as AccountFragment
				val parameters = argument as AccountParameters

				val app = E1_2.z(fragment)
				val navigator = app.get(null, parameters, ScreenNavigator::class)

				return navigator
			}

			8 -> {
				val fragment = receiver as AccountFragment
				val id = argument as ServiceQualifier

				val app = E1_2.z(fragment)
				// Here the captured ServiceQualifier goes in the first argument and the second is
				// null, the reverse of the navigator lookups, and the requested class is Service.
				val navigator = app.get(id, null, Service::class)

				return navigator
			}

			9 -> {
				val fragment = receiver as AccountFragment
				val creator = argument as FragmentProducer

				val storeOwner = creator.fragment as AccountFragment
				val viewModelStore = storeOwner.viewModelStore
				val extras = fragment.defaultViewModelCreationExtras

				val scope = E1_2.z(fragment)

				return resolveViewModel(AccountViewModel::class, viewModelStore, null, extras, null, scope, null)
			}

			10 -> {
				val fragment = receiver as AccountDetailsFragment
				val parameters = argument as AccountDetailsParameters

				val app = E1_2.z(fragment)
				val navigator = app.get(null, parameters, ScreenNavigator::class)

				return navigator
			}

			11 -> {
				val fragment = receiver as AccountDetailsFragment
				val creator = argument as FragmentProducer

				val storeOwner = creator.fragment as AccountDetailsFragment
				val viewModelStore = storeOwner.viewModelStore
				val extras = fragment.defaultViewModelCreationExtras

				val scope = E1_2.z(fragment)

				return resolveViewModel(AccountDetailsViewModel::class, viewModelStore, null, extras, null, scope, null)
			}

			12 -> {
				val fragment = receiver as DetailFragment
				val creator = argument as FragmentProducer

				// Repeats case 0 exactly, including the MainViewModel class, with a DetailFragment
				// as the fallback source of extras and the scope.
				val contextProvider = creator()
				val storeOwner = contextProvider as ViewModelStoreOwner
				val viewModelStore = storeOwner.viewModelStore

				var extras = if (storeOwner is HostActivity) {
					storeOwner.defaultViewModelCreationExtras
				} else {
					null
				}

				extras = extras ?: fragment.defaultViewModelCreationExtras

				val scope = E1_2.z(fragment)

				return resolveViewModel(MainViewModel::class, viewModelStore, null, extras, null, scope, null)
			}

			13 -> {
				val fragment = receiver as SearchFragment
				val parameters = argument as SearchParameters

				val app = E1_2.z(fragment)
				val navigator = app.get(null, parameters, ScreenNavigator::class)

				return navigator
			}

			14 -> {
				val fragment = receiver as SearchFragment
				val creator = argument as OwnerProducer

				val storeOwner = creator.fragment as SearchFragment
				val viewModelStore = storeOwner.viewModelStore
				val extras = fragment.defaultViewModelCreationExtras

				val scope = E1_2.z(fragment)

				return resolveViewModel(SearchViewModel::class, viewModelStore, null, extras, null, scope, null)
			}

			15 -> {
				val fragment = receiver as ProfileFragment
				val parameters = argument as ProfileParameters

				val app = E1_2.z(fragment)
				val navigator = app.get(null, parameters, ScreenNavigator::class)

				return navigator
			}

			16 -> {
				val fragment = receiver as ProfileFragment
				val creator = argument as OwnerProducer

				val storeOwner = creator.fragment as ProfileFragment
				val viewModelStore = storeOwner.viewModelStore
				val extras = fragment.defaultViewModelCreationExtras

				val scope = E1_2.z(fragment)

				return resolveViewModel(ProfileViewModel::class, viewModelStore, null, extras, null, scope, null)
			}

			17 -> {
				// Passes rootView to the holder's listener, which must be a BindingListener; the
				// branch returns Unit because only the side effect matters.
				val viewBinding = receiver as BindingHolder<*>
				val rootView = argument as BoundView

				(viewBinding.listener as BindingListener).onBind(rootView)

				return Unit
			}

			18 -> {
				val context = receiver as TypeParameterLookup
				val typeParameterDescriptor = argument as TypeParameterSymbol

				// The resolver context supplies both the components, which must be
				// ResolutionComponents, and the resolver handed to the handler with the
				// descriptor.
				val c = context.resolverContext
				return (c.components as ResolutionComponents).handler.resolveTypeParameter(
					typeParameterDescriptor,
					c.resolver as ParameterResolver
				)
			}

			19 -> {
				val f = receiver as MemberScopeHolder
				val classDescriptor = argument as ClassSymbol

				val c = f.resolverContext
				// Members are collected for the holder's owner together with the given class
				// symbol and copied into a List before returning.
				val descriptors = (c.components as ResolutionComponents).handler.collectMembers(f.owner, classDescriptor)
				return descriptors.toList()
			}

			// Delegates to TypeHolder.compute, passing the receiver and the element unchanged.
			20 -> return TypeHolder.compute(receiver as TypeHolder, argument as ReflectElement)
			// The producer's function runs on every call, so a fresh AttributeSet is built each
			// time before it is applied to the substitution context.
			21 -> return (receiver as SubstitutionContext).withAttributes(((argument as AttributesProducer).producer as Function0<*>).invoke() as AttributeSet)

			22 -> {
				val p = receiver as LazyTypes
				val context = argument as SubstitutionContext

				// Reading value forces the lazy list. A null list is treated as empty, so the
				// branch then returns an empty list rather than null.
				@Suppress("UNCHECKED_CAST")
				val classifierTypes = (p.types as Lazy<*>).value as List<TypeNode>? ?: emptyList()
				// Each type is substituted on its own and order is kept, so three input types give
				// three results in the same positions.
				return classifierTypes.map { it.substitute(context) }
			}

			23 -> {
				val i = receiver as FunctionHandle
				val functionName = argument as String

				val container = i.container
				val jvmSignature = i.signature

				// The name <init> stands for constructors, which are looked up without a name. Any
				// other string becomes an identifier and is matched against functions with that
				// name.
				val signature = if (functionName == "<init>") {
					container.constructors().toList()
				} else {
					val memberDescriptors = container.functions(MemberName.identifier(functionName))
					memberDescriptors
				}

				// Overloads share a name, so only candidates whose mapped JVM signature text
				// equals the handle's stored signature are kept.
				val candidates = signature.filter {
					SignatureMapper.map(it as FunctionSymbol).asText() == jvmSignature
				}

				// Exactly one match is required. For example, three overloads with one match
				// return that match, while three with no match throw and list all three.
				if (candidates.size != 1) {
					val functionDescription = signature.joinToString(
						"\n",
						transform = Renderers.MEMBER
					)
					// With no candidates at all, the message ends with a fixed no-members note;
					// otherwise each candidate appears on its own line after a leading newline.
					val description = if (functionDescription.isEmpty()) {
						" no members found"
					} else "\n".plus(functionDescription)
					throw ReflectionError(
						"Function '$functionName' (JVM signature: $jvmSignature) not resolved in $container:$description"
					)
				}

				// single() cannot fail here because the size check has already ensured exactly one
				// element.
				return candidates.single()
			}

			24 -> {
				val o = receiver as TypeReference
				val typeParameters = o.type.arguments()

				// An empty argument list returns at once, so the lazy value is never created.
				if (typeParameters.isEmpty()) {
					return emptyList<Any>()
				} else {
					// All arguments of this call share this lazy value. In PUBLICATION mode,
					// concurrent first reads may each compute it, but only one result is kept.
					val parameterizedTypeArguments = lazy(LazyThreadSafetyMode.PUBLICATION, TypeReferenceLambda(o, 0))
					// A non-null argument marks the type as parameterized. Only then does each
					// non-star argument get an ArgumentProducer that holds its index into the
					// shared lazy value.
					val computeArguments = argument as Function0<Any>?
					val parameterized = computeArguments != null

					return typeParameters.mapIndexed { index, parameter ->
						if (parameter.isStar()) {
							KTypeProjection.STAR
						} else {
							val type = parameter.getType()
							val lazyArgument = if (parameterized) {
								ArgumentProducer(o, index, parameterizedTypeArguments, 1)
							} else {
								null
							}
							// Each argument becomes a new TypeReference whose lazy producer is
							// null when the outer call had no argument function.
							val argumentType = TypeReference(type, lazyArgument)

							// Ordinals of the projection kind: 0 invariant, 1 in, 2 out
							when (parameter.getProjectionKind().ordinal) {
								// Any ordinal past 2 throws NoWhenBranchMatchedException instead
								// of defaulting to a variance.
								0 -> KTypeProjection.invariant(argumentType)
								1 -> KTypeProjection.contravariant(argumentType)
								2 -> KTypeProjection.covariant(argumentType)
								else -> throw NoWhenBranchMatchedException()
							}
						}
					}
				}
			}

			else -> {
				// Builds an annotation-like string: an at sign, the class's canonical name, then
				// the map entries in iteration order inside parentheses, separated by a comma and
				// a space.
				val javaClass = receiver as Class<*>
				val args = argument as Map<*, *>

				return buildString {
					append('@')
					append(javaClass.canonicalName)
					// Each entry is rendered by EntryFormatter.INSTANCE. An empty map still gets
					// the parentheses, so a class named a.B with no entries gives @a.B().
					args.entries.joinTo(
						buffer = this, separator = ", ", prefix = "(", postfix = ")",
						transform = EntryFormatter.INSTANCE
					)
				}
			}
		}
	}
}

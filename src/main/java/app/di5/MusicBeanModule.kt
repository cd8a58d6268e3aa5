/*
 * Registers five root-scope definitions in a Koin module: singletons for ArEffectsHolder, for a
 * SessionHandler qualified as musicTrackProvider, for ExtendedMode and for EditorConfig, plus a
 * factory for FeatureState. Two of them take constructor values. The extended flag selects the
 * ExtendedMode through ExtendedModeResolver, and scale and offset go to the EditorConfig
 * definition. Three of the singletons are also queued for creation when the container starts.
 */
package app.di5

import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import di.modules.DefinitionFactory
import app.editor5.EditorConfig
import app.effects.ArEffectsHolder
import app.effects.media.FeatureState
import app.gallery.host.SessionHandler
import app.localaudio.CallbackFunction
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import app.scope.ScopeRegistry
import editor.effects.ExtendedMode

@OptIn(KoinInternalApi::class)
class MusicBeanModule(val extended: Boolean, val scale: Double?, val offset: Long?) : (Module) -> Unit {

    override fun invoke(module: Module) {
        // The factory is held in a local because it is passed to both indexPrimaryType and
        // prepareForCreationAtStart, and the ExtendedMode and EditorConfig factories are handled
        // the same way.
        val arEffectsFactory = SingleInstanceFactory(
            BeanDefinition(
                scopeQualifier = ScopeRegistry.ROOT_QUALIFIER,
                primaryType = ArEffectsHolder::class,
                qualifier = null,
                definition = DefinitionFactory(14),
                kind = Kind.Singleton,
                secondaryTypes = emptyList()
            )
        )
        module.indexPrimaryType(arEffectsFactory)
        // created eagerly when the container starts
        module.prepareForCreationAtStart(arEffectsFactory)
        // With FactoryInstanceFactory and Kind.Factory, a new FeatureState is built on every
        // request, and none is created at start.
        module.indexPrimaryType(
            FactoryInstanceFactory(
                BeanDefinition(
                    scopeQualifier = ScopeRegistry.ROOT_QUALIFIER,
                    primaryType = FeatureState::class,
                    qualifier = null,
                    definition = DefinitionFactory(15),
                    kind = Kind.Factory,
                    secondaryTypes = emptyList()
                )
            )
        )
        // The named qualifier means this SessionHandler is resolved only when requested with
        // musicTrackProvider, and it is created lazily on the first such request.
        module.indexPrimaryType(
            SingleInstanceFactory(
                BeanDefinition(
                    scopeQualifier = ScopeRegistry.ROOT_QUALIFIER,
                    primaryType = SessionHandler::class,
                    qualifier = named("musicTrackProvider"),
                    definition = DefinitionFactory(16),
                    kind = Kind.Singleton,
                    secondaryTypes = emptyList()
                )
            )
        )
        // Because this is created at start, the extended flag is turned into EXTENDED or NONE as
        // soon as the modules load.
        val extendedModeFactory = SingleInstanceFactory(
            BeanDefinition(
                scopeQualifier = ScopeRegistry.ROOT_QUALIFIER,
                primaryType = ExtendedMode::class,
                qualifier = null,
                definition = ExtendedModeResolver(extended),
                kind = Kind.Singleton,
                secondaryTypes = emptyList()
            )
        )
        module.indexPrimaryType(extendedModeFactory)
        module.prepareForCreationAtStart(extendedModeFactory)
        // The scale and offset values may be null and are handed to CallbackFunction unchanged,
        // and this singleton is also built at start.
        val editorConfigFactory = SingleInstanceFactory(
            BeanDefinition(
                scopeQualifier = ScopeRegistry.ROOT_QUALIFIER,
                primaryType = EditorConfig::class,
                qualifier = null,
                definition = CallbackFunction(1, scale, offset),
                kind = Kind.Singleton,
                secondaryTypes = emptyList()
            )
        )
        module.indexPrimaryType(editorConfigFactory)
        module.prepareForCreationAtStart(editorConfigFactory)
    }
}

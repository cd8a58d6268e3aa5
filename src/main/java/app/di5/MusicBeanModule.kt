package app.di5

import app.definition.BeanDefinition
import app.definition.Kind
import di.modules.DefinitionFactory
import app.editor5.EditorConfig
import app.effects.ArEffectsHolder
import app.effects.media.FeatureState
import app.gallery.host.SessionHandler
import app.localaudio.CallbackFunction
import app.qualifier.QualifierFactory
import app.scope.ScopeRegistry
import editor.effects.ExtendedMode
import registry.ServiceRegistry

/**
 * Registers five root-scope definitions. The extended, scale and offset values are fixed here and
 * handed to the ExtendedMode and EditorConfig definitions.
 */
class MusicBeanModule(val extended: Boolean, val scale: Double?, val offset: Long?) : (ServiceRegistry) -> Unit {

    override fun invoke(module: ServiceRegistry) {
        // Kept in a local so the same factory instance is both registered and marked for creation
        // at start.
        val arEffectsFactory = app.bean.SingleInstanceFactory(
            BeanDefinition(
                scopeQualifier = ScopeRegistry.ROOT_QUALIFIER,
                primaryType = ArEffectsHolder::class,
                qualifier = null,
                definition = DefinitionFactory(14),
                kind = Kind.Singleton,
                secondaryTypes = emptyList()
            ),
            0
        )
        module.registerByKey(arEffectsFactory)
        // created eagerly when the container starts
        module.markCreatedAtStart(arEffectsFactory)
        // Factory kind, so every resolution builds a new FeatureState instead of sharing one.
        module.registerByKey(
            app.bean.FactoryInstanceFactory(
                BeanDefinition(
                    scopeQualifier = ScopeRegistry.ROOT_QUALIFIER,
                    primaryType = FeatureState::class,
                    qualifier = null,
                    definition = DefinitionFactory(15),
                    kind = Kind.Factory,
                    secondaryTypes = emptyList()
                ),
                0
            )
        )
        // This definition is keyed by the "musicTrackProvider" name, so an unqualified
        // SessionHandler lookup does not reach it.
        module.registerByKey(
            app.bean.SingleInstanceFactory(
                BeanDefinition(
                    scopeQualifier = ScopeRegistry.ROOT_QUALIFIER,
                    primaryType = SessionHandler::class,
                    qualifier = QualifierFactory.named("musicTrackProvider"),
                    definition = DefinitionFactory(16),
                    kind = Kind.Singleton,
                    secondaryTypes = emptyList()
                ),
                0
            )
        )
        // The mode is decided once from the constructor flag and never changes afterwards.
        val extendedModeFactory = app.bean.SingleInstanceFactory(
            BeanDefinition(
                scopeQualifier = ScopeRegistry.ROOT_QUALIFIER,
                primaryType = ExtendedMode::class,
                qualifier = null,
                definition = ExtendedModeResolver(extended),
                kind = Kind.Singleton,
                secondaryTypes = emptyList()
            ),
            0
        )
        module.registerByKey(extendedModeFactory)
        module.markCreatedAtStart(extendedModeFactory)
        // The scale and offset values may be null and are passed on unchanged.
        val editorConfigFactory = app.bean.SingleInstanceFactory(
            BeanDefinition(
                scopeQualifier = ScopeRegistry.ROOT_QUALIFIER,
                primaryType = EditorConfig::class,
                qualifier = null,
                definition = CallbackFunction(1,scale =  scale, offset =  offset),
                kind = Kind.Singleton,
                secondaryTypes = emptyList()
            ),
            0
        )
        module.registerByKey(editorConfigFactory)
        module.markCreatedAtStart(editorConfigFactory)
    }
}

/*
 * Loads a session's aspect state into an ItemNavigator as soon as the provider is built. The items
 * come from the serialized aspect, or from the default aspect settings when that is null. The
 * index comes from the trimmer session's transitions, and the navigation state from the session
 * entry point.
 */
package session.effects

import app.aspects.data.AspectsProvider
import app.utils.LogConfig
import app.editor.session.SessionFileEditor
import app.editor.session.SessionHelper
import app.session.Marker
import app.editor.state.ItemNavigator

class AspectSessionProvider(
    marker: Marker,
    val aspectsProvider: AspectsProvider,
    val sessionHelper: SessionHelper,
) : LogConfig() {

    val aspectHolder = ItemNavigator(
        aspectsProvider.getAspectSettings().default,
    )

    init {
        initAspects()
    }

    fun initAspects() {
        // The cast needs sessionHelper to be a SessionFileEditor, or it throws ClassCastException.
        aspectHolder.items.value = (sessionHelper as SessionFileEditor).deserializeAspect()
            ?: aspectsProvider.getAspectSettings().default
        // A missing trimmer session leaves the index as an empty list instead of null.
        aspectHolder.index.value =
            sessionHelper.sessionRepository.readTrimmerSession(sessionHelper.getSessionFile())?.transitions.orEmpty()
        aspectHolder.navigationState.value =
            com.google.android.gms.internal.auth.i_2.o(sessionHelper.getEntryPoint())
    }
}

/*
 * Session state that carries the currently selected transition data.
 */
package app.trimmer

import transition.TransitionData

data class Transitions(val selectedTransition: TransitionData) : SessionState()

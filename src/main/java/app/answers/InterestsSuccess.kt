/*
 * Wraps one interest search result: the list of matching interests.
 */
package app.answers

import editor.effects.InterestData

data class Success constructor(val interests: List<InterestData>)

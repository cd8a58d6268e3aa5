package app.clipping

import editor.effects.TimelineEffectEditorAction

/**
 * An AI-clipping button of the timeline's action bar: the action bar keeps it enabled whatever
 * the other buttons' state.
 */
abstract class PrireNixDataSource(icon: Int, title: Int, category: Int) :
    TimelineEffectEditorAction(icon, title, category)

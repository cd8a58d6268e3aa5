package app.music.editor

/** The music timeline's limits: no music effect or voice take is placed shorter than [MIN_EFFECT_LENGTH] ms. */
object TimelineConfig {
    const val MIN_EFFECT_LENGTH = 500L
}

/** The music timeline's limits, as the editor's jobs read them. */
internal val MusicEditorViewModel.timelineConfig: TimelineConfig get() = TimelineConfig

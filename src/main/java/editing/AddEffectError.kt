package editing

/** Why a new effect can't be added on the timeline at the cursor. */
sealed class AddEffectError

/** Less time than the shortest effect is left after the cursor. */
object NotEnoughTimeError : AddEffectError()

/** Every track is taken at the cursor. */
object NoFreeTrackError : AddEffectError()

/** The timeline holds as many effects of this kind as it may. */
object TracksLimitReachedError : AddEffectError()

package app.input

import com.fenriro.sdk.effect_player.FrameProcessor
import source.Resolver

/** The photo editor's frame input and output: the photo's frames go in through [frameInput]. */
class InputOutput : Resolver(FrameProcessor()) {
    val frameInput: FrameProcessor get() = processor
}

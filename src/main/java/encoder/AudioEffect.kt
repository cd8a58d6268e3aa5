package encoder

/**
 * A decoded-audio input of the encoder (a player's or a file's samples), mixed as a buffer source
 * beside the microphone.
 */
class AudioEffect : AudioSource()

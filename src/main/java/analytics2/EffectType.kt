package analytics2

/**
 * The kind of effect that a screen reports as used or added; the analytics event carries its name
 * in lowercase.
 */
enum class EffectType {
    CAPTIONS, COLOR, DRAW, MASK, MUSIC, PIXELATION, SPEED, STICKER, TEXT, TEXT_STYLE, TRANSITION, VISUAL, VOICE, VOICE_CHANGER
}

/*
 * Eight named EffectState constants, each a distinct instance made once when the class loads. With
 * no fields of their own, states are told apart by which constant they are.
 */
package app.editor3;

public final class EffectState extends ClipSoundRouter {
    public static final EffectState idle = new EffectState();
    public static final EffectState loading = new EffectState();
    public static final EffectState ready = new EffectState();
    public static final EffectState playing = new EffectState();
    public static final EffectState paused = new EffectState();
    public static final EffectState stopped = new EffectState();
    public static final EffectState failed = new EffectState();
    public static final EffectState released = new EffectState();
}

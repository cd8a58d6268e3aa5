package editor.effects;

/**
 * One shared instance; use INSTANCE instead of constructing new ones.
 */
public final class IdleState extends ActionClickListener {
    public static final IdleState INSTANCE = new IdleState();
}

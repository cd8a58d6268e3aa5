package editor.effects;

public abstract class StatusSwitchMap {
    public static final int[] $SwitchMap$editor$effects$EditorStatus;

    // Only the status at ordinal 5 maps to a switch branch.
    static {
        int[] switchMap = new int[EditorStatus.values().length];
        try {
            EditorStatus[] values = EditorStatus.$VALUES;
            // Every other slot stays 0, a value no branch handles.
            switchMap[5] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$editor$effects$EditorStatus = switchMap;
    }
}

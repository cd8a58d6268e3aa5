/*
 * Fills, once at class load, a table indexed by FileStatus ordinal: slot 1 holds case 1, slot 2
 * holds case 2, and other slots stay 0; a NoSuchFieldError while filling is swallowed.
 */
package app.camera.ui;

import app.media3.FileStatus;

// Maps FileStatus ordinals to switch case indices.
public abstract class FileStatusSwitchMap {
    public static final int[] $SwitchMap$app$media3$FileStatus;

    static {
        int[] map = new int[FileStatus.values().length];
        try {
            FileStatus status = FileStatus.VALID_FILE;
            map[1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            FileStatus status = FileStatus.VALID_FILE;
            map[2] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$app$media3$FileStatus = map;
    }
}

/*
 * Fills, once at class load, lookup tables that turn enum ordinals into switch case labels; only
 * the EffectMode table is published, as the static field. Each slot is written in its own try
 * block, so a NoSuchFieldError is swallowed and the remaining slots still fill. Slots that are
 * never written stay 0.
 */
package app.camera.ui;

import app.effects.media.EffectMode;
import app.media3.FileStatus;
import app.session.SessionType;

// Maps enum ordinals to switch case indices.
public abstract class StateSwitchMap {
    public static final int[] $SwitchMap$app$effects$media$EffectMode;

    static {
        // EffectMode ordinals 0, 7, 1, 2, 8, 3, 4, 5, 6 receive labels 1 to 9 in that order; for
        // example, a mode with ordinal 8 selects case 5.
        int[] modeMap = new int[EffectMode.values().length];
        try {
            modeMap[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            EffectMode mode = EffectMode.NORMAL;
            modeMap[7] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            EffectMode mode = EffectMode.NORMAL;
            modeMap[1] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            EffectMode mode = EffectMode.NORMAL;
            modeMap[2] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            EffectMode mode = EffectMode.NORMAL;
            modeMap[8] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            EffectMode mode = EffectMode.NORMAL;
            modeMap[3] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            EffectMode mode = EffectMode.NORMAL;
            modeMap[4] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            EffectMode mode = EffectMode.NORMAL;
            modeMap[5] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            EffectMode mode = EffectMode.NORMAL;
            modeMap[6] = 9;
        } catch (NoSuchFieldError e) {
        }
        // SessionType ordinals 1, 2 and 0 receive labels 1, 2 and 3, and FileStatus ordinals 1 and
        // 2 receive labels 1 and 2.
        int[] sessionMap = new int[SessionType.values().length];
        try {
            sessionMap[1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            SessionType type = SessionType.NEW_SESSION;
            sessionMap[2] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            SessionType type = SessionType.NEW_SESSION;
            sessionMap[0] = 3;
        } catch (NoSuchFieldError e) {
        }
        int[] fileStatusMap = new int[FileStatus.values().length];
        try {
            fileStatusMap[1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            FileStatus status = FileStatus.VALID_FILE;
            fileStatusMap[2] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$app$effects$media$EffectMode = modeMap;
    }
}

/*
 * Supplies the editor's aspect-ratio choices: getAspectSettings reads a boolean from the extras
 * Bundle and returns one of two fixed five-entry lists, with that list's first entry as the
 * default selection. The bundle starts empty, so callers must put the flag into extras before
 * asking, or the flag reads false.
 */
package com.fenriro.sdk.ve.data;

import android.os.Bundle;

import app.aspects.data.AspectsData;
import app.aspects.data.AspectsProvider;

import com.fenriro.sdk.ve.data.aspect.AspectSettings;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class AspectSettingsProvider implements AspectsProvider {
    public final List landscapeAspects = CollectionsKt.listOf(new EditorAspectSettings[]{
        new EditorAspectSettings.Original(),
        EditorAspectSettings._16_9.INSTANCE,
        EditorAspectSettings._9_16.INSTANCE,
        EditorAspectSettings._4_3.INSTANCE,
        EditorAspectSettings._4_5.INSTANCE
    });
    public final List portraitAspects = CollectionsKt.listOf(new EditorAspectSettings[]{
        EditorAspectSettings._9_16.INSTANCE,
        EditorAspectSettings._3_4.INSTANCE,
        EditorAspectSettings._4_3.INSTANCE,
        EditorAspectSettings._1_1.INSTANCE,
        EditorAspectSettings._4_5.INSTANCE
    });
    public Bundle extras;

    public AspectSettingsProvider() {
        extras = new Bundle();
    }

    @Override
    public final AspectsData getAspectSettings() {
        // A true flag gives the portrait list with _9_16 as default; a false or absent flag gives
        // the landscape list with its Original entry as default.
        boolean useEditorV2 = extras.getBoolean("EXTRA_USE_EDITOR_V2", false);
        return useEditorV2
            ? new AspectsData(portraitAspects, (AspectSettings) CollectionsKt.first(portraitAspects))
            : new AspectsData(landscapeAspects, (AspectSettings) CollectionsKt.first(landscapeAspects));
    }
}

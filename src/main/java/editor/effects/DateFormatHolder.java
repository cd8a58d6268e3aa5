/*
 * Holds one dd MMM yyyy formatter in the default locale, read at construction.
 */
package editor.effects;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DateFormatHolder {
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
}

package app.preference;

import androidx.preference.Preference;

/**
 * An interface that provides a summary for a given Preference type.
 *
 * @param <T> Preference type.
 */
public interface SummaryProvider<T extends Preference> {
  /**
   * Receives the preference itself, so the summary can be built from its current state.
   */
  CharSequence provideSummary(T preference);
}

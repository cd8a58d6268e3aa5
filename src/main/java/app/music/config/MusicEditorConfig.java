package app.music.config;

/**
 * Fixed configuration values of the music editor.
 */
public final class MusicEditorConfig {
  /** The shortest audio track the editors take, as toString gives it. */
  public final long getMinAudioDurationMs() { return 100L; }

  /** The shortest track the AI clipping screen's music picker asks for (its request's mode value). */
  public final long getMode() { return getMinAudioDurationMs(); }

  /**
   * The class has no fields, so every instance equals every other one.
   */
  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof MusicEditorConfig)) {
      return false;
    }
    ((MusicEditorConfig) o).getClass();
    return true;
  }

  @Override
  public final int hashCode() {
    // The hash is built only from constants, so it is the same for every instance and every run.
    int h = androidx.datastore.preferences.protobuf.n_2.h(2L,
        androidx.datastore.preferences.protobuf.n_2.f(10,
            androidx.datastore.preferences.protobuf.n_2.f(4,
                androidx.datastore.preferences.protobuf.n_2.h(100L, Long.hashCode(100L) * 31, 31), 31), 31), 31);
    return Boolean.hashCode(true) + h;
  }

  @Override
  public final String toString() {
    return "MusicEditorConfig(minAudioDurationMs=100, minVoiceRecordingMs=100, musicTimelineCount=4, maxTracks=10, musicEditorVibrateActionDurationMs=2, supportsExternalMusic=true)";
  }
}

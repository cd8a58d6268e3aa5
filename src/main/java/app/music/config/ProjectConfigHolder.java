/*
 * Holder that carries one mutable CountdownView reference named settings.
 */
package app.music.config;

import app.gallery.host.CountdownView;
import holder.Holder;

public final class ProjectConfigHolder implements Holder {
  public CountdownView settings;
}

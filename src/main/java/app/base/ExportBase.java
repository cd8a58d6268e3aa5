/*
 * Declares a final class that extends LogConfig and adds no members.
 */
package app.base;

import app.utils.LogConfig;

public final class ExportBase extends LogConfig {
}

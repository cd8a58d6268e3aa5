/*
 * An IllegalStateException subtype with no members, so it is built only through the no-argument
 * constructor and carries no message.
 */
package captions3;

public final class TranscribeStateException extends IllegalStateException {
}

/*
 * Declares release(), the single cleanup call implemented by releasable objects.
 */
package app.media7;

public interface Releasable {
	void release();
}

/*
 * Abstract DrmSessionManager with no members; subclasses must supply setPlayer, getCryptoType and
 * acquireSession.
 */
package media.drm;

public abstract class BaseDrmSessionManager implements DrmSessionManager {}

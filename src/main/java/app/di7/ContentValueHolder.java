/*
 * Wraps a Koin Scope in a public field that is set once at construction.
 */
package app.di7;

import org.koin.core.scope.Scope;

public final class ContentValueHolder {

    public final Scope source;

    public ContentValueHolder(Scope source) {
        this.source = source;
    }
}

/*
 * Wraps a Koin Scope in a public field that is set once at construction.
 */
package app.di7;

import org.koin.core.scope.Scope;

public final class ContentStateHolder {

    public final Scope source;

    public ContentStateHolder(Scope source) {
        this.source = source;
    }
}

/*
 * Field-less value object: its text is fixed, every instance equals every other, and all instances
 * hash to 15 * 31 + 10 = 475.
 */
package com.fenriro.sdk.core.effects;

public final class AutoCutRequest {

    @Override
    public final String toString() {
        return "AutoCutRequest(frameIndexPerSecond=15, numThemes=10)";
    }

    @Override
    public final int hashCode() {
        int hashCode = Integer.hashCode(15);
        return Integer.hashCode(10) + (hashCode * 31);
    }

    @Override
    public final boolean equals(Object other) {
        return this == other || (other instanceof AutoCutRequest);
    }
}

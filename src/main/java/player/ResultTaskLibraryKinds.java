package player;

// Left out of the build (README): the Sentry kinds of ResultTask, moved here unchanged from
// ResultTask.java, which keeps kind 0. They read members that no public API offers: Sentry's
// HostnameCache (package-private, private fields) and its metrics encoder's internals.

import errors.StringUtils;
import io.sentry.A_2;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

public final class ResultTask implements Callable {
    public final int kind;
    public final Object argument;

    @Override
    public final Object call() throws UnknownHostException {
        switch (kind) {
            case 1:
                A_2 hostCache = (A_2) argument;
                try {
                    hostCache.e.getClass();
                    hostCache.b = InetAddress.getLocalHost().getCanonicalHostName();
                    // The cached name stays valid until now plus a milliseconds.
                    hostCache.c = System.currentTimeMillis() + hostCache.a;
                    return null;
                } finally {
                    // Cleared in finally, so a failed lookup still allows a later refresh.
                    hostCache.d.set(false);
                }
            default:
                io.sentry.metrics.a_2 metrics = (io.sentry.metrics.a_2) argument;
                StringBuilder sb = new StringBuilder();
                // The builder is never appended to; with no metric values the result is empty
                // bytes.
                for (Map.Entry entry : (Set<Map.Entry>) metrics.a.entrySet()) {
                    ((Long) entry.getKey()).getClass();
                    Collection collection = ((Map) entry.getValue()).values();
                    int metricsMarker = io.sentry.metrics.c_2.b;
                    Iterator it = collection.iterator();
                    if (it.hasNext()) {
                        throw StringUtils.unexpectedElement(it);
                    }
                }
                return sb.toString().getBytes(io.sentry.metrics.a_2.b);
        }
    }
}

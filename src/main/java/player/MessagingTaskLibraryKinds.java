package player;

// Left out of the build (README): the library kinds of MessagingTask, moved here unchanged from
// MessagingTask.java, which keeps kind 0. They read members that no public API offers: Firebase
// Messaging's ServiceStarter (private service class name and event queue, its wake lock check) and
// WakeLockHolder, Sentry's envelope charset and serializer payloads, and sentry-android-core's
// options building.

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.util.Log;

import com.google.firebase.messaging.F_2;
import com.google.firebase.messaging.v_2;

import io.sentry.L1_2;
import io.sentry.Q_2;
import io.sentry.T0_2;
import io.sentry.android.core.D;
import io.sentry.android.core.SentryAndroidOptions;
import io.sentry.c1_2;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayDeque;
import java.util.concurrent.Callable;

/**
 * Kind 0 loads an effect, 1 starts the messaging service, 2 to 4 serialize payloads, and any other
 * value builds the Android options.
 */
public final class MessagingTask implements Callable {
    public final int kind;
    public final Object first;
    public final Object second;

    @Override
    public final Object call() throws IOException {
        switch (kind) {
            case 1:
                Context context = (Context) first;
                Intent intent = (Intent) second;
                v_2 starter = v_2.M();
                starter.getClass();
                if (Log.isLoggable("FirebaseMessaging", 3)) {
                    Log.d("FirebaseMessaging", "Starting service");
                }
                ((ArrayDeque) starter.w).offer(intent);
                Intent intent2 = new Intent("com.google.firebase.MESSAGING_EVENT");
                intent2.setPackage(context.getPackageName());
                String serviceClassName = null;
                // The resolved class name is cached in starter.e under this lock, so package
                // resolution happens once.
                synchronized (starter) {
                    String str2 = (String) starter.e;
                    if (str2 != null) {
                        serviceClassName = str2;
                    } else {
                        ResolveInfo resolveInfoResolveService = context.getPackageManager().resolveService(intent2, 0);
                        ServiceInfo serviceInfo;
                        if (resolveInfoResolveService != null && (serviceInfo = resolveInfoResolveService.serviceInfo) != null) {
                            String serviceName;
                            // A service resolved outside this package, or one without a name, is
                            // not cached, and the intent stays unrestricted.
                            if (!context.getPackageName().equals(serviceInfo.packageName) || (serviceName = serviceInfo.name) == null) {
                                Log.e("FirebaseMessaging", "Error resolving target intent service, skipping classname enforcement. Resolved service was: " + serviceInfo.packageName + "/" + serviceInfo.name);
                            } else {
                                // A relative name is prefixed with the package, e.g. package "p.q"
                                // and ".Svc" give "p.q.Svc".
                                boolean zStartsWith = serviceName.startsWith(".");
                                String str3 = serviceInfo.name;
                                if (zStartsWith) {
                                    starter.e = context.getPackageName() + serviceInfo.name;
                                } else {
                                    starter.e = str3;
                                }
                                serviceClassName = (String) starter.e;
                            }
                        } else {
                            Log.e("FirebaseMessaging", "Failed to resolve target intent service, skipping classname enforcement");
                        }
                    }
                }
                if (serviceClassName != null) {
                    if (Log.isLoggable("FirebaseMessaging", 3)) {
                        Log.d("FirebaseMessaging", "Restricting intent to a specific service: ".concat(serviceClassName));
                    }
                    intent2.setClassName(context.getPackageName(), serviceClassName);
                }
                try {
                    ComponentName componentNameC;
                    // The else branch's log ties R to the wake lock permission; without it the
                    // service is started plainly and may be delayed.
                    if (starter.R(context)) {
                        componentNameC = F_2.c(context, intent2);
                    } else {
                        componentNameC = context.startService(intent2);
                        Log.d("FirebaseMessaging", "Missing wake lock permission, service start may be delayed");
                    }
                    // Result codes: -1 started, 404 no matching service, 401 security error, 402
                    // background start refused.
                    if (componentNameC == null) {
                        Log.e("FirebaseMessaging", "Error while delivering the message: ServiceIntent not found.");
                        return 404;
                    }
                    return -1;
                } catch (SecurityException e) {
                    Log.e("FirebaseMessaging", "Error while delivering the message to the serviceIntent", e);
                    return 401;
                } catch (IllegalStateException e2) {
                    Log.e("FirebaseMessaging", "Failed to start service while in background: " + e2);
                    return 402;
                }
            case 2:
                Q_2 serializer = (Q_2) first;
                L1_2 payload = (L1_2) second;
                // Each serializing case writes with charset c1_2.d and returns the bytes; both
                // streams close on exit.
                try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(byteArrayOutputStream, c1_2.d))) {
                    serializer.e(payload, bufferedWriter);
                    return byteArrayOutputStream.toByteArray();
                }
            case 3:
                Q_2 serializer2 = (Q_2) first;
                T0_2 payload2 = (T0_2) second;
                try (ByteArrayOutputStream byteArrayOutputStream2 = new ByteArrayOutputStream();
                        BufferedWriter bufferedWriter2 = new BufferedWriter(new OutputStreamWriter(byteArrayOutputStream2, c1_2.d))) {
                    serializer2.e(payload2, bufferedWriter2);
                    return byteArrayOutputStream2.toByteArray();
                }
            case 4:
                Q_2 serializer3 = (Q_2) first;
                io.sentry.clientreport.b_2 clientReport = (io.sentry.clientreport.b_2) second;
                try (ByteArrayOutputStream byteArrayOutputStream3 = new ByteArrayOutputStream();
                        BufferedWriter bufferedWriter3 = new BufferedWriter(new OutputStreamWriter(byteArrayOutputStream3, c1_2.d))) {
                    serializer3.e(clientReport, bufferedWriter3);
                    return byteArrayOutputStream3.toByteArray();
                }
            default:
                D provider = (D) first;
                SentryAndroidOptions sentryAndroidOptions = (SentryAndroidOptions) second;
                // Builds its result from provider.d and the given options.
                return io.sentry.android.core.F_2.c(provider.d, sentryAndroidOptions);
        }
    }
}

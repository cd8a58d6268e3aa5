/*
 * Session contract that takes contexts and sessions as raw WeakReference values; createSession
 * builds a DefaultsHolder from a Context and a Bundle.
 */
package app.gallery.host;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import kotlin.jvm.functions.Function1;

public interface SessionHandler
{
    void attach(WeakReference session);
    DefaultsHolder createSession(Context context, Bundle params);
    void handleIntent(WeakReference context, Intent intent, Function1 callback);
}

/*
 * Gathers small, unrelated helpers in one class that implements many interfaces, and the type
 * value given to the constructor picks which branch of j() runs. The static helpers rebuild a
 * response with one field cleared, test header names against the hop-by-hop list, and turn objects
 * into a CharSequence. The codec methods read the platform MediaCodecList by index and by count,
 * so the count from k() bounds the indices that b() accepts. Many of the interface methods give a
 * fixed answer: a constant, an UNKNOWN enum, an empty body, or a thrown NoSuchElementException.
 */
package export;

import A9.T;

import L.J0_2;

import Tf.I_2;
import Tf.J_2;

import android.content.Context;
import android.hardware.camera2.CaptureResult;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.text.TextUtils;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import com.google.android.gms.internal.measurement.A3_2;
import com.google.android.gms.internal.measurement.B3_2;
import com.google.android.gms.internal.measurement.C3_2;
import com.google.android.gms.internal.measurement.D3_2;
import com.google.android.gms.internal.measurement.E3_2;
import com.google.android.gms.internal.measurement.V2_2;
import com.google.android.gms.internal.measurement.X2_2;
import com.google.android.gms.internal.measurement.d4_2;
import com.google.android.gms.internal.measurement.f4_2;
import com.google.android.gms.internal.measurement.g4_2;
import com.google.android.gms.internal.measurement.h4_2;
import com.google.android.gms.internal.measurement.i4_2;
import com.google.android.gms.internal.measurement.z3_2;

import java.util.List;
import java.util.NoSuchElementException;

public final class DeviceCodecSupport implements T, F2.a_2, I7.g_2, K2.c_2, L.w_2, S8.s_2, Y9.c_2, l1.b_2, f9.l, app.media5.G_2 {

    /**
     * Shared static slot; nothing in this class assigns it.
     */
    public static DeviceCodecSupport instance;

    /**
     * Chooses the branch in j(): values 24 to 28 each have their own case, and any other value
     * falls to the default.
     */
    public final int type;

    public DeviceCodecSupport(int type) {
        this.type = type;
    }

    /**
     * Returns the argument unchanged when it is null or when its y field is null; otherwise it
     * builds a new J_2 through the builder from i(), with g set to null.
     */
    public static final J_2 stripBody(J_2 response) {
        if ((response != null ? response.y : null) != null) {
            I_2 builder = response.i();
            builder.g = null;
            response = builder.a();
        }
        return response;
    }

    // Returns true when the header is not one of the hop-by-hop headers.
    public static boolean isHopByHopHeader(String name) {
        return ("Connection".equalsIgnoreCase(name) || "Keep-Alive".equalsIgnoreCase(name) || "Proxy-Authenticate".equalsIgnoreCase(name) || "Proxy-Authorization".equalsIgnoreCase(name) || "TE".equalsIgnoreCase(name) || "Trailers".equalsIgnoreCase(name) || "Transfer-Encoding".equalsIgnoreCase(name) || "Upgrade".equalsIgnoreCase(name)) ? false : true;
    }

    /**
     * Returns a CharSequence argument as it is and any other object as its toString(); a null
     * argument throws NullPointerException instead of becoming "null".
     */
    public static final CharSequence toCharSequence(Object obj) {
        if (obj != null) {
            return obj instanceof CharSequence ? (CharSequence) obj : obj.toString();
        }
        throw new NullPointerException();
    }

    public void a() {

    }

    /**
     * Valid indices run from 0 to k() minus one; the platform throws for an index outside that
     * range.
     */
    public MediaCodecInfo b(int i) {
        return MediaCodecList.getCodecInfoAt(i);
    }

    public long c() {
        throw new NoSuchElementException();
    }

    public J0_2 d() {
        return J0_2.b;
    }

    public int e() {
        return 1;
    }

    /**
     * True only for the pair secure-playback and video/avc; capabilities is never read, so any
     * other feature name or MIME type gives false.
     */
    public boolean g(String name, String mime, MediaCodecInfo.CodecCapabilities capabilities) {
        return "secure-playback".equals(name) && "video/avc".equals(mime);
    }

    public long h() {
        throw new NoSuchElementException();
    }

    public boolean i(String name, MediaCodecInfo.CodecCapabilities capabilities) {
        return false;
    }

    public Object j() {
        // Each branch returns the result of b() on a different static field; case 24 and the
        // default first call get() on a static and discard its result.
        switch (type) {
            case 24: {
                List list = na.I_2.a;
                V2_2.e.get();
                // The Long is narrowed to int by a cast, so values outside the int range wrap
                // around, e.g. 4294967297L becomes 1.
                return (int) ((Long) X2_2.o0.b()).longValue();
            }
            case 25: {
                List list = na.I_2.a;
                d4_2.e.get();
                Boolean enabled = (Boolean) f4_2.g.b();
                // getClass() throws NullPointerException if the stored flag is null, so the
                // Boolean branches never return null.
                enabled.getClass();
                return enabled;
            }
            case 26: {
                D3_2 config = (D3_2) C3_2.e.d.d;
                Boolean enabled = (Boolean) E3_2.a.b();
                enabled.getClass();
                return enabled;
            }
            case 27: {
                List list = na.I_2.a;
                h4_2 config = (h4_2) g4_2.e.d.d;
                Boolean enabled = (Boolean) i4_2.a.b();
                enabled.getClass();
                return enabled;
            }
            case 28: {
                A3_2 config = (A3_2) z3_2.e.d.d;
                Boolean enabled = (Boolean) B3_2.a.b();
                enabled.getClass();
                return enabled;
            }
            default: {
                List list = na.I_2.a;
                V2_2.e.get();
                // The default covers every type outside 24 to 28 and returns a String, unlike the
                // other branches.
                return (String) X2_2.K.b();
            }
        }
    }

    public int k() {
        return MediaCodecList.getCodecCount();
    }

    public boolean l() {
        return false;
    }

    public long m() {
        return -1L;
    }

    public L.v_2 n() {
        return L.v_2.UNKNOWN;
    }

    public boolean next() {
        return false;
    }

    @Override
    public CharSequence o(Preference preference) {
        // The cast throws ClassCastException for any preference that is not an EditTextPreference.
        EditTextPreference editTextPreference = (EditTextPreference) preference;
        // TextUtils.isEmpty(null) is true, so this test is always false and the method always
        // returns the resource string read through the preference's d field.
        if (!TextUtils.isEmpty(null)) {
            return null;
        }
        return editTextPreference.d.getString(2131952372);
    }

    public void p() {

    }

    public void q(int i, Object obj) {

    }

    /**
     * Calls a() on the callback at once, on the caller's thread, before returning.
     */
    public void r(I7.i_2 callback) {
        callback.a();
    }

    public L.t_2 s() {
        return L.t_2.UNKNOWN;
    }

    /**
     * Asks helper for two values for the same context and string, then stores both along with
     * their comparison in c.
     */
    public C9.i_2 t(Context context, String str, Y9.b_2 helper) {
        C9.i_2 selection = new C9.i_2();
        selection.a = helper.e(context, str);
        selection.b = helper.c(context, str, true);
        int i = selection.a;
        int i2 = selection.b;
        // c is 0 when both values are zero, -1 when a is at least b, and 1 otherwise; e.g. a=3,
        // b=5 gives 1, a=5, b=5 gives -1, and a=0, b=0 gives 0.
        selection.c = (i == 0 && i2 == 0) ? 0 : i >= i2 ? -1 : 1;
        return selection;
    }

    public void u(I7.i_2 callback) {

    }

    /**
     * Always returns null, so callers get no capture result from this class.
     */
    public CaptureResult v() {
        return null;
    }

    public L.u_2 w() {
        return L.u_2.UNKNOWN;
    }
}

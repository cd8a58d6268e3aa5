// Stand-in for a shortened, merged class: a flag registry of the measurement SDK, the same shape as
// V2_2, whose registry it is here; nothing sets a flag source, so its flags (f4_2) keep their defaults.
package com.google.android.gms.internal.measurement

typealias d4_2 = V2_2

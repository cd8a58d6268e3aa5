// Stand-in for a shortened, merged class: a flag group of the measurement SDK, the same shape as
// b3_2, whose group it is here; its flag values (n4_2) are read through its flags (o4_2).
package com.google.android.gms.internal.measurement

typealias m4_2 = b3_2

// Stand-in for a shortened, merged class: the flag values of m4_2's group, the same as c3_2 here.
package com.google.android.gms.internal.measurement

typealias n4_2 = c3_2

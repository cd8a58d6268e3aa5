// Stand-in for a shortened, merged class: feature flags of the measurement SDK, the same shape as
// d3_2, whose flags they are here; each keeps its default value (b()).
package com.google.android.gms.internal.measurement

typealias o4_2 = d3_2

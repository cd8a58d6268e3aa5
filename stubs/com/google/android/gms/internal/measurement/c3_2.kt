// Stand-in for a shortened, merged class: the flag values of b3_2's group; they are read through
// their flags (d3_2), which keep their defaults here.
package com.google.android.gms.internal.measurement

class c3_2

package app.editor

import jallalio.TextTypeface

/**
 * The fonts that text styles can render: those whose font data can be read (a font file on the
 * device or a raw resource), in their given order.
 */
fun styleableTypefaces(typefaces: List<TextTypeface>): ArrayList<TextTypeface> =
    typefaces.filterTo(ArrayList()) { it.resId != null || it.ttfFile?.isFile == true }

package app.videoeditor

/** The companion of a V2 editor screen, which its argument readers name while reading the screen's arguments. */
interface FragmentCompanion

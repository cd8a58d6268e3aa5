package views

/** A volume kept from 0.0 to 1.0 as the percent the editor shows: 0.75 gives 75. */
fun formatVolume(volume: Float): Int = (volume * 100).toInt()

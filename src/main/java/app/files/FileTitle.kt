package app.files

import java.io.File

/** The title a file is listed under: its name without the extension, e.g. "voice 1" for .../voice 1.m4a. */
fun fileTitle(file: File): String = file.nameWithoutExtension

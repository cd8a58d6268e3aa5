package captions3

import app.util4.waitForFileAccess
import java.io.File

/** [path] once its size stops changing, or null when it stays empty or [minSize] ms pass (see File.waitForFileAccess). */
suspend fun waitForFileAccess(path: File, minSize: Int): File? = path.waitForFileAccess(minSize)

/*
 * All three properties return the inherited buf array itself rather than a copy; it can be longer
 * than size(), and only its first size() bytes hold written data.
 */
package app.util.io

import java.io.ByteArrayOutputStream

/**
 * Exposes ByteArrayOutputStream's internal buffer for zero-copy access.
 */
class BufferAccessStream : ByteArrayOutputStream {
    constructor() : super()
    constructor(size: Int) : super(size) {}
    val rawBuffer: ByteArray? get() = buf
    val currentBuffer: ByteArray? get() = buf
    val bufferValidated: ByteArray get() {
        return buf
    }
}

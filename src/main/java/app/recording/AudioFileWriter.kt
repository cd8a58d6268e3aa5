package app.recording

import java.io.RandomAccessFile

/**
 * A raw audio file being written: the audio frames handed to it are appended to [outputFile]
 * until it is released.
 */
class AudioFileWriter(val outputFile: RandomAccessFile) {
    var isReleased = false
}

/*
 * Extractor for one still-image container, picked by the int passed at construction: 0 checks for
 * webp, 1 for avif and 2 for heic-branded files. Each check compares big-endian 32-bit words
 * peeked from the first 12 bytes. init, read and seek go straight to a SingleSampleExtractor, and
 * release does nothing.
 */
package app.imageformat;

import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.extractor.DefaultExtractorInput;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.ExtractorOutput;
import androidx.media3.extractor.PositionHolder;
import androidx.media3.extractor.SingleSampleExtractor;

import java.io.IOException;

/**
 * Sniffs for whether the input stream looks like an image of a given type using magic number
 * signatures in the file header, and hands everything else to a single-image extractor.
 */
public final class ImageFormatSniffer implements Extractor {
  public final int type;
  /**
   * Four-byte scratch array reused for every peeked field; reset(4) before each peek rewinds the
   * read position to 0, so readUnsignedInt reads the new bytes and not past the limit.
   */
  public final ParsableByteArray buffer;
  public final SingleSampleExtractor delegate;

  public ImageFormatSniffer(int imageType) {
    this.type = imageType;
    // Only the MIME string given to the delegate differs by type: 1 gets avif, 2 gets heif, and 0
    // or any other value gets webp.
    switch (imageType) {
      case 1: {
        buffer = new ParsableByteArray(4);
        delegate = new SingleSampleExtractor(-1, -1, "image/avif");
        break;
      }
      case 2: {
        buffer = new ParsableByteArray(4);
        delegate = new SingleSampleExtractor(-1, -1, "image/heif");
        break;
      }
      default:
        buffer = new ParsableByteArray(4);
        delegate = new SingleSampleExtractor(-1, -1, "image/webp");
        break;
    }
  }

  private void reset() {
  }

  private void flush() {
  }

  private void close() {
  }

  @Override
  public void init(ExtractorOutput output) {
    switch (this.type) {
      case 0:
        delegate.init(output);
        break;
      case 1:
      default:
        delegate.init(output);
        break;
    }
  }

  @Override
  public boolean sniff(ExtractorInput input) throws IOException {
    switch (this.type) {
      case 0: {
        buffer.reset(4);
        // The input must be a DefaultExtractorInput or the cast throws. Peeks do not consume the
        // input: each peekFully continues from where the last peek or advance stopped. With
        // allowEndOfInput false, input that ends inside a peeked field throws instead of returning
        // false.
        DefaultExtractorInput defaultInput = (DefaultExtractorInput) input;
        boolean found = false;
        defaultInput.peekFully(buffer.getData(), 0, 4, false);
        // "RIFF" container followed by the "WEBP" form type.
        if (buffer.readUnsignedInt() == 1380533830L) {
          // Skips bytes 4 to 7, so the second check reads bytes 8 to 11.
          defaultInput.advancePeekPosition(4, false);
          buffer.reset(4);
          defaultInput.peekFully(buffer.getData(), 0, 4, false);
          if (buffer.readUnsignedInt() == 1464156752L) {
            found = true;
          }
        }
        return found;
      }
      case 1: {
        DefaultExtractorInput defaultInput = (DefaultExtractorInput) input;
        boolean z = false;
        // Skips bytes 0 to 3; the next two peeks then read bytes 4 to 7 and 8 to 11 with no
        // further advance, because each peekFully moves the peek position on by 4.
        defaultInput.advancePeekPosition(4, false);
        buffer.reset(4);
        defaultInput.peekFully(buffer.getData(), 0, 4, false);
        // "ftyp" box with the "avif" brand.
        if (buffer.readUnsignedInt() == 1718909296) {
          buffer.reset(4);
          defaultInput.peekFully(buffer.getData(), 0, 4, false);
          if (buffer.readUnsignedInt() == 1635150182) z = true;
        }
        return z;
      }
      default: {
        DefaultExtractorInput defaultInput = (DefaultExtractorInput) input;
        boolean z = false;
        defaultInput.advancePeekPosition(4, false);
        buffer.reset(4);
        defaultInput.peekFully(buffer.getData(), 0, 4, false);
        // "ftyp" box with the "heic" brand.
        if (buffer.readUnsignedInt() == 1718909296) {
          buffer.reset(4);
          defaultInput.peekFully(buffer.getData(), 0, 4, false);
          if (buffer.readUnsignedInt() == 1751476579) {
            z = true;
          }
        }
        return z;
      }
    }
  }

  @Override
  public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
    switch (this.type) {
      case 0:
        return delegate.read(input, seekPosition);
      case 1:
      case 2:
        return delegate.read(input, seekPosition);
      default:
        return delegate.read(input, seekPosition);
    }
  }

  @Override
  public void seek(long position, long timeUs) {
    switch (this.type) {
      case 0:
        delegate.seek(position, timeUs);
        break;
      case 1:
      case 2:
        delegate.seek(position, timeUs);
        break;
      default:
        delegate.seek(position, timeUs);
        break;
    }
  }

  @Override
  public void release() {
    switch (this.type) {
      case 0:
        break;
      default:
        break;
    }
  }
}

// Stand-in for the extractor input of the second media library copy merged into the app: the same
// reads, skips and peeks as extractor.InputReader.
package container;

public interface ByteReader extends extractor.InputReader {
}

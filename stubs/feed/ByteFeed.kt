// Stand-in for a merged library's byte source, which the offset wrapper of kind 5 wraps.
package feed

interface ByteFeed

// Stand-in for a merged library's resource handle, which the offset wrapper of kind 10 holds.
package resource

interface Resource

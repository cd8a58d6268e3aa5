// Stand-in for a shortened library interface: a supplier of one value, read through j().
package qb

interface k {
    fun j(): Any?
}

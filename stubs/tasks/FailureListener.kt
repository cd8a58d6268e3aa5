// Stand-in for a merged task library's failure listener: told the exception a task failed with.
package tasks

fun interface FailureListener {
    fun onFailure(e: Exception)
}

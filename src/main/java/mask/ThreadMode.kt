package mask

/** How an effect player runs its effect loading: on the calling GL thread, or on its own one. */
enum class ThreadMode {
    SYNCHRONOUS,
    ASYNCHRONOUS,
}

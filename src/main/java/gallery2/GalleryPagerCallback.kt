package gallery2

/** The gallery pager as its pages see it: the parent that a page registers with when it resumes. */
interface GalleryPagerCallback

package gallery2

/**
 * One page of the gallery pager, as its view model lists them.
 */
class FragmentPage

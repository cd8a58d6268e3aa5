package app.listeners

/**
 * The V2 music browser's hold on its view model for the track rows: a row's buttons act on
 * [viewModel] (GarneRexV2ViewModel). [kind] 25 is the only one made.
 */
class BrowserListener(val kind: Int, val viewModel: Any)

package app.editor5

// The sticker page's load results under the names the sticker state handler gives them: the
// result itself, its two network failures (both show the retry layout), the empty search, and
// nothing to report.
typealias ClipSoundRouter = LoadError
typealias PrireNixPresenter = loader.StickerIoException
typealias ReadyState = loader.StickerNetworkException
typealias CameraFragment = EmptyLoadError
typealias ClearStateAction = NoLoadError

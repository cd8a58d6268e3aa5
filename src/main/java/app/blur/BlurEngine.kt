package app.blur

/**
 * A blur engine that a blur view holds; RenderScriptBlurEngine is the one kind, and the Koin
 * definition makes a new one on each request.
 */
interface BlurEngine

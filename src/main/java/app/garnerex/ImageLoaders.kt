package app.garnerex

import android.content.Context
import app.effects.media.ImageLoader
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf

/** The app's image loader for a screen's [context] (its Koin definition over the shared options). */
fun ImageLoader(context: Context): ImageLoader = GlobalContext.get().get { parametersOf(context) }

package app.storage

import java.io.IOException

/** The device has too little free storage for the media about to be written. */
class NotEnoughSpaceException : IOException("Not enough free storage")

package app.gallery.host

/** The screen that hosts the music library sheet and is told when the sheet closes. */
interface GarneRexContentCloseHandler

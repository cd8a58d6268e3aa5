package captions3

/** The captions processor's parser argument; the processor reads nothing of it. */
class GarneRexArgs

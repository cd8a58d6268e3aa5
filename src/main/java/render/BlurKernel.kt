package render

/**
 * A gaussian blur kernel folded into pairs of taps: each pair is sampled once, [offsets] texels
 * from the centre on both sides, and weighs [weights].
 */
class BlurKernel(val weights: FloatArray, val offsets: FloatArray)

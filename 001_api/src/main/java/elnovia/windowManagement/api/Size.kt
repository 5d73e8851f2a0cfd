package elnovia.windowManagement.api

/** A size in logical pixels, such as a window's. */
data class Size(val width: Float, val height: Float)

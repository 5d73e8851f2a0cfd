/*
 * A position as two float coordinates, x and y.
 */
package elnovia.windowManagement.api

data class Point(val x: Float, val y: Float)

// Stand-in for the host's utilities: the random numbers of this platform.
package fleet.util

typealias Random = kotlin.random.Random

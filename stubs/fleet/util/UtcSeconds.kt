// Stand-in for the host's utilities: a moment, in seconds since the epoch (UTC).
package fleet.util

data class UtcSeconds(val seconds: Long)

package fleet.plugins.devkit.frontend.header

/** The latencies of one metric so far, in milliseconds: their average and maximum, and how many there were. */
data class MetricStats(val name: String, val avg: Int, val max: Int, val count: Int)

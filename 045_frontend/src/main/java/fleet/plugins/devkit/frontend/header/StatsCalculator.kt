package fleet.plugins.devkit.frontend.header

/** Collects the latencies of each metric, by its name, until it is reset. */
object StatsCalculator {
  private val stats = HashMap<String, MetricStats>()

  /** Adds [value] to the metric [name]; returns the metric's stats with it. */
  @Synchronized
  fun handle(name: String, value: Int): MetricStats {
    val old = stats[name] ?: MetricStats(name, 0, 0, 0)
    val count = old.count + 1
    val avg = ((old.avg.toLong() * old.count + value) / count).toInt()
    return MetricStats(name, avg, maxOf(old.max, value), count).also { stats[name] = it }
  }

  @Synchronized
  fun reset() {
    stats.clear()
  }
}

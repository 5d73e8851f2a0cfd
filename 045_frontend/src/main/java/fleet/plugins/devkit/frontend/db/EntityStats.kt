package fleet.plugins.devkit.frontend.db

/** The entities of one type that a statistic counts: how many, and the size of their snapshot in bytes. */
data class EntityStats(val typeEid: Int, val type: String, val count: Int, val size: Int)

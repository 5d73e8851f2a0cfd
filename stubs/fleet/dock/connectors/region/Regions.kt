// Stand-in for the host's regions: the regions known, and finding one by its id (an unknown id is the global one).
package fleet.dock.connectors.region

object Regions {
  val global: Region = Region("global", "Global")

  val china: Region = Region("china", "China")

  val all: List<Region> = listOf(global, china)

  fun fromExternalId(id: String): Region = all.firstOrNull { it.externalId == id } ?: global
}

// Stand-in for the host's regions: the mapper that points a service URL at the chosen region's copy; the stand-in
// has one copy of each service, so it keeps every URL as it is.
package fleet.dock.connectors.region

suspend fun requireRegionUrlMapper(): (String) -> String = { it }

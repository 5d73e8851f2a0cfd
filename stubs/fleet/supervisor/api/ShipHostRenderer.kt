// Stand-in for the host's ship supervisor API: how the host's UI names a supervised host (full and short), given its id and parameters.
package fleet.supervisor.api

class ShipHostRenderer(
  val displayName: (Any?, Any?) -> String,
  val shortDisplayName: (Any?, Any?) -> String,
)

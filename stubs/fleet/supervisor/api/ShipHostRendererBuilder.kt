// Stand-in for the host's ship supervisor API: builds the renderer of hosts of id H and parameters HP; each step gives the renderer built so far.
package fleet.supervisor.api

class ShipHostRendererBuilder<H, HP> {
  private var displayName: (H, HP) -> String = { id, _ -> id.toString() }
  private var shortDisplayName: ((H, HP) -> String)? = null

  fun displayName(f: (H, HP) -> String): ShipHostRenderer {
    displayName = f
    return build()
  }

  fun shortDisplayName(f: (H, HP) -> String): ShipHostRenderer {
    shortDisplayName = f
    return build()
  }

  @Suppress("UNCHECKED_CAST")
  fun build(): ShipHostRenderer {
    val full = displayName
    val short = shortDisplayName ?: full
    return ShipHostRenderer({ id, params -> full(id as H, params as HP) }, { id, params -> short(id as H, params as HP) })
  }
}

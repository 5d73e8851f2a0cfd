package fleet.toolbox.frontend

/**
 * An SSH tunnel that the Toolbox app keeps open: from [localPort] here to [remotePort] on the host.
 */
data class ToolboxTunnel(val tunnelId: String, val remotePort: Int, val localPort: Int)

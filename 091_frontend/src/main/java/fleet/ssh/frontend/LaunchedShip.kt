/*
 * Port and secret returned by the PreparedShip launcher, visible only inside this module.
 */
package fleet.ssh.frontend

internal data class LaunchedShip(val port: Int, val secret: String)

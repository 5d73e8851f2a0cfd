package fleet.ssh.frontend.mina

import fleet.ssh.frontend.createSshNotification

/** Tells the user that [configProperty] `[value]` leaves no algorithm this client supports, so the defaults are used. */
internal suspend fun warnNoSupportedAlgorithms(configProperty: String, value: String) {
  createSshNotification("SSH config warning", "$configProperty `$value` contains no supported algorithms; the defaults are used.", false)
}

package fleet.ssh.frontend.mina

import fleet.common.topology.Host
import fleet.api.exec.ProcessCommandBuilder

/** Separates a config key from its value: `=` or white space. */
internal val CONFIG_DELIMITER: Regex = Regex("\\s*=\\s*|\\s+")

/** Keys whose value may be a `$VAR` or `${VAR}` of the local environment. */
internal val POSSIBLE_ENVIRONMENT_KEYS: Set<String> =
  setOf("CertificateFile", "ControlPath", "IdentityAgent", "IdentityFile", "KnownHostsCommand", "UserKnownHostsFile")

/** Keys whose values are paths (ForwardAgent may be a socket path). */
internal val CHECK_FOR_PATHS_KEYS: Set<String> =
  setOf("CertificateFile", "ControlPath", "ForwardAgent", "GlobalKnownHostsFile", "IdentityAgent", "IdentityFile", "Include", "UserKnownHostsFile")

/** Path keys that take several paths. */
internal val PATH_LIST_KEYS: Set<String> = setOf("GlobalKnownHostsFile", "Include", "UserKnownHostsFile")

/** Keys whose values take `%` tokens, with the token letters each allows. */
internal val KEYS_WITH_TOKENS: Map<String, String> = mapOf(
  "HostName" to "h",
  "CertificateFile" to "dhnpru",
  "ControlPath" to "dhnpru",
  "IdentityAgent" to "dhnpru",
  "IdentityFile" to "dhnpru",
  "LocalCommand" to "dhnpru",
  "ProxyCommand" to "hnpr",
  "RemoteCommand" to "dhnpru",
  "UserKnownHostsFile" to "dhnpru",
)

/** `ssh -G` prints the effective config for [host] and [port] without connecting. */
internal fun configOutputBuilder(port: Int, host: String, hostMachine: Host): ProcessCommandBuilder.() -> Unit = {
  args(listOfNotNull("-G", if (port > 0) "-p" else null, if (port > 0) port.toString() else null, host))
}

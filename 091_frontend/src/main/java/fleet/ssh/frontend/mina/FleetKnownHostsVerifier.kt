package fleet.ssh.frontend.mina

import org.apache.sshd.client.config.hosts.HostConfigEntry

// Returns the configured HostKeyAlias, or null when it is missing or blank.
private fun HostConfigEntry.getHostKeyAlias(): String? = getProperty("HostKeyAlias")?.ifBlank { null }

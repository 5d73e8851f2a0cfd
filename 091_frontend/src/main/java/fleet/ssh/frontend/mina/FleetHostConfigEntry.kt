package fleet.ssh.frontend.mina

import fleet.kernel.saga
import fleet.ssh.frontend.HostConnectionScope
import fleet.ssh.frontend.createSshNotification
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import org.apache.sshd.agent.SshAgentKeyConstraint
import org.apache.sshd.client.config.hosts.HostConfigEntry
import org.apache.sshd.common.config.ConfigFileReaderSupport

/**
 * One `Host` block of an SSH config, with the `Host` blocks of the files it includes, which apply
 * only where it applies itself.
 */
class FleetHostConfigEntry : HostConfigEntry() {
  var conditionalEntries: List<FleetHostConfigEntry> = emptyList()

  var userKnownHostsFiles: List<String>
    get() = getProperty("UserKnownHostsFile")?.split(',')?.filter(String::isNotBlank).orEmpty()
    set(value) {
      setProperty("UserKnownHostsFile", value.joinToString(","))
    }

  val identityAgent: String?
    get() = getProperty("IdentityAgent")?.ifBlank { null }

  /** An OpenSSH time value such as `30`, `90s`, `1m30s`; a missing one gives [default], a bad one is reported and gives [default]. */
  fun getDurationProperty(name: String, default: Duration, hostConnectionScope: HostConnectionScope): Duration {
    val value = getProperty(name)?.trim()?.ifEmpty { null } ?: return default
    return parseTimeValue(value) ?: run {
      hostConnectionScope.saga {
        createSshNotification("SSH config parsing error", "Invalid value of $name: `$value`.", true)
      }
      default
    }
  }

  /** Whether keys are added to the agent (`AddKeysToAgent`), and the constraints they are added with. */
  fun getAddKeysToAgent(hostConnectionScope: HostConnectionScope): Pair<Boolean, List<SshAgentKeyConstraint>> {
    val value = getProperty("AddKeysToAgent")?.trim()?.lowercase()?.ifEmpty { null } ?: return false to emptyList()
    return when {
      value == "confirm" -> true to listOf(SshAgentKeyConstraint.CONFIRM)
      value == "ask" -> true to listOf(SshAgentKeyConstraint.CONFIRM)
      value in setOf("yes", "true", "no", "false") -> ConfigFileReaderSupport.parseBooleanValue(value) to emptyList()
      else -> parseTimeValue(value)?.let { true to listOf(SshAgentKeyConstraint.LifeTime(it.inWholeSeconds.toInt())) } ?: run {
        hostConnectionScope.saga {
          createSshNotification("SSH config parsing error", "Invalid value of AddKeysToAgent: `$value`.", true)
        }
        false to emptyList()
      }
    }
  }

  companion object {
    private val TIME_PART = Regex("(\\d+)([sSmMhHdDwW]?)")

    private fun parseTimeValue(value: String): Duration? {
      if (!Regex("(\\d+[sSmMhHdDwW]?)+").matches(value)) return null
      return TIME_PART.findAll(value).fold(Duration.ZERO) { sum, part ->
        val amount = part.groupValues[1].toLong()
        sum + when (part.groupValues[2].lowercase()) {
          "m" -> (amount * 60).seconds
          "h" -> (amount * 3600).seconds
          "d" -> (amount * 86400).seconds
          "w" -> (amount * 604800).seconds
          else -> amount.seconds
        }
      }
    }

    /** The entries that apply to [host], in order, each followed by those of its included entries that apply. */
    fun findMatchingEntries(host: String, entries: Collection<FleetHostConfigEntry>): List<FleetHostConfigEntry> =
      entries.filter { it.isHostMatch(host, 0) }.flatMap { listOf(it) + findMatchingEntries(host, it.conditionalEntries) }
  }
}

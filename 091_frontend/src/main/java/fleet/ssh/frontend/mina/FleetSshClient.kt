package fleet.ssh.frontend.mina

import fleet.ssh.frontend.HostConnectionScope
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import java.net.SocketAddress
import java.net.URI
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import org.apache.sshd.client.ClientBuilder
import org.apache.sshd.client.SshClient
import org.apache.sshd.client.config.hosts.HostConfigEntry
import org.apache.sshd.client.future.ConnectFuture
import org.apache.sshd.client.future.DefaultConnectFuture
import org.apache.sshd.client.session.ClientSession
import org.apache.sshd.client.session.ClientUserAuthServiceFactory
import org.apache.sshd.common.AttributeRepository
import org.apache.sshd.common.PropertyResolverUtils
import org.apache.sshd.common.keyprovider.KeyIdentityProvider
import org.apache.sshd.core.CoreModuleProperties
import org.apache.sshd.server.forward.ForwardingFilter
import org.apache.sshd.server.forward.TcpForwardingFilter

class FleetSshClient private constructor(
  hostConnectionScope: HostConnectionScope,
) : SshClient() {
  companion object {

    internal val logger: KLogger = KLoggers.logger(FleetSshClient::class)
    fun create(hostConnectionScope: HostConnectionScope): SshClient {
      return ClientBuilder.builder()
        .factory { FleetSshClient(hostConnectionScope) }
        .filePasswordProvider(FleetKeyFilePasswordProvider(hostConnectionScope))
        .forwardingFilter(ForwardingFilter.asForwardingFilter(null, null, TcpForwardingFilter.DEFAULT))
        .build().apply {
          userInteraction = FleetSshUserInteraction(hostConnectionScope)
          serviceFactories = listOf(ClientUserAuthServiceFactory.INSTANCE, FleetClientConnectionServiceFactory.INSTANCE)
        }
    }
  }

  init {
    PropertyResolverUtils.updateProperty(this, "fleet-connection-scope", hostConnectionScope)
    PropertyResolverUtils.updateProperty(
      this,
      CoreModuleProperties.AUTH_TIMEOUT.name,
      5.minutes.inWholeMilliseconds,
    )
    PropertyResolverUtils.updateProperty(
      this,
      CoreModuleProperties.STOP_WAIT_TIME.name,
      3.seconds.inWholeMilliseconds
    )
    PropertyResolverUtils.updateProperty(this, "user-interaction-auto-detect-password-prompt", false)
  }

  override fun doConnect(
    username: String?, targetAddress: SocketAddress, context: AttributeRepository?, localAddress: SocketAddress?, identities: KeyIdentityProvider?,
    hostConfig: HostConfigEntry
  ): ConnectFuture {
    // Any other entry type fails here with IllegalArgumentException before connecting.
    require(hostConfig is FleetHostConfigEntry) { "Unexpected HostConfigEntry - $hostConfig" }
    // Timeouts, heartbeat and verifier are set on the client before super.doConnect so this
    // connection picks them up.
    clientConfiguration(hostConfig)
    val innerFuture = super.doConnect(username, targetAddress, context, localAddress, identities, hostConfig)
    // The wrapper completes only after the session got the host config and client settings attached
    val wrapFuture = DefaultConnectFuture(innerFuture.id + "-wrapped", null)
    // Cancellation is mirrored; a failure is passed on as the wrapper's value rather than thrown.
    innerFuture.addListener { c ->
      if (c.isCanceled) {
        wrapFuture.cancel()
      }
      else {
        val result = try {
          // DefaultConnectFuture.value holds either the session or the failure cause, so it is
          // read directly instead of through session.
          if (c is DefaultConnectFuture) c.value else c.session
        }
        catch (e: Throwable) {
          e
        }
        // Only a successful session gets the host config and client settings, before any waiter on
        // the wrapper is released.
        if (result is ClientSession) {
          PropertyResolverUtils.updateProperty(result, "fleet-host-config-entry", hostConfig)
          result.copyClientConfig(this)
        }
        wrapFuture.value = result
      }
    }
    return wrapFuture
  }

  /**
   * A null or blank value gives an empty list; the result is in reverse of the written order.
   */
  override fun parseProxyJumps(proxyJump: String?, context: AttributeRepository?): MutableList<HostConfigEntry> =
    proxyJump?.let {
      it.split(',')
        .asSequence()
        .map { if (OPENSSH_IPV4_FORMAT_REGEX.containsMatchIn(it)) it.replace("[", "").replace("]", "") else it }
        .map(String::trim)
        .filter(String::isNotBlank)
        .map { jump ->
          if (!jump.contains("//")) {
            // The last '@' splits user from host, so "a@b@host:22" gives user "a@b", host "host",
            // port 22.
            val userInfo = jump.substringBeforeLast('@', "")
              .let { if (it.isBlank()) null else it }
            val hostAndPort = jump.substringAfterLast('@', jump)
            var host: String
            var port: Int?
            if (hostAndPort[0] == '[') { // ipv6 addr
              port = hostAndPort.substringAfter("]:", "").toIntOrNull()
              host = if (hostAndPort.last() != ']') // a port follows the closing bracket
                hostAndPort.substringBeforeLast(":", hostAndPort)
              else
                hostAndPort
            }
            else {
              host = hostAndPort.substringBefore(':', hostAndPort)
              port = hostAndPort.substringAfter(':', "").toIntOrNull()
            }
            // A missing or non-numeric port is passed as 0.
            resolveHost(
              userInfo,
              host,
              port ?: 0,
              context,
              null,
            )
          }
          else {
            val uri = URI.create(jump)
            val host: String
            val scheme = uri.scheme
            // Only "ssh" or no scheme is accepted; anything else throws IllegalStateException.
            if (!scheme.isNullOrBlank() && scheme != "ssh") {
              error("Unsupported scheme for proxy jump: $jump")
            }
            host = uri.host ?: jump.substringAfterLast('@').substringBeforeLast(':')

            // URI reports -1 when no port is given.
            val port = uri.port
            val userInfo = uri.userInfo ?: jump.substringBeforeLast('@', "").let { if (it.isBlank()) null else it }
            resolveHost(
              userInfo,
              host,
              port,
              context,
              null,
              )

          }
        }
        .toList()
        .reversed().toMutableList()
    } ?: mutableListOf()

  private fun clientConfiguration(hostConfigEntry: FleetHostConfigEntry) {
    PropertyResolverUtils.updateProperty(this, CoreModuleProperties.IO_CONNECT_TIMEOUT.name,
                                         hostConfigEntry.getDurationProperty("ConnectTimeout", 10.seconds,
                                                                             this.hostConnectionScope).inWholeMilliseconds)
    PropertyResolverUtils.updateProperty(this, "fleet-host-config-entry", hostConfigEntry)
    PropertyResolverUtils.updateProperty(this, CoreModuleProperties.HEARTBEAT_INTERVAL.name,
                                         hostConfigEntry.getDurationProperty("ServerAliveInterval", 30.seconds,
                                                                             this.hostConnectionScope).inWholeMilliseconds)
    // A missing or non-numeric value gives 3; 0 or negatives become 1.
    PropertyResolverUtils.updateProperty(this, CoreModuleProperties.HEARTBEAT_NO_REPLY_MAX.name,
                                         hostConfigEntry.getProperty("ServerAliveCountMax")?.toIntOrNull()?.coerceAtLeast(1) ?: 3)

    // One is always added, so the value is at least 2, and 4 when unset.
    PropertyResolverUtils.updateProperty(this, CoreModuleProperties.PASSWORD_PROMPTS.name,
                                         1 + (hostConfigEntry.getProperty("NumberOfPasswordPrompts")?.toIntOrNull()?.coerceAtLeast(1) ?: 3))
    PropertyResolverUtils.updateProperty(this, "fleet-connection-string", hostConfigEntry.connectionString)
    // Checking stays on unless the value is one of the resolver's false words; otherwise the
    // current verifier is kept.
    val hostKeyChecking = hostConfigEntry.getProperty("StrictHostKeyChecking", "true").lowercase()
    if (hostKeyChecking !in PropertyResolverUtils.FALSE_VALUES) {
      serverKeyVerifier = FleetKnownHostsVerifier(this.hostConnectionScope, hostConfigEntry)
    }
    this.hostConnectionScope.blockingAsync {
      configureAuthentications(hostConfigEntry)
      // Null when checking is off and no FleetKnownHostsVerifier was installed.
      val verifier = serverKeyVerifier as? FleetKnownHostsVerifier
      configureSecurityFactories(verifier, hostConfigEntry)
      agentFactory = FleetSshAgentFactory.create(hostConfigEntry.identityAgent, hostConfigEntry.isIdentitiesOnly)
      val (canAdd, constraints) = hostConfigEntry.getAddKeysToAgent(
        hostConnectionScope = this@FleetSshClient.hostConnectionScope
      )
      // Keys are reported to the agent only when AddKeysToAgent allows it.
      if (canAdd) {
        publicKeyAuthenticationReporter = KeysToAgentReporter(constraints)
      }
    }

  }
}

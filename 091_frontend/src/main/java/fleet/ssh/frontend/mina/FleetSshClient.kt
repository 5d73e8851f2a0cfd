/*
 * Builds an Apache SSHD client whose settings for each connection come from an OpenSSH-style host
 * config entry. create has ClientBuilder produce FleetSshClient instances with Fleet user
 * interaction, a key-file password provider and custom service factories. Each doConnect first
 * writes the entry's timeouts, heartbeats, prompts, host key verifier, auth methods, algorithm
 * lists and agent onto the client. It then wraps the connect future so the new session gets the
 * entry and a copy of those client settings before callers see it. Shared values live in property
 * maps under string keys and are read back through the PropertyResolver extension properties;
 * configureFactories implements the OpenSSH `-`, `+` and `^` list syntax.
 */
package fleet.ssh.frontend.mina

import fleet.kernel.saga
import fleet.ssh.frontend.HostConnectionScope
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import java.net.SocketAddress
import java.net.URI
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import org.apache.sshd.client.ClientBuilder
import org.apache.sshd.client.SshClient
import org.apache.sshd.client.auth.BuiltinUserAuthFactories
import org.apache.sshd.client.auth.hostbased.UserAuthHostBasedFactory
import org.apache.sshd.client.config.hosts.HostConfigEntry
import org.apache.sshd.client.future.ConnectFuture
import org.apache.sshd.client.future.DefaultConnectFuture
import org.apache.sshd.client.session.ClientSession
import org.apache.sshd.client.session.ClientUserAuthServiceFactory
import org.apache.sshd.common.AttributeRepository
import org.apache.sshd.common.BaseBuilder
import org.apache.sshd.common.NamedResource
import org.apache.sshd.common.OptionalFeature
import org.apache.sshd.common.PropertyResolver
import org.apache.sshd.common.PropertyResolverUtils
import org.apache.sshd.common.cipher.BuiltinCiphers
import org.apache.sshd.common.compression.BuiltinCompressions
import org.apache.sshd.common.compression.CompressionFactory
import org.apache.sshd.common.config.CompressionConfigValue
import org.apache.sshd.common.config.ConfigFileReaderSupport
import org.apache.sshd.common.config.ListParseResult
import org.apache.sshd.common.kex.BuiltinDHFactories
import org.apache.sshd.common.kex.KexFactoryManager
import org.apache.sshd.common.keyprovider.KeyIdentityProvider
import org.apache.sshd.common.mac.BuiltinMacs
import org.apache.sshd.common.signature.BuiltinSignatures
import org.apache.sshd.core.CoreModuleProperties
import org.apache.sshd.server.forward.ForwardingFilter
import org.apache.sshd.server.forward.TcpForwardingFilter

/**
 * SshClient subclass carrying one HostConnectionScope in its own property map; the private
 * constructor means instances come only from create, so the builder's defaults and wiring always
 * apply.
 */
class FleetSshClient private constructor(
  hostConnectionScope: HostConnectionScope,
) : SshClient() {
  companion object {

    internal val logger: KLogger = KLoggers.logger(FleetSshClient::class)
    /**
     * The factory lambda makes the builder instantiate this subclass; only a TCP forwarding filter
     * (TcpForwardingFilter.DEFAULT) is supplied, with the agent and X11 filters passed as null.
     */
    fun create(hostConnectionScope: HostConnectionScope): SshClient {
      return ClientBuilder.builder()
        .factory { FleetSshClient(hostConnectionScope) }
        .filePasswordProvider(FleetKeyFilePasswordProvider(hostConnectionScope))
        .forwardingFilter(ForwardingFilter.asForwardingFilter(null, null, TcpForwardingFilter.DEFAULT))
        .build().apply {
          userInteraction = FleetSshUserInteraction(hostConnectionScope)
          // Replaces the built client's service factory list with exactly these two: user
          // authentication and the Fleet connection service.
          serviceFactories = listOf(ClientUserAuthServiceFactory.INSTANCE, FleetClientConnectionServiceFactory)
        }
    }
  }

  init {
    // Stored under the same key as PROP_CONNECTION_SCOPE so the hostConnectionScope extension
    // getter can read it back, including inside clientConfiguration and configureFactories.
    PropertyResolverUtils.updateProperty(this, "fleet-connection-scope", hostConnectionScope)
    // Five minutes, stored as 300000 ms.
    PropertyResolverUtils.updateProperty(
      this,
      CoreModuleProperties.AUTH_TIMEOUT.name,
      5.minutes.inWholeMilliseconds,
    )
    // Three seconds, stored as 3000 ms.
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
    // Any other entry type fails with IllegalArgumentException before any connection work starts.
    require(hostConfig is FleetHostConfigEntry) { "Unexpected HostConfigEntry - $hostConfig" }
    // Settings are written onto this shared client before the connect starts; a later connect with
    // another entry overwrites them, which is why the listener below copies them into the session.
    clientConfiguration(hostConfig)
    val innerFuture = super.doConnect(username, targetAddress, context, localAddress, identities, hostConfig)
    // The wrapper completes only after the session got the host config and client settings attached
    val wrapFuture = DefaultConnectFuture(innerFuture.id.toString() + "-wrapped", null)
    innerFuture.addListener { c ->
      if (c.isCanceled) {
        wrapFuture.cancel()
      }
      else {
        val result = try {
          // A DefaultConnectFuture's raw value is either the session or the failure Throwable;
          // other futures go through session, whose exception is caught below and forwarded as the
          // result.
          if (c is DefaultConnectFuture) c.value else c.session
        }
        catch (e: Throwable) {
          e
        }
        // Only a real session gets the host entry and copied config; a Throwable result is passed
        // to the wrapper unchanged.
        if (result is ClientSession) {
          PropertyResolverUtils.updateProperty(result, "fleet-host-config-entry", hostConfig)
          result.copyClientConfig(this)
        }
        // Setting the value completes the wrapper with either the session or the error.
        wrapFuture.value = result
      }
    }
    return wrapFuture
  }

  override fun parseProxyJumps(proxyJump: String?, context: AttributeRepository?): MutableList<HostConfigEntry> =
    proxyJump?.let {
      it.split(',')
        .asSequence()
        .map { if (OPENSSH_IPV4_FORMAT_REGEX.containsMatchIn(it)) it.replace("[", "").replace("]", "") else it }
        .map(String::trim)
        .filter(String::isNotBlank)
        .map { jump ->
          if (!jump.contains("//")) {
            // The last '@' splits user from host, so a user part may itself contain '@'; with no
            // '@' the user is null.
            val userInfo = jump.substringBeforeLast('@', "")
              .let { if (it.isBlank()) null else it }
            // With no '@' the whole element is host and port.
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
              // Example "host:abc" gives host "host" and a null port, which becomes 0 below.
              host = hostAndPort.substringBefore(':', hostAndPort)
              port = hostAndPort.substringAfter(':', "").toIntOrNull()
            }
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
            // A missing scheme or "ssh" is accepted; any other scheme throws IllegalStateException
            // through error.
            if (!scheme.isNullOrBlank() && scheme != "ssh") {
              error("Unsupported scheme for proxy jump: $jump")
            }
            // java.net.URI leaves host null when it cannot parse a server authority, so the host
            // is then cut from the raw text after the last '@' and before the last ':'.
            host = uri.host ?: jump.substringAfterLast('@').substringBeforeLast(':')

            // java.net.URI reports -1 when no port is given, unlike the 0 used in the other
            // branch.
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

  /**
   * Copies per-host settings from the entry onto the client; runs on every doConnect, so its
   * values reflect the most recent entry.
   */
  private fun clientConfiguration(hostConfigEntry: FleetHostConfigEntry) {
    // ConnectTimeout defaults to 10 seconds, stored as 10000 ms.
    PropertyResolverUtils.updateProperty(this, CoreModuleProperties.IO_CONNECT_TIMEOUT.name,
                                         hostConfigEntry.getDurationProperty("ConnectTimeout", 10.seconds,
                                                                             this.hostConnectionScope).inWholeMilliseconds)
    PropertyResolverUtils.updateProperty(this, "fleet-host-config-entry", hostConfigEntry)
    // ServerAliveInterval defaults to 30 seconds, stored as 30000 ms.
    PropertyResolverUtils.updateProperty(this, CoreModuleProperties.HEARTBEAT_INTERVAL.name,
                                         hostConfigEntry.getDurationProperty("ServerAliveInterval", 30.seconds,
                                                                             this.hostConnectionScope).inWholeMilliseconds)
    // Missing or non-numeric values give 3; zero or negative values are raised to 1.
    PropertyResolverUtils.updateProperty(this, CoreModuleProperties.HEARTBEAT_NO_REPLY_MAX.name,
                                         hostConfigEntry.getProperty("ServerAliveCountMax")?.toIntOrNull()?.coerceAtLeast(1) ?: 3)

    // The stored count is one more than the configured prompts: absent gives 4, "0" is raised to 1
    // and gives 2.
    PropertyResolverUtils.updateProperty(this, CoreModuleProperties.PASSWORD_PROMPTS.name,
                                         1 + (hostConfigEntry.getProperty("NumberOfPasswordPrompts")?.toIntOrNull()?.coerceAtLeast(1) ?: 3))
    // Example: user "user", host "host", port 2200 give "user@host:2200".
    PropertyResolverUtils.updateProperty(this, "fleet-connection-string", hostConfigEntry.connectionString)
    val hostKeyChecking = hostConfigEntry.getProperty("StrictHostKeyChecking", "true").lowercase()
    // Any value not in FALSE_VALUES, including unknown words, installs the known-hosts verifier;
    // otherwise the current serverKeyVerifier is left as it is.
    if (hostKeyChecking !in PropertyResolverUtils.FALSE_VALUES) {
      serverKeyVerifier = FleetKnownHostsVerifier(this.hostConnectionScope, hostConfigEntry)
    }
    // The remaining steps call suspend functions, so they run inside the scope's blockingAsync.
    this.hostConnectionScope.blockingAsync {
      configureAuthentications(hostConfigEntry)
      // Null when host key checking was switched off and no known-hosts verifier is in place; host
      // key ordering then uses no known algorithms.
      val verifier = serverKeyVerifier as? FleetKnownHostsVerifier
      configureSecurityFactories(verifier, hostConfigEntry)
      agentFactory = FleetSshAgentFactory.create(hostConfigEntry.identityAgent, hostConfigEntry.isIdentitiesOnly)
      val (canAdd, constraints) = hostConfigEntry.getAddKeysToAgent(
        hostConnectionScope = this@FleetSshClient.hostConnectionScope
      )
      // When adding keys is not allowed, the reporter is left unchanged.
      if (canAdd) {
        publicKeyAuthenticationReporter = KeysToAgentReporter(constraints)
      }
    }

  }
}

/**
 * Same key as the literal used in init to store the connection scope.
 */
private const val PROP_CONNECTION_SCOPE = "fleet-connection-scope"

/**
 * Same key as the literal written in clientConfiguration.
 */
private const val PROP_CONNECTION_STRING = "fleet-connection-string"

/**
 * Same key as the literals written in doConnect and clientConfiguration.
 */
private const val PROP_HOST_CONFIG_ENTRY = "fleet-host-config-entry"

internal val OPENSSH_IPV4_FORMAT_REGEX =
  Regex(
    """\[(([01]?\d\d?|2[0-4]\d|25[0-5])\.){3}([01]?\d\d?|2[0-4]\d|25[0-5])]""",
  )

/**
 * Gives the session the heartbeat, prompt and connection string values and the algorithm and
 * verifier objects the client held at connect time; the lists are assigned by reference.
 */
internal fun ClientSession.copyClientConfig(client: SshClient) {
  copyProperty(
    client,
    CoreModuleProperties.HEARTBEAT_INTERVAL.name,
  )

  copyProperty(
    client,
    CoreModuleProperties.HEARTBEAT_NO_REPLY_MAX.name,
  )

  copyProperty(
    client,
    CoreModuleProperties.PASSWORD_PROMPTS.name,
  )

  copyProperty(client, PROP_CONNECTION_STRING)

  // The remaining assignments share the client's current objects with the session.
  serverKeyVerifier = client.serverKeyVerifier
  userAuthFactories = client.userAuthFactories
  cipherFactories = client.cipherFactories
  macFactories = client.macFactories
  keyExchangeFactories = client.keyExchangeFactories
  compressionFactories = client.compressionFactories

  signatureFactories = client.signatureFactories
}

private fun ClientSession.copyProperty(
  client: SshClient,
  propertyKey: String,
) {
  // Whatever the client holds under the key, including null when it is unset, is written to the
  // session.
  val value = PropertyResolverUtils.getObject(client, propertyKey)
  PropertyResolverUtils.updateProperty(this, propertyKey, value)
}

/**
 * The non-null cast throws when no scope was stored under the key.
 */
val PropertyResolver.hostConnectionScope: HostConnectionScope
  get() = (PropertyResolverUtils.getObject(this, PROP_CONNECTION_SCOPE) as HostConnectionScope)

val PropertyResolver.connectionString: String
  get() = PropertyResolverUtils.getString(this, PROP_CONNECTION_STRING)

/**
 * The non-null cast throws for a session that never received an entry, i.e. one not made through
 * doConnect.
 */
val ClientSession.hostConfigEntry: FleetHostConfigEntry
  get() = (PropertyResolverUtils.getObject(this, PROP_HOST_CONFIG_ENTRY) as FleetHostConfigEntry)

/**
 * Example: username "user", host "host", port 22 gives "user@host"; a null username and port 2200
 * give "host:2200".
 */
private val FleetHostConfigEntry.connectionString: String
  get() {
    val usernamePart = username
      ?.let { "$it@" }
      .orEmpty()
    val portPart =
      if (port != 22) {
        ":$port"
      } else {
        ""
      }
    return "$usernamePart$hostName$portPart"
  }

/**
 * Builds the auth method list in PreferredAuthentications order, or the client defaults when that
 * is absent or names nothing supported. Each method is then kept, dropped or replaced by its
 * yes/no switch. Example: "publickey,password" with PasswordAuthentication no leaves only the
 * Fleet public-key factory.
 */
internal fun SshClient.configureAuthentications(
  hostConfigEntry: FleetHostConfigEntry,
) {
  val preferredFactories =
    parseFactories(
      "PreferredAuthentications",
      BuiltinUserAuthFactories::parseFactoriesList,
      hostConfigEntry.getProperty("PreferredAuthentications")?.takeUnless { it.isBlank() }?.trim(),
    ).ifEmpty { SshClient.DEFAULT_USER_AUTH_FACTORIES }

  // mapNotNull drops disabled methods; names not listed below pass through unchanged.
  userAuthFactories =
    preferredFactories.mapNotNull { original ->
      when (original.name) {
        "hostbased" -> {
          // Host-based auth is off unless HostbasedAuthentication is set, unlike the other
          // methods, which default to "yes".
          val useHostBased =
            hostConfigEntry.getProperty("HostbasedAuthentication", "no")
              .let { ConfigFileReaderSupport.parseBooleanValue(it) }
          if (useHostBased) {
            UserAuthHostBasedFactory().apply {
              signatureFactories =
                configureFactories(
                  "HostbasedAcceptedAlgorithms",
                  hostConfigEntry,
                  BuiltinSignatures::parseSignatureList,
                  { it },
                  BaseBuilder.DEFAULT_SIGNATURE_PREFERENCE,
                )
            }
          } else {
            null
          }
        }
        "keyboard-interactive" -> {
          val useKbd =
            hostConfigEntry.getProperty("KbdInteractiveAuthentication", "yes")
              .let { ConfigFileReaderSupport.parseBooleanValue(it) }
          if (useKbd) original else null
        }
        "password" -> {
          val usePassword =
            hostConfigEntry.getProperty("PasswordAuthentication", "yes")
              .let { ConfigFileReaderSupport.parseBooleanValue(it) }
          if (usePassword) original else null
        }
        "publickey" -> {
          val usePublicKey =
            hostConfigEntry.getProperty("PubkeyAuthentication", "yes")
              .let { ConfigFileReaderSupport.parseBooleanValue(it) }
          if (usePublicKey) {
            // The stock public-key factory is replaced by the Fleet one, carrying the algorithms
            // allowed by PubkeyAcceptedAlgorithms.
            FleetUserAuthPublicKeyFactory(
              configureFactories(
                "PubkeyAcceptedAlgorithms",
                hostConfigEntry,
                BuiltinSignatures::parseSignatureList,
                { it },
                BaseBuilder.DEFAULT_SIGNATURE_PREFERENCE,
              )
            )
          } else {
            null
          }
        }
        else -> original
      }
    }
}

/**
 * Each list falls back to its default when the config is absent or yields nothing supported;
 * compression is only changed when configured, and host key algorithms are set last.
 */
internal suspend fun SshClient.configureSecurityFactories(
  verifier: FleetKnownHostsVerifier?,
  hostConfigEntry: FleetHostConfigEntry,
) {
  // Ciphers
  cipherFactories =
    configureFactories(
      "Ciphers",
      hostConfigEntry,
      BuiltinCiphers::parseCiphersList,
      { it },
      BaseBuilder.DEFAULT_CIPHERS_PREFERENCE,
    )

  // MACs
  macFactories =
    configureFactories(
      "MACs",
      hostConfigEntry,
      BuiltinMacs::parseMacsList,
      { it },
      BaseBuilder.DEFAULT_MAC_PREFERENCE,
    )

  // KexAlgorithms
  keyExchangeFactories =
    configureFactories(
      "KexAlgorithms",
      hostConfigEntry,
      BuiltinDHFactories::parseDHFactoriesList,
      ClientBuilder.DH2KEX::apply,
      ClientBuilder.setUpDefaultKeyExchanges(true),
    )

  // Compression
  configureCompression(hostConfigEntry)

  // Passes the verifier so algorithms already recorded for the host can be moved to the front.
  configureHostKeyAlgorithms(verifier, hostConfigEntry)
}

/**
 * Sets the host key algorithms from the `HostKeyAlgorithms` SSH config property,
 * putting the algorithms already known for this host first.
 */
private suspend inline fun SshClient.configureHostKeyAlgorithms(
  verifier: FleetKnownHostsVerifier?,
  hostConfigEntry: FleetHostConfigEntry,
) {
  // No verifier means no known algorithms, so the order stays as configured.
  val knownAlgorithms = verifier?.getExistingEntryAlgorithms(hostConfigEntry) ?: emptySet()
  val signatureFactories =
    if (hostConfigEntry.getProperty("HostKeyAlgorithms").isNullOrBlank()) {
      BaseBuilder.DEFAULT_SIGNATURE_PREFERENCE
    } else {
      configureFactories(
        "HostKeyAlgorithms",
        hostConfigEntry,
        BuiltinSignatures::parseSignatureList,
        { it },
        BaseBuilder.DEFAULT_SIGNATURE_PREFERENCE,
      )
    }

  // sortedByDescending on a Boolean is stable and puts true first: defaults [A, B, C] with only C
  // known give [C, A, B].
  this.signatureFactories = signatureFactories.sortedByDescending { it.name in knownAlgorithms }
}

/**
 * Sets a single compression factory from the Compression property; an absent or blank value
 * returns early and leaves the current factories.
 */
private fun KexFactoryManager.configureCompression(
  hostConfigEntry: FleetHostConfigEntry,
) {
  val configValue: String =
    hostConfigEntry.getProperty("Compression")
      ?.takeUnless { it.isBlank() }?.trim()
      ?: return
  // Unknown names give null, which goes to the warning branch.
  val factory: CompressionConfigValue? = CompressionConfigValue.fromName(configValue)
  if (factory != null && factory.isSupported) {
    compressionFactories =
      listOf<CompressionFactory>(if (factory.name == "zlib") BuiltinCompressions.delayedZlib else factory)
  } else {
    // Unknown or unsupported values only log, so the existing compression list stays.
    FleetSshClient.logger.warn { "Failed to set up compression with config value $configValue. Factory is $factory." }
  }
}

/**
 * Derives factories from the respective SSH configuration property - if given.
 *
 * A leading `-` removes the matching algorithms from the defaults, a leading `+` appends
 * the configured algorithms to the defaults and a leading `^` puts them in front of the defaults.
 *
 * @param configProperty            SSH configuration property name
 * @param hostConfigEntry           given SSH configuration value
 * @param parser                    parser for given SSH configuration value
 * @param transformer               transforms parsed elements into factories
 * @param defaultFactories          the default values
 * @return the new factory list, or the default list
 */
private inline fun <E, K : NamedResource> SshClient.configureFactories(
  configProperty: String,
  hostConfigEntry: FleetHostConfigEntry,
  parser: (Collection<String>) -> ListParseResult<E>,
  transformer: (E) -> K,
  defaultFactories: List<K>,
): List<K> {
  // An absent or blank property returns the defaults unchanged.
  val config = hostConfigEntry.getProperty(configProperty)?.takeUnless { it.isBlank() }?.trim()
    ?: return defaultFactories

  // Example "-aes*-cbc": the pattern becomes the escaped "aes", then ".*", then the escaped
  // "-cbc", removing both "aes128-cbc" and "aes256-cbc" from the defaults.
  val newFactories: List<K> =
    if (config.first() == '-') {
      // remove from list algorithms specified after the -
      val regex =
        Regex(
          config.drop(1).split(',').joinToString("|") { pattern ->
            pattern.trim()
            .split("((?<=[?*])|(?=[?*]))".toRegex())
            .joinToString("") { part ->
              // OpenSSH wildcards become regex wildcards, everything else is matched literally
              when (part) {
                "*" -> ".*"
                "?" -> "."
                else -> Regex.escape(part)
              }
            }
          },
        )
      // matches needs the whole name to fit, so "aes" alone would not remove "aes128-ctr".
      defaultFactories.filterNot { regex.matches(it.name) }
    } else {
      // unknown factories are not supported
      val rawConfig = if (config.first() != '+' && config.first() != '^') config else config.drop(1)

      // Unknown and unsupported names are dropped and logged in parseFactories.
      val configuredFactories = parseFactories(configProperty, parser, rawConfig).map(transformer)
      // distinct keeps first occurrences, so defaults [a, b, c] with "^c" give [c, a, b, c] and
      // then [c, a, b].
      when (config.first()) {
        '+' -> defaultFactories + configuredFactories
        '^' -> configuredFactories + defaultFactories
        else -> configuredFactories
      }.distinct()
    }

  // An empty result, e.g. every default removed by '-' or no supported names, logs, raises a
  // warning through the connection scope and falls back to the defaults.
  return newFactories.ifEmpty {
    FleetSshClient.logger.warn { "SSH config property $configProperty with value `$config` contains no supported algorithms." }
    // hostConnectionScope here is read from this client's property map, where init stored it.
    hostConnectionScope.saga {
      warnNoSupportedAlgorithms(configProperty, config)
    }
    defaultFactories
  }
}

// Parses a comma-separated list and keeps only the known and supported entries
private inline fun <E> parseFactories(
  configProperty: String,
  parser: (Collection<String>) -> ListParseResult<E>,
  rawConfig: String?,
): List<E> {
  // Null gives an empty list, which callers such as configureAuthentications turn into defaults
  // through ifEmpty.
  if (rawConfig == null) {
    return emptyList()
  }

  // The value is split on commas only; any trimming of entries is up to the given parser.
  val result: ListParseResult<E> = parser(rawConfig.split(','))

  if (result.unsupportedValues.isNotEmpty()) {
    FleetSshClient.logger.info { "Unknown factories in ssh config $configProperty: ${result.unsupportedValues.toList()}" }
  }

  // Values that are not OptionalFeature are always counted as supported.
  val partitioned = result.parsedValues.partition { (it as? OptionalFeature)?.isSupported ?: true }
  val unsupported: List<E> = partitioned.second
  if (unsupported.isNotEmpty()) {
    FleetSshClient.logger.info { "Unsupported factories in ssh config $configProperty: $unsupported" }
  }
  return partitioned.first
}

/**
 * Sets the agent factory from IdentityAgent and IdentitiesOnly and, when AddKeysToAgent allows it,
 * installs a reporter carrying the returned key constraints.
 */
private suspend inline fun SshClient.configureAgent(
  hostConfigEntry: FleetHostConfigEntry,
) {
  agentFactory =
    FleetSshAgentFactory.create(
      hostConfigEntry.identityAgent,
      hostConfigEntry.isIdentitiesOnly,
    )

  val (addKeysToAgent, agentKeyConstraints) =
    hostConfigEntry.getAddKeysToAgent(hostConnectionScope = hostConnectionScope)

  // When adding keys is not allowed, any earlier reporter is left in place.
  if (addKeysToAgent) {
    publicKeyAuthenticationReporter = KeysToAgentReporter(agentKeyConstraints)
  }
}

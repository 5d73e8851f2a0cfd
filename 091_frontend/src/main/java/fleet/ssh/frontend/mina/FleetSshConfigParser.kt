/*
 * Reads the user's OpenSSH client config and turns it into host entries, both for listing hosts
 * and for resolving the settings of one connection target. getLatestEntries and
 * resolveEffectiveHost both go through refreshConfig, which reparses the main file and every file
 * reached by Include only when a watcher reports a change, and caches the result in
 * lastParsedConfig. Parsing splits each line into a keyword and a value, then tokenizes the value
 * with quote and escape rules, expands an environment variable and makes paths absolute. Entries
 * read from an included file are nested as conditionalEntries of the entry that included them.
 * When useOpenssh is set, resolveEffectiveHost first asks the local ssh executable for the
 * effective config and falls back to the cached parse if that yields nothing.
 */
package fleet.ssh.frontend.mina

import fleet.api.Os
import fleet.api.getEnvironment
import fleet.api.getSeparator
import fleet.api.isSuccess
import fleet.api.isWindows
import fleet.api.exec.processOutput
import fleet.frontend.localHost
import fleet.kernel.saga
import fleet.ssh.frontend.createSshNotification
import fleet.util.async.catching
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import java.nio.file.FileVisitOption
import java.nio.file.Files
import java.nio.file.InvalidPathException
import java.nio.file.Path
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.apache.sshd.client.config.hosts.HostConfigEntry
import org.apache.sshd.client.config.hosts.HostPatternValue
import org.apache.sshd.client.config.hosts.HostPatternsHolder
import org.apache.sshd.common.PropertyResolverUtils
import org.apache.sshd.common.util.OsUtils
import org.apache.sshd.common.util.io.ModifiableFileWatcher

/**
 * strict turns a file with bad permissions into an empty parse. silent suppresses the user
 * notifications, which are launched as sagas in coroutineScope.
 */
class FleetSshConfigParser(
  private val strict: Boolean,
  private val useOpenssh: Boolean,
  private val userHomePath: Path,
  private val coroutineScope: CoroutineScope,
  private val silent: Boolean = false,
) {

  /**
   * Each parsed path is compared with this one to decide whether it is recorded as an include and
   * whether a missing file raises a notification.
   */
  private val configPath = userHomePath.resolve(".ssh/config")
  private val watcher = ModifiableFileWatcher(configPath)

  /**
   * Stays null until a parse succeeds and becomes null again after a failed one; readers then see
   * no entries.
   */
  @Volatile
  private var lastParsedConfig: List<FleetHostConfigEntry>? = null

  // Files reached through Include during the last parse, watched alongside the main config.
  private val includedPaths = mutableListOf<Path>()

  /**
   * Rebuilt from includedPaths after every parse, so an Include that was removed from the config
   * stops being watched.
   */
  @Volatile
  private var includedWatchers: List<ModifiableFileWatcher> = emptyList()

  /**
   * With onlyActualHosts false, the top-level entries are returned exactly as parsed, including
   * wildcard ones and with includes still nested.
   */
  suspend fun getLatestEntries(onlyActualHosts: Boolean = true, includeConditional: Boolean = true): List<FleetHostConfigEntry> {
    refreshConfig()

    // Pre-order walk: each entry comes before the entries its includes produced, recursively.
    fun traverseConditional(entry: FleetHostConfigEntry): List<FleetHostConfigEntry> {
      return listOf(entry) + entry.conditionalEntries.flatMap { traverseConditional(it) }
    }

    val config = lastParsedConfig ?: return emptyList()
    if (!onlyActualHosts) return config

    val entries = if (includeConditional) config.flatMap { traverseConditional(it) } else config

    // Keep only entries naming a single concrete host without wildcards or negations
    return entries.filter {
      val host = it.host
      // For example, `Host web` is kept, while `Host *.corp`, `Host !old` and `Host a b` (two
      // patterns) are dropped.
      it.patterns.size <= 1 && host != null && host.isNotBlank() && !host.contains("*") && !host.contains("!") && !host.contains("?")
    }
  }

  /**
   * The caller's username and port seed the result, and every matching entry is then collated into
   * it in order.
   */
  suspend fun resolveEffectiveHost(host: String, port: Int, username: String?): FleetHostConfigEntry? {
    val sshCommandBased = if (useOpenssh) {
      catching {
        // A null here (failed exit or any stderr) or a thrown error leaves sshCommandBased null,
        // which falls back to the file parse.
        val lines = tryResolveConfigViaSshCommand(host, port) ?: return@catching null
        parseEffectiveOpenSshConfig(host, port, lines)
      }
        .onFailure { logger.error(it) { "Failed to resolve SSH config via `ssh` command" } }
        .getOrNull()
    } else null

    // The ssh output is already the effective config for this host, so it is used as the only
    // match.
    val matching = if (sshCommandBased != null) listOf(sshCommandBased)
    else {
      refreshConfig()
      lastParsedConfig?.let { FleetHostConfigEntry.findMatchingEntries(host, it) }
    }

    if (matching.isNullOrEmpty()) return null

    val config = FleetHostConfigEntry().apply {
      this.username = username
      this.port = port
    }

    matching.forEach { config.collate(it) }

    // Defaults are filled only where nothing was set: a blank HostName becomes the alias as given,
    // and a port below 1 (for example 0 from the caller with no Port line) becomes 22.
    if (config.hostName.isNullOrBlank()) {
      config.hostName = host
    }
    if (config.username.isNullOrBlank()) {
      config.username = OsUtils.getCurrentUser()
    }
    if (config.port < 1) {
      config.port = 22
    }
    // Runs last, so `%h`, `%p` and `%r` see the defaults filled in above.
    substituteTokens(config, host)
    return config
  }

  private suspend fun refreshConfig() {
    // Checked on the IO dispatcher because it touches the file system. A change in the main file
    // or in any included file triggers a full reparse.
    if (!withContext(Dispatchers.IO) { watcher.checkReloadRequired() || includedWatchers.any { it.checkReloadRequired() } }) return

    // Cleared first because parseSshConfig appends every include path it visits during this parse.
    includedPaths.clear()
    lastParsedConfig = catching { parseSshConfig() }
      .onFailure { logger.error(it) { "Failed to load SSH config" } }
      .getOrNull()
    // The attributes are refreshed even when parsing failed, so the watchers compare against the
    // files as they were just read.
    watcher.updateReloadAttributes()
    includedWatchers = includedPaths.map { ModifiableFileWatcher(it).apply { updateReloadAttributes() } }
  }

  /**
   * A non-null parent means this is an included file. Its lines before the first Host apply to the
   * parent, and its entries end up in the parent's conditionalEntries.
   */
  private suspend fun parseSshConfig(path: Path = configPath, parent: FleetHostConfigEntry? = null): List<FleetHostConfigEntry> {
    // Recorded before the existence check, so a missing include is still watched and gets picked
    // up once it is created.
    if (path != configPath) includedPaths.add(path)
    if (Files.notExists(path)) {
      logger.warn { "File `$path` does not exist." }

      // A missing main config is only logged. A missing include also notifies the user unless
      // silent is set.
      if (path != configPath && !silent) {
        coroutineScope.saga {
          createSshNotification("SSH config parsing error", "File `$path` does not exist.", true)
        }
      }

      return emptyList()
    }

    if (strict) {
      withContext(Dispatchers.IO) { ModifiableFileWatcher.validateStrictConfigFilePermissions(path) }?.let {
        logger.warn { "File `$path` has bad access permissions: ${it.key}." }

        if (!silent) {
          coroutineScope.saga {
            createSshNotification("SSH config parsing error", "File `$path` has bad access permissions: ${it.key}.", true)
          }
        }

        return emptyList()
      }
    }

    val result = ArrayList<FleetHostConfigEntry>()
    // At top level, an implicit all-hosts entry collects the lines that come before the first
    // Host. In an include, the parent collects them instead.
    var currentEntry: FleetHostConfigEntry? = parent ?: FleetHostConfigEntry().apply { setHost(listOf(HostPatternsHolder.ALL_HOSTS_PATTERN)) }

    withContext(Dispatchers.IO) { Files.readAllLines(path) }
      .map(String::trim).filter(String::isNotEmpty).forEach { line ->
        val (property, valueStr) = parseRawConfigProperty(line) ?: return@forEach

        if (property.equals("Host", true) || property.equals("Match", true)) {
          // The parent is never added, because it already belongs to the caller's result.
          currentEntry?.takeIf { it != parent }?.let(result::add)
          // Match opens a null entry, so every line up to the next Host is dropped, Include lines
          // included.
          currentEntry = if (property.equals("Match", true)) null else {
            try {
              // If setHost rejects the patterns, the block is skipped the same way Match is.
              FleetHostConfigEntry().apply { setHost(asListConfigValue(valueStr)) }
            } catch (e: IllegalArgumentException) {
              logger.warn(e) { "Invalid host patterns: `$valueStr`." }
              if (!silent) {
                coroutineScope.saga {
                  createSshNotification("SSH config parsing error", "Invalid host patterns: `${asListConfigValue(valueStr)}`.", true)
                }
              }
              null
            }
          }
          return@forEach
        }

        currentEntry?.let { entry ->
          if (property.equals("Include", true)) {
            // Each Include value is glob-expanded, and each resulting file is parsed recursively
            // with this entry as parent. The entries are appended in the order they were found.
            entry.conditionalEntries = entry.conditionalEntries + parseConfigPropertyValue(valueStr, property).flatMap { expandIncludePattern(it) }.flatMap {
              parseSshConfig(it, entry)
            }
          } else {
            entry.processProperty(property, parseConfigPropertyValue(valueStr, property))
          }
        }
      }

    // Flushes the last open block, which is not followed by another Host line.
    currentEntry?.takeIf { it != parent }?.let(result::add)

    return result
  }

  private suspend fun tryResolveConfigViaSshCommand(host: String, port: Int): List<String>? {
    // The `!!` throws if there is no local host; resolveEffectiveHost catches this and falls back.
    val hostMachine = localHost()!!
    val result = hostMachine.exec.processOutput("ssh", builder = configOutputBuilder(port, host, hostMachine))

    // Any stderr output rejects the result, even when the exit status is success.
    return if (result.exitStatus.isSuccess && result.stderr.isEmpty()) {
      result.stdoutString().lines()
    }
    else {
      logger.warn { "Resolving SSH config via `ssh` command failed with exit code ${result.exitStatus}." }
      null
    }
  }

  /**
   * The ssh output is one flat list of settings for the target. A Host line is only checked
   * against the target at the requested port or at 22, and a mismatch is just logged.
   */
  private suspend fun parseEffectiveOpenSshConfig(host: String, port: Int, lines: List<String>): FleetHostConfigEntry {
    val entry = FleetHostConfigEntry()

    lines.map(String::trim).filter(String::isNotEmpty).forEach { line ->
      val (property, valueStr) = parseRawConfigProperty(line) ?: return@forEach

      when {
        property.equals("Host",true) -> {
          val patterns = catching { HostPatternsHolder.parsePatterns(HostConfigEntry.parseConfigValue(valueStr)) }.getOrElse {
            logger.warn(it) { "Failed to decode host pattern $valueStr, falling back to literal" }
            // The literal pattern matches only the exact value string.
            listOf(HostPatternValue(Regex.fromLiteral(valueStr).toPattern(), false))
          }
          if (!HostPatternsHolder.isHostMatch(host, port, patterns) && !HostPatternsHolder.isHostMatch(host, 22, patterns)) {
            logger.warn { "Resolved SSH config via `ssh` command contains unexpected host entry: $valueStr. Host: $host, Port: $port." }
          }
        }
        // The thrown error is caught in resolveEffectiveHost, which then falls back to the file
        // parse.
        property.equals("Match",true) || property.equals("Include",true) ->
          throw IllegalStateException("Encountered unexpected config property '$property' in resolved OpenSSH configuration")
        else -> entry.processProperty(property, parseConfigPropertyValue(valueStr, property, true))
      }
    }

    return entry
  }

  private fun parseRawConfigProperty(line: String): Pair<String, String>? {
    val (key, value) = line.split(CONFIG_DELIMITER, limit = 2).let {
      // Quotes are stripped from the key, and a line with no delimiter gets an empty value.
      it[0].replace("\"", "") to if (it.size > 1) it[1].trim() else ""
    }
    // A key starting with `#` marks a comment line, which yields null.
    return if (key.isNotEmpty() && key[0] != '#') key to value else null
  }

  private suspend fun parseConfigPropertyValue(value: String, propertyName: String, guessForPaths: Boolean = true): List<String> {
    if (propertyName.equals("ProxyCommand", true)) return listOf(value) // ProxyCommand value must be used as is

    var fixedValues = asListConfigValue(value)

    // A value like `$VAR` or `${VAR}` is replaced with the local environment variable, if set
    if (POSSIBLE_ENVIRONMENT_KEYS.any { it.equals(propertyName, true) } && fixedValues.firstOrNull()?.startsWith("$") == true) {
      localHost()?.exec?.let { exec ->
        exec.getEnvironment()?.let { env ->
          env[fixedValues[0].drop(1).removeSurrounding("{", "}")]?.let {
            fixedValues = listOf(it)
          }
        }
      }
    }

    // Keys with no path meaning return their tokens unchanged.
    if (CHECK_FOR_PATHS_KEYS.none { it.equals(propertyName, true) }) {
      return fixedValues
    }

    if (PATH_LIST_KEYS.none { it.equals(propertyName, true) }) {
      // A single-path key is rejoined, so the tokens `My` and `Key` become `My Key`.
      fixedValues = listOf(fixedValues.joinToString(" "))
    }
    else if (guessForPaths) {
      fixedValues = guessValidPaths(fixedValues)
    }

    // For ForwardAgent, a value that parses as a boolean, or SSH_AUTH_SOCK (read as true), returns
    // early. Any other value falls through to path conversion as a socket path.
    if (fixedValues.size == 1) {
      when {
        propertyName.equals("ForwardAgent", true) -> {
          val asBool = catching { PropertyResolverUtils.parseBoolean(fixedValues[0]) }.getOrNull()
          if (asBool != null || fixedValues[0] == "SSH_AUTH_SOCK") {
            return listOf((asBool ?: true).toString())
          }
        }
        propertyName.equals("IdentityAgent", true) && fixedValues[0] == "SSH_AUTH_SOCK" -> return fixedValues
      }
    }

    return fixedValues.map { it.asAbsolutePath() }
  }

  /**
   * For example, `~/.ssh/id` becomes the home directory plus `.ssh/id`, and a relative `id_rsa`
   * becomes the home directory plus `.ssh/id_rsa`.
   */
  private fun String.asAbsolutePath(): String {
    return when {
      this.startsWith('~') -> userHomePath.resolve(this.substringAfter('/')).toString()
      // On Windows, `/c/Users/x` becomes `c:\Users/x`: the drive letter comes from index 1, and
      // the remaining slashes are kept.
      isWindows(Os.local()) && this.length > 2 && this[0] == '/' && this[2] == '/' -> "${this[1]}:\\${this.substring(3)}"
      Path.of(this).isAbsolute -> this
      else -> userHomePath.resolve(".ssh").resolve(Path.of(this)).toString()
    }
  }

  /**
   * An Include path may hold glob(7) wildcards (`*`, `?`, `[...]`) in any of its names: it stands for
   * the files it matches, in lexical order, where a name starting with `.` is matched only by a
   * pattern name starting with `.`. A path without wildcards is taken as written.
   */
  private suspend fun expandIncludePattern(value: String): List<Path> {
    val pattern = Path.of(value)
    if (value.none { it in "*?[" }) return listOf(pattern)
    var base = pattern.parent
    while (base.toString().any { it in "*?[" }) base = base.parent
    val matcher = pattern.fileSystem.getPathMatcher("glob:$value")
    return withContext(Dispatchers.IO) {
      if (!Files.isDirectory(base)) return@withContext emptyList()
      // The search depth is the number of names the pattern has beyond the base (1 in the example
      // above), so deeper files are never visited.
      Files.find(base, pattern.nameCount - base.nameCount, { path, attributes ->
        attributes.isRegularFile && matcher.matches(path) &&
        (base.nameCount until path.nameCount).all { !path.getName(it).toString().startsWith('.') || pattern.getName(it).toString().startsWith('.') }
      }, FileVisitOption.FOLLOW_LINKS).use { it.sorted().toList() }
    }
  }

  /**
   * Tokenizes a value. For `a "b c" d\ e # x`, it returns `a`, `b c` and `d e`: the quotes group
   * words, the backslash escapes a space, and the unquoted `#` ends the value.
   */
  private fun asListConfigValue(value: String): List<String> {
    val result = mutableListOf<String>()

    val valueBuilder = StringBuilder()

    var escapeNext = false
    var currentQuote: Char? = null
    for (c in value) {
      when {
        // An escaped quote, or a quote of the other kind inside quotes, is taken literally, so
        // `"it's"` gives `it's`. A pair of empty quotes adds an empty token.
        c == '"' || c == '\'' -> {
          when {
            escapeNext -> {
              valueBuilder.append(c)
              escapeNext = false
            }
            currentQuote == null -> currentQuote = c
            currentQuote == c -> {
              currentQuote = null
              result.add(valueBuilder.toString())
              valueBuilder.clear()
            }
            else -> valueBuilder.append(c)
          }
        }
        c == '\\' -> {
          if (escapeNext) valueBuilder.append(c)
          // Two backslashes in a row add one literal backslash and clear the escape.
          escapeNext = !escapeNext
        }
        // Inside quotes, whitespace and `#` are ordinary characters.
        c.isWhitespace() || c == '#' ->
          if (currentQuote == null) {
            when {
              escapeNext -> {
                valueBuilder.append(c)
                escapeNext = false
              }
              else -> {
                if (valueBuilder.isNotEmpty()) {
                  result.add(valueBuilder.toString())
                  valueBuilder.clear()
                }
                // Comment start
                if (c == '#') {
                  break
                }
              }
            }
          }
          else {
            // Inside quotes, a backslash cannot escape whitespace, so it is kept.
            if (escapeNext) {
              valueBuilder.append('\\')
              escapeNext = false
            }
            valueBuilder.append(c)
          }
        else -> {
          if (escapeNext) {
            valueBuilder.append('\\') // The backslash does not escape this character, so it is kept
            escapeNext = false
          }
          valueBuilder.append(c)
        }
      }
    }

    // Flushes the trailing token, which also keeps the text of a quote that was never closed.
    if (valueBuilder.isNotEmpty()) {
      result.add(valueBuilder.toString())
    }

    return result
  }

  private fun substituteTokens(entry: FleetHostConfigEntry, initialHostName: String) {
    // Replaces `%x` tokens whose letter is listed in `keys`
    fun substitute(initialHostName: String, entry: FleetHostConfigEntry, keys: String, str: String, useInitialForHost: Boolean = false) =
      str.replace(Regex("%.")) { token ->
        val key = token.value[1]
        when {
          // `%%` yields a literal percent sign, and a letter not listed in keys is left as
          // written.
          key == '%' -> "%"
          key !in keys -> token.value
          else -> when (key) {
            'h' -> if (useInitialForHost) initialHostName else entry.hostName ?: initialHostName
            'n' -> initialHostName
            'p' -> entry.port.toString()
            'r' -> entry.username ?: ""
            'u' -> OsUtils.getCurrentUser()
            'd' -> userHomePath.toString()
            else -> token.value
          }
        }
      }

    KEYS_WITH_TOKENS.forEach { (property, keys) ->
      when (property) {
        "HostName" -> entry.hostName = substitute(initialHostName, entry, keys, entry.hostName, useInitialForHost = true)
        "UserKnownHostsFile" -> entry.userKnownHostsFiles = entry.userKnownHostsFiles.map { substitute(initialHostName, entry, keys, it) }
        "IdentityFile" -> entry.identities = entry.identities.map { substitute(initialHostName, entry, keys, it) }
        else -> entry.getProperty(property)?.let { entry.setProperty(property, substitute(initialHostName, entry, keys, it)) }
      }
    }
  }

  // Joins unquoted parts separated by spaces back together while the joined path exists on disk
  private fun guessValidPaths(paths: List<String>): List<String> {
    // For example, with the parts `/home/u/My`, `Keys/id` and `/x`, where `/home/u/My Keys`
    // exists, the result is `/home/u/My Keys/id` and `/x`.
    if (paths.isEmpty()) return listOf()

    val result = mutableListOf<String>()

    val remainingValues = paths.toMutableList()

    var fixedValue = remainingValues.removeFirst().asAbsolutePath()

    while (remainingValues.isNotEmpty()) {
      val nextPart = remainingValues.removeFirst()
      try {
        val curFilePath = Path.of(fixedValue)
        // A part is joined only if the current value is not already a regular file and its sibling
        // named with a space plus the next part's first segment exists.
        if (!Files.isRegularFile(curFilePath) && curFilePath.parent?.resolve(curFilePath.fileName.toString() + " " + nextPart.substringBefore(getSeparator(Os.local())))?.let { Files.exists(it) } == true) {
          fixedValue += " $nextPart"
          continue
        }
      }
      catch (_: InvalidPathException) {
      }
      result.add(fixedValue)
      fixedValue = nextPart.asAbsolutePath()
    }
    result.add(fixedValue)

    return result
  }

  companion object {
    internal val logger: KLogger = KLoggers.logger(FleetSshConfigParser::class)
  }
}

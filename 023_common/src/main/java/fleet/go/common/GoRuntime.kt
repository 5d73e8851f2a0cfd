/*
 * Turns a Go root configured in host settings into a toolchain description. The settings key holds
 * a list of roots at host level. toRuntimeDescription parses a root's path into a file address and
 * checks that it exists. It then queries the version and threads the version, source directory and
 * go path into the properties map through the with* helpers. Each helper leaves the map unchanged
 * on null, and the goVersion and goPath getters read the same keys back.
 */
package fleet.go.common

import fleet.api.FileAddress
import fleet.api.exists
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.common.topology.Filesystem
import fleet.common.topology.Host
import fleet.common.topology.parseToFileAddress
import fleet.go.protocol.goPathKey
import fleet.go.protocol.srcDirKey
import fleet.go.protocol.versionKey
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.protocol.ToolchainKind
import fleet.util.enumSetOf
import fleet.util.logging.KLogger
import fleet.util.logging.logger
import fleet.util.openmap.SerializableOpenMap
import kotlinx.serialization.builtins.ListSerializer

val GO_RUNTIME_KIND: ToolchainKind = ToolchainKind("Go")

/**
 * Returns the receiver unchanged for a null version, so chaining optional values never stores an
 * absent entry.
 */
fun SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain>.withGoVersion(version: String?): SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain> =
  version?.let { assoc(versionKey, it) } ?: this

fun SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain>.withSrcDir(srcDir: FileAddress?): SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain> =
  srcDir?.let { assoc(srcDirKey, it) } ?: this

private fun SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain>.withGoPath(goPath: String?): SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain> =
  goPath?.let { assoc(goPathKey, it) } ?: this


val SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain>.goVersion: String?
  get() = this[versionKey]

val SerializableOpenMap<ToolchainDescription.ToolchainPropertiesDomain>.goPath: String?
  get() = this[goPathKey]


private val logger: KLogger by lazy { logger<ToolchainDescription>() }

// Go roots configured on the host
val goCompilersSettingKey: SettingsKey<List<GoRoot>> = SettingsKey(
  "go.roots",
  emptyList(),
  ListSerializer(GoRoot.SettingSerializer),
  false,
  locations = enumSetOf(SettingsLocation.HOST),
)

/**
 * Returns null when the path cannot be parsed or does not exist on the filesystem; an unparseable
 * source directory is dropped instead of failing the whole description.
 */
suspend fun GoRoot.toRuntimeDescription(fs: Filesystem, host: Host): ToolchainDescription? {
  val executableAddress = parseToFileAddress(fs, path).getOrNull() ?: return null
  if (!fs.exists(executableAddress.path)) return null

  val goVersion = getGoVersion(host, executableAddress.path)

  val sdkSrcDirAddress = srcDir?.let { srcDir ->
    parseToFileAddress(fs, srcDir).getOrNull()
  }

  val domain = ToolchainDescription.emptyProperties.withGoVersion(goVersion)
    .withSrcDir(sdkSrcDirAddress)
    .withGoPath(goPath)
  // Uses the display name "Go" when the root has no name of its own.
  val runtime = ToolchainDescription(
    address = executableAddress,
    displayName = name ?: "Go",
    properties = domain,
  )
  logger.info { "GO: goroot from SETTINGS $runtime" }
  return runtime
}

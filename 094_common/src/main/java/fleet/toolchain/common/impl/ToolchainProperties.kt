/*
 * Typed accessors that store where a toolchain came from in its serializable property map: whether
 * it came from settings and which provider supplied it. Each with-function returns the result of
 * assoc under a private key, and the matching reader reads that same key.
 */
package fleet.toolchain.common.impl

import fleet.toolchain.common.api.ToolchainProviderId
import fleet.toolchain.protocol.ToolchainDescription.ToolchainPropertiesDomain
import fleet.util.openmap.SerializableKey
import fleet.util.openmap.SerializableOpenMap
import kotlinx.serialization.builtins.serializer

private val AUTO_DISCOVERED_KEY = SerializableKey<Boolean, ToolchainPropertiesDomain>("auto_discovered", Boolean.serializer())
private val PROVIDER_KEY = SerializableKey<ToolchainProviderId, ToolchainPropertiesDomain>("_internal_provider_key", ToolchainProviderId.serializer())

// Toolchains from settings are stored as not auto-discovered.
fun SerializableOpenMap<ToolchainPropertiesDomain>.withFromSettings(value: Boolean): SerializableOpenMap<ToolchainPropertiesDomain> = assoc(AUTO_DISCOVERED_KEY, !value)
/**
 * Only an explicit false counts. withFromSettings(true) stores false, so this reads true, while a
 * map with no entry reads as not from settings.
 */
val SerializableOpenMap<ToolchainPropertiesDomain>.isFromSettings: Boolean get() = get(AUTO_DISCOVERED_KEY) == false

fun SerializableOpenMap<ToolchainPropertiesDomain>.withProvider(value: ToolchainProviderId): SerializableOpenMap<ToolchainPropertiesDomain> = assoc(PROVIDER_KEY, value)
fun SerializableOpenMap<ToolchainPropertiesDomain>.providerId(): ToolchainProviderId? = get(PROVIDER_KEY)

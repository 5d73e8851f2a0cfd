/*
 * Per-host record in the rhizomedb of what the SSH supervisor set up on a ship host, with the
 * attribute descriptors in the companion and a Builder that creates it. Only the remote cache
 * folder and launcher path are declared with kotlinx serializers; the other scalar attributes are
 * transient and take none. The Builder must run inside a ChangeScope: it creates the entity there
 * and then points the host's instance attribute back at it, so host and state refer to each other.
 */
package fleet.ssh.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.api.Platform
import fleet.api.ProtocolPath
import fleet.supervisor.api.ShipHostEntity

/** What the SSH supervisor installed on a host: the platform, the cache folder and launcher there, and the ship set up. */
data class SshSupervisorHostStateEntity(override val eid: EID) : Entity {
  /**
   * Required reference; the Builder also sets this host's instanceAttr to the new state, so both
   * directions are written in the same change.
   */
  val host: ShipHostEntity by HostAttr
  /**
   * Optional: a host set up without a new ship descriptor gets null here.
   */
  val newShipDescriptorSignature: ByteArray? by NewShipDescriptorSignatureAttr
  val newShipPluginsConfigHash: Int? by NewShipPluginsConfigHashAttr
  val platform: Platform by PlatformAttr
  val remoteCacheDir: ProtocolPath by RemoteCacheDirAttr
  val remoteLauncherPath: String by RemoteLauncherPathAttr

  /**
   * The constructor reference makes rhizomedb build the wrapper from an EID, so every property
   * reads through these attributes rather than holding values.
   */
  companion object : EntityType<SshSupervisorHostStateEntity>(SshSupervisorHostStateEntity::class, ::SshSupervisorHostStateEntity) {
    val HostAttr = requiredRef<ShipHostEntity>("host")
    val NewShipDescriptorSignatureAttr = optionalTransient<ByteArray>("newShipDescriptorSignature")
    val NewShipPluginsConfigHashAttr = optionalTransient<Int>("newShipPluginsConfigHash")
    val PlatformAttr = requiredTransient<Platform>("platform")
    val RemoteCacheDirAttr = requiredValue("remoteCacheDir", ProtocolPath.serializer())
    val RemoteLauncherPathAttr = requiredValue("remoteLauncherPath", kotlinx.serialization.serializer<String>())
  }

  /** Makes the state installed on a host, in [changeScope]. */
  class Builder(private val changeScope: ChangeScope) {
    /** The state installed on [host], made its instance. */
    operator fun invoke(
      host: ShipHostEntity,
      newShipDescriptorSignature: ByteArray?,
      newShipPluginsConfigHash: Int?,
      platform: Platform,
      remoteCacheDir: ProtocolPath,
      remoteLauncherPath: String,
    ): SshSupervisorHostStateEntity = with(changeScope) {
      // new only works on the changeScope given to the Builder, so the Builder is only usable
      // while that change is open.
      new(SshSupervisorHostStateEntity) {
        it[HostAttr] = host
        it[NewShipDescriptorSignatureAttr] = newShipDescriptorSignature
        it[NewShipPluginsConfigHashAttr] = newShipPluginsConfigHash
        it[PlatformAttr] = platform
        it[RemoteCacheDirAttr] = remoteCacheDir
        it[RemoteLauncherPathAttr] = remoteLauncherPath
      }.also { state -> host[ShipHostEntity.instanceAttr] = state }
    }
  }
}

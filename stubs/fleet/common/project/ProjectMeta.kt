// Stand-in for the host's project model: looking up the metadata of a project root or a host.
package fleet.common.project

import fleet.api.HostId
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Host

fun lookupMeta(root: SharedProjectRootEntity, key: String): ProjectMetaEntity? =
  ProjectMetaEntity.keyAttr.entities(key).firstOrNull { it.owner == root }

fun lookupProjectRootMetaEntity(hostId: HostId, key: String): ProjectMetaEntity? =
  Host.lookup(hostId)?.provider?.let { provider -> ProjectMetaEntity.keyAttr.entities(key).firstOrNull { it.owner == provider } }

@JvmName("lookupMetaOf")
fun SharedProjectRootEntity.lookupMeta(key: String): ProjectMetaEntity? = lookupMeta(this, key)

/*
 * Serializable PtyTaskLauncherParams naming a process by pid on a host, with HostId encoded
 * through HostIdSerializer, plus the trySigUsr1 flag.
 */
package fleet.plugins.javascript.common.runv2

import fleet.api.HostId
import fleet.api.HostIdSerializer
import fleet.common.run.api.v2.PtyTaskLauncherParams
import kotlinx.serialization.Serializable

@Serializable
data class NodeAttachLauncherParams(val pid: Int,
                                    @Serializable(with = HostIdSerializer::class) val hostId: HostId,
                                    val trySigUsr1: Boolean,
) : PtyTaskLauncherParams

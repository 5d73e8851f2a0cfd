@file:JvmName("FleetFileSystemProviderKt")

package fleet.ai.frontend.providers

import fleet.api.HostId
import fleet.common.topology.Filesystem
import fleet.kernel.waitForNotNull

// Suspends until a filesystem is registered for the given host.
internal suspend fun obtainFileSystem(host: HostId): Filesystem = waitForNotNull { Filesystem.lookup(host) }

/*
 * Derives a backend's kind from its service. It looks up the BackendServiceApi on the same
 * provider, reads that service's metadata and wraps its kind in BackendKind, yielding null when
 * the lookup or the metadata is null.
 */
package fleet.plugins.smartMode.common.impl

import fleet.api.BackendServiceApi
import fleet.common.topology.Service
import fleet.common.topology.getMeta
import fleet.common.topology.service
import fleet.plugins.smartMode.protocol.BackendKind
import fleet.plugins.smartMode.protocol.BackendPluginsApi

val Service<BackendPluginsApi>.backendKind: BackendKind? get() = service(provider, BackendServiceApi)?.getMeta()?.run { BackendKind(kind) }

// Stand-in for the host's frontend: the storage that durable entities of this frontend are kept in.
package fleet.frontend.core

import fleet.kernel.StorageKey

val frontendDbStorageKey: StorageKey = StorageKey("frontend")

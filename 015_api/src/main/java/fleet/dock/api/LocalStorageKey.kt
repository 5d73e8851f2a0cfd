package fleet.dock.api

/**
 * A new version names another entry, so values stored under an older version are not read back.
 */
data class LocalStorageKey(val key: String, val version: String)

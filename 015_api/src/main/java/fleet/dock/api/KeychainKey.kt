package fleet.dock.api

/**
 * A data class, so a secret is found again by equal service and account names.
 */
data class KeychainKey(val serviceName: String, val accountName: String)

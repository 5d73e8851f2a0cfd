/*
 * Serializable license record, an id paired with its text, passed to acceptSdkLicenses.
 */
package fleet.mercury.protocol.android

import kotlinx.serialization.Serializable

@Serializable
data class AndroidSdkLicense(val id: String, val text: String)

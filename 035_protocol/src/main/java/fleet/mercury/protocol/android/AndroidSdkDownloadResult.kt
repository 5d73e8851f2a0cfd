/*
 * Serializable outcome of an Android SDK download: success, licenses still awaiting acceptance, or
 * failure with a message.
 */
package fleet.mercury.protocol.android

import kotlinx.serialization.Serializable

@Serializable
sealed class AndroidSdkDownloadResult {
    @Serializable
    data object Success : AndroidSdkDownloadResult()

    @Serializable
    data class PendingLicenses(
        val reqId: String,
        val licenses: List<AndroidSdkLicense>,
    ) : AndroidSdkDownloadResult()

    @Serializable
    data class Failure(val message: String) : AndroidSdkDownloadResult()
}

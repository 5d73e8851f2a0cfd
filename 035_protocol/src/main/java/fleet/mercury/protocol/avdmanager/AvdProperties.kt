/*
 * Holds the settings of one Android virtual device as a single serializable value in the
 * avdmanager protocol. Every field has a default, so a partial or empty message still decodes.
 */
package fleet.mercury.protocol.avdmanager

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization uses each constructor default when a key is absent, so decoding an empty
 * object gives portrait orientation with an empty orientation list and the hardware keyboard on.
 * All three boot flags stay off, and both cameras stay disabled even though their modes are
 * preset. Nullable fields such as cpuCores, ramSize and sdCard stay null.
 */
@Serializable
data class AvdProperties(
    val id: String = "",
    val displayName: String = "",
    val deviceFrame: Boolean = false,
    val hardwareKeyboard: Boolean = true,
    val useHostGpu: Boolean = false,
    val cpuCores: Int? = null,
    val ramSize: Int? = null,
    val heapSize: Int? = null,
    val orientationInfo: AvdOrientationInfo = AvdOrientationInfo(
        AvdOrientation.PORTRAIT,
        emptyList()
    ),
    val skinFile: String? = null,
    val skinBackupFile: String? = null,
    val skinDynamic: Boolean = true,
    val useColdBoot: Boolean = false,
    val useFastBoot: Boolean = false,
    val useSnapshotBoot: Boolean = false,
    val snapshotFile: String = "",
    val commandLineOptions: String = "",
    val preferredAbi: String? = null,
    val sdCard: SdCard? = null,
    val internalStorage: Long = 0,
    val heapStorage: String = "",
    val ramStorage: String = "",
    val hostGpuMode: HostGpuMode = HostGpuMode.OFF,
    val frontCamera: AvdCameraOption = AvdCameraOption.EMULATED,
    val backCamera: AvdCameraOption = AvdCameraOption.VIRTUAL_SCENE,
    val frontCameraEnabled: Boolean = false,
    val backCameraEnabled: Boolean = false,
    val networkSpeed: AvdNetworkSpeedOption = AvdNetworkSpeedOption.FULL,
    val networkLatency: AvdNetworkLatencyOption = AvdNetworkLatencyOption.NONE
)

/*
 * Serializable description of an Android system image for virtual device management, with a sealed
 * category that carries a tab name and a priority, and an optional identifier holding tag, ABI,
 * vendor, location and skin data.
 */
package fleet.mercury.protocol.avdmanager

import kotlinx.serialization.Serializable

@Serializable
data class AvdSystemImage(
    val releaseName: String,
    val apiLevel: Int,
    val apiLevelString: String,
    val primaryAbiType: String,
    val target: String,
    val tags: String,
    val remote: Boolean,
    val category: Category,
    val path: String?,
    val identifier: Identifier?,
    val isPreview: Boolean,
    val name: String,
) {
    @Serializable
    sealed class Category(val tabName: String, val priority: Int) {
        @Serializable
        data object Recommended : Category("Recommended", 1)

        @Serializable
        data object Other : Category("Other", 3)

        @Serializable
        data class Performant(val name: String) : Category(name, 2)

        @Serializable
        data object Forbidden : Category("", Int.MAX_VALUE)

        companion object {
            /**
             * Declared to return Recommended rather than Category.
             */
            fun default(): Recommended = Recommended
        }
    }

    @Serializable
    data class Identifier(
        val tags: List<String>,
        val abiTypes: List<String>,
        val translatedAbiTypes: List<String>,
        val addonVendor: String?,
        val location: String,
        val skins: List<String>
    )
}

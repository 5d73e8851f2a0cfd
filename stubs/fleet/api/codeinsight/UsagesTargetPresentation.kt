// Stands in for the host platform's presentation of a symbol whose usages are searched.
package fleet.api.codeinsight

import kotlinx.serialization.Serializable

@Serializable
data class UsagesTargetPresentation(val presentableText: String)

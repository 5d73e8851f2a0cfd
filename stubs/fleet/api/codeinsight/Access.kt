// Stands in for the host platform's kind of access a usage makes to its symbol.
package fleet.api.codeinsight

import kotlinx.serialization.Serializable

@Serializable
enum class Access

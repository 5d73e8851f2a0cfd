// Stand-in for the host's workspace access: which kinds of tokens a workspace lets clients in with.
package fleet.common

import kotlinx.serialization.Serializable

@Serializable
enum class AuthorizerSpec { WaitingList }

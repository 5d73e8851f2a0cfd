// Stand-in for the AI cloud client library: the cloud's state of a signed-in user.
package ai.grazie.model.auth

enum class GrazieUserState { ACTIVE, LICENSE_OUTDATED, NOT_REGISTERED, BANNED }

// Stand-in for the AI cloud client library: a user's cloud quota: credits used, the maximum, and until when it holds.
package ai.grazie.quota

import ai.grazie.utils.mpp.money.Credit
import ai.grazie.utils.mpp.time.Timestamp
import kotlinx.serialization.Serializable

@Serializable
data class Quota(val license: String, val current: Credit, val maximum: Credit, val until: Timestamp?)

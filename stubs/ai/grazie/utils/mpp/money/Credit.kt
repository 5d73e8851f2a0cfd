// Stand-in for the AI cloud client library: an amount of cloud credits.
package ai.grazie.utils.mpp.money

import kotlinx.serialization.Serializable

@Serializable
data class Credit(val amount: Double) {
  companion object {
    val ZERO = Credit(0.0)
  }
}

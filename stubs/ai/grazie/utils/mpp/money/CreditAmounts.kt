// Stand-in for the AI cloud client library: reading an amount of cloud credits.
package ai.grazie.utils.mpp.money

fun Double.isZero(): Boolean = this == 0.0

fun Double.asDouble(): Double = this

/*
 * Defines the append callbacks that buildImmutableHeaders hands to its builder lambda.
 */
package fleet.ai.cloud.common

interface ImmutableHeadersBuilder {
  fun append(key: String, value: String)

  fun append(key: String, values: Iterable<String>)
}

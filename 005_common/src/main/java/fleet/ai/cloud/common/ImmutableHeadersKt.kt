/*
 * Creates and combines ImmutableHeaders. A mutable builder collects values per name, then
 * immutableHeadersOf makes each list and the map immutable. The vararg form and the serializer
 * both go through these functions.
 */
package fleet.ai.cloud.common

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toImmutableMap

fun immutableHeadersOf(entries: Map<String, List<String>>): ImmutableHeaders =
  ImmutableHeaders(entries.mapValues { (_, value) -> value.toImmutableList() }.toImmutableMap())

fun immutableHeadersOf(vararg entries: Pair<String, List<String>>): ImmutableHeaders =
  buildImmutableHeaders {
    entries.forEach { (key, values) ->
      append(key = key, values = values)
    }
  }

/**
 * On a shared name the right-hand list replaces the left one instead of merging, so {a:[1]} +
 * {a:[2]} gives {a:[2]}.
 */
operator fun ImmutableHeaders.plus(other: ImmutableHeaders): ImmutableHeaders =
  ImmutableHeaders((headers as Map<String, ImmutableList<String>>).plus(other.headers).toImmutableMap())

fun buildImmutableHeaders(builder: ImmutableHeadersBuilder.() -> Unit): ImmutableHeaders {
  val headers = mutableMapOf<String, MutableList<String>>()
  val headersBuilder: ImmutableHeadersBuilder = object : ImmutableHeadersBuilder {

    override fun append(key: String, value: String) {
      // The first append for a name creates its list, and later appends, duplicates included, add
      // to it in call order.
      headers.getOrPut(key) {
        mutableListOf()
      }.run {
        add(value)
      }
    }

    override fun append(key: String, values: Iterable<String>) {
      values.forEach(fun(value: String) {
        append(key = key, value = value)
      })
    }
  }
  headersBuilder.builder()
  return immutableHeadersOf(headers)
}

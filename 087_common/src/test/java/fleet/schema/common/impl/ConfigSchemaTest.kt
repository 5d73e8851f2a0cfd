/*
 * Tests the config schema support: JSON is wrapped in a zipper that follows a serializer's
 * descriptor, decoded back through ConfigZipperDecoder, and checked by validate against the
 * annotations on the data class and against the properties its descriptor declares.
 */
package fleet.schema.common.impl

import fleet.kernel.plugins.PluginHost
import fleet.schema.common.api.ConfigZipper
import fleet.schema.common.api.internal.ConfigZipperDecoder
import fleet.schema.common.api.internal.validate
import fleet.schema.common.api.toConfigZipper
import fleet.schema.protocol.ConfigSchema
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlin.test.Test
import kotlin.test.assertEquals

class ConfigSchemaTest {
  /**
   * These annotations are the rules under test: port must lie in 1..1000, and protocol must be tcp
   * or udp and may be omitted.
   */
  @Serializable
  data class Server(
    val host: String,
    @ConfigSchema.IntRange(min = 1, max = 1000) val port: Int,
    @ConfigSchema.ExactValue("tcp", "udp") val protocol: String = "tcp",
  )

  @Test
  fun `json decodes through the zipper and validate reports values out of their annotated range`() {
    PluginHost().load(ConfigSchemaCommonPlugin())

    val good = Json.parseToJsonElement("""{"host": "local", "port": 80, "protocol": "udp"}""")
      .toConfigZipper(Server.serializer().descriptor)
    assertEquals(Server("local", 80, "udp"), Server.serializer().deserialize(ConfigZipperDecoder(good)))
    assertEquals(emptyList(), good.validate())

    /**
     * A port of 8080 is above the maximum of 1000 and sctp is not a listed value, so validate
     * returns two violations, in field order.
     */
    val bad = Json.parseToJsonElement("""{"host": "local", "port": 8080, "protocol": "sctp"}""")
      .toConfigZipper(Server.serializer().descriptor)
    val violations = bad.validate()
    assertEquals(listOf("Value should be between 1 and 1000.", "Value should be one of: \"tcp\", \"udp\"."), violations.map { it.message })
    /**
     * The violation points at the zipper of the offending value, whose content is the raw text
     * 8080.
     */
    assertEquals("8080", (violations.first().zipper as ConfigZipper.Primitive).content)
  }

  @Test
  fun `validate reports unknown, missing and mistyped properties`() {
    // host is a number, port is missing and extra is unknown, giving one message each; they are
    // compared as a set, so their order does not matter.
    val zipper = Json.parseToJsonElement("""{"host": 1, "protocol": "tcp", "extra": true}""")
      .toConfigZipper(Server.serializer().descriptor)
    assertEquals(setOf("Expected a string", "Unexpected property", "Expected property \"port\""), zipper.validate().map { it.message }.toSet())
  }
}

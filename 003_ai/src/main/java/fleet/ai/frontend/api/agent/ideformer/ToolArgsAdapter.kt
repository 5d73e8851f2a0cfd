/*
 * Wraps ToolArguments so they can be used as Tool.Args. Its serializer delegates every step to the
 * wrapped type's serializer, so the wrapper is encoded exactly like the bare arguments, with no
 * extra nesting.
 */
package fleet.ai.frontend.api.agent.ideformer

import ai.grazie.code.agents.core.tools.Tool
import fleet.ai.cloud.common.llm.ToolArguments
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

class ToolArgsAdapter<T : ToolArguments>(val arguments: T) : Tool.Args {
  class Serializer<Args: ToolArguments>(
    private val original: KSerializer<Args>
  ) : KSerializer<ToolArgsAdapter<Args>> {
    /**
     * Reusing the original descriptor keeps the wrapper's schema identical to that of the
     * arguments.
     */
    override val descriptor: SerialDescriptor get() = original.descriptor

    override fun serialize(encoder: Encoder, adapter: ToolArgsAdapter<Args>) {
      original.serialize(encoder, adapter.arguments)
    }

    override fun deserialize(decoder: Decoder): ToolArgsAdapter<Args> {
      return ToolArgsAdapter(original.deserialize(decoder))
    }
  }
}

/*
 * Serialization-visible annotations give a tool a description, either as fixed text or through a
 * Provider class whose text() builds it for the current context.
 */
package fleet.ai.cloud.common.llm

import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Target
import kotlin.reflect.KClass
import kotlinx.serialization.SerialInfo

@SerialInfo
@Target(AnnotationTarget.PROPERTY, AnnotationTarget.CLASS)
annotation class Description(val text: String) {
  /**
   * Dynamic names the Provider class rather than an instance, because annotation arguments must be
   * compile-time constants.
   */
  @SerialInfo
  @Target(AnnotationTarget.PROPERTY, AnnotationTarget.CLASS)
  annotation class Dynamic(val provider: KClass<out Provider>)

  fun interface Provider {
    /** @returns a Description tailored for current context */
    fun text(): String
  }
}

/*
 * Supplies a null initial value for a nullable document state.
 */
package fleet.ai.frontend.testspark.api

import fleet.common.document.DocumentEntity

private object DocumentStateInitializer : (() -> DocumentEntity?) {
  override fun invoke(): DocumentEntity? {
    return null
  }
}

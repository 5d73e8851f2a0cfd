/*
 * Records a navigation on the preview entity within a change, updating its location and, for a new
 * address, its history and address input.
 */
package fleet.ai.webApp.frontend

import com.jetbrains.rhizomedb.ChangeScope

internal class AddressChangeTransaction(
  private val entity: WebAppPreviewEntity,
  private val url: String,
) : (ChangeScope) -> Unit {
    override fun invoke(changeAsync: ChangeScope) {
      entity.location = entity.location.copy(url = url)
      // Repeating the last history URL, as on a reload, adds no duplicate entry and leaves the
      // input text alone.
      if (entity.history.lastOrNull() != url) {
        entity.history = entity.history + url
        entity.textInputModel?.state?.update(UpdateAddressInput((url)))
      }
    }
}

/*
 * Builds a "Dialogs" gallery with one example for each dialog renderer that has an example user
 * entity factory, ordered by dialog key id. Each example creates a non-modal dialog entity in a
 * background effect and renders it while it still exists. The dialog entity is deleted when the
 * effect is cancelled.
 */
package fleet.plugins.devkit.frontend

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.takeIfExists
import fleet.compose.foundation.LaunchedBackgroundEffect
import fleet.compose.theme.components.gallery.gallery
import fleet.frontend.DialogRendererEntity
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.DialogEntity
import fleet.frontend.layout.DialogKey
import fleet.frontend.ui.layout.dialogEntityView
import fleet.kernel.change
import fleet.kernel.transactor
import fleet.util.EnumSet
import kotlinx.coroutines.awaitCancellation
import elnovia.remember
import elnovia.ui.components.DialogFocusPolicy

internal fun dialogsGallery() = gallery("Dialogs") {
  // Renderers without a factory yield null, so mapNotNull drops them and they get no example.
  DialogRendererEntity.all().sortedBy { it.dialogKey.id }.mapNotNull { rend ->
    rend.exampleUserEntityFactory?.let { factory ->
      example(rend.dialogKey.id) {
        Box(Modifier.focusable().sizeIn(maxHeight = 500.dp), propagateMinConstraints = true) {
          // Stays null until the creating transaction finishes, and remains null if the factory
          // returned no user entity.
          var state by remember { mutableStateOf<DialogEntity<*>?>(null) }
          val key = rend.dialogKey

          LaunchedBackgroundEffect {
            val newDialog = change {
              factory(this)?.let { userEntity ->
                new(DialogEntity) {
                  @Suppress("UNCHECKED_CAST")
                  this[DialogEntity.keyAttr] = key as DialogKey<Entity>
                  this[DialogEntity.defaultActionAttr] = null
                  this[DialogEntity.closeOnAttr] = EnumSet.noneOf(CloseOn::class.java)
                  this[DialogEntity.focusPolicyAttr] = DialogFocusPolicy.NON_MODAL_ALWAYS_FOCUSED
                  this[DialogEntity.userEntityAttr] = userEntity
                }
              }
            }
            state = newDialog
            // keeps the example dialog alive until the effect is cancelled, then removes it
            try {
              awaitCancellation()
            } finally {
              newDialog?.let {
                // The finally block of a cancelled effect submits the delete with changeAsync, not
                // with the suspending change used above.
                transactor().changeAsync {
                  delete(newDialog)
                }
              }
            }
          }

          // takeIfExists skips rendering once the dialog entity has been deleted from the
          // database.
          state?.takeIfExists()?.let {
            dialogEntityView(it)
          }
        }
      }
    }
  }
}

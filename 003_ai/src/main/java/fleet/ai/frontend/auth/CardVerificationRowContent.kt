/*
 * Fills the card-verification button row: a "Back" button whose click handler captures the plugin
 * scope and user, an 8 dp gap, and a VerifyCardButton for the current region. The region id
 * arrives as a flow collected into state. The Region derived from it is cached in the context's
 * elnoviaState across passes, so Regions.fromExternalId runs only when the id differs from the
 * stored key or nothing is cached.
 */
package fleet.ai.frontend.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.RuntimeLogger
import androidx.compose.runtime.noriaCollectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.authentication.JbaUser
import fleet.compose.theme.ai.aiLargeSecondaryButtonStyle
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.ButtonStyle
import fleet.dock.connectors.region.Region
import fleet.dock.connectors.region.Regions
import fleet.frontend.LocalPluginScope
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.impl.RTclosure
import elnovia.impl.RTenterScope
import elnovia.impl.RTexitScope
import elnovia.impl.loadAny
import elnovia.impl.storeAny

internal class CardVerificationRowContent(private val user: JbaUser) : (RowScope) -> Unit {
   override fun invoke(row: RowScope) {
      // The plugin scope is read once, before any scope is entered, and handed to the Back
      // button's handler.
      val pluginScope: PluginScope = with(row) { LocalPluginScope.current }
      val context = row as ElnoviaContext
      RTenterScope(context, 197)
      RTenterScope(context, 196)
      val style: ButtonStyle = context.aiLargeSecondaryButtonStyle()
      RTexitScope(context)
      context.Button(
         text = "Back",
         style = style,
         onClick = RTclosure(
            arrayOf<Any?>(pluginScope, user),
            CardVerificationRequiredButtonHandler(pluginScope, user)
         )
      )
      RTexitScope(context)
      RTenterScope(context, 198)
      context.Spacer(Modifier.width(8.dp))
      RTexitScope(context)
      RTenterScope(context, 199)
      val regionIdFlow = currentRegionId()
      RTexitScope(context)
      val regionIdState = regionIdFlow.noriaCollectAsState(context)
      RTenterScope(context, 200)
      // The region is recomputed only when the region id changes
      val key: Any? = regionIdState.value
      // The previous key is read before the new key is stored, and the cached value is read after
      // that; together with the final store of the result, this load/store sequence runs
      // identically on every pass and must keep this order.
      val previousKey = context.elnoviaState?.loadAny()
      context.elnoviaState?.storeAny(key)
      val previousValue = context.elnoviaState?.loadAny()
      // Example: the id is unchanged and a Region is cached, so it is reused and fromExternalId is
      // skipped. If the id changed, or nothing was cached, the value is recomputed.
      val remembered: Any? = if (previousKey == key && previousValue != null) {
         previousValue
      } else {
         // A replaced value that observes remembering gets onForgotten first, with any failure
         // logged rather than thrown.
         if (previousValue is RememberObserver) {
            val state = context.elnoviaState
            if (state != null) {
               val oldProtected = state.scopesProtected
               // scopesProtected is raised around the callback and restored in finally, so an
               // exception cannot leave it set.
               state.scopesProtected = true
               try {
                  try {
                     previousValue.onForgotten()
                  } catch (throwable: Throwable) {
                     RuntimeLogger.logger.error(throwable, "Failed to call onForgotten on $previousValue")
                  }
               } finally {
                  state.scopesProtected = oldProtected
               }
            } else {
               try {
                  previousValue.onForgotten()
               } catch (throwable: Throwable) {
                  RuntimeLogger.logger.error(throwable, "Failed to call onForgotten on $previousValue")
               }
            }
         }
         val state = context.elnoviaState
         if (state != null) {
            val oldProtected = state.scopesProtected
            state.scopesProtected = true
            val computedRegion = try {
               val computed = Regions.fromExternalId(regionIdState.value)
               val candidate: Any? = computed
               // A new RememberObserver is not notified immediately; its onRemembered is queued
               // through recordSideEffect.
               if (candidate is RememberObserver && context.elnoviaState != null) {
                  context.elnoviaState!!.recordSideEffect(CardVerificationRememberedCallback1(candidate))
               }
               computed
            } finally {
               state.scopesProtected = oldProtected
            }
            computedRegion
         } else {
            val computed = Regions.fromExternalId(regionIdState.value)
            val candidate: Any? = computed
            if (candidate is RememberObserver && context.elnoviaState != null) {
               context.elnoviaState!!.recordSideEffect(CardVerificationRememberedCallback2(candidate))
            }
            computed
         }
      }
      // The chosen value, whether reused or new, is written back on every pass.
      context.elnoviaState?.storeAny(remembered)
      val region: Region? = remembered as Region?
      RTexitScope(context)
      RTenterScope(context, 201)
      context.VerifyCardButton(user, region!!)
      RTexitScope(context)
   }
}

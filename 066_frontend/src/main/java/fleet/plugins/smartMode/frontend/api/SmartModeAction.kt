/*
 * Makes actions run only while smart mode is RUNNING. smartModeDynamic builds a dynamic presenter
 * that hides the action in menus otherwise and sends each callback through withSmartModeCheck,
 * which runs it or shows an unavailable dialog. smartModeCallback adds suspend blocks on top.
 */
package fleet.plugins.smartMode.frontend.api

import fleet.common.smartMode.SmartModeState
import fleet.common.smartMode.canSmartModeBeTurnedOn
import fleet.common.smartMode.smartModeState
import fleet.frontend.smartMode.SMART_MODE_ACTION_TAG
import fleet.frontend.smartMode.showSmartModeActionUnavailableDialog
import fleet.kernel.change
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.LookupScope
import elnovia.model.PerformScope
import elnovia.model.Presenter
import elnovia.model.PresenterScope

fun ActionBuilder.smartModeDynamic(presenter: PresenterScope.() -> Unit): Presenter {
  // A non-null value at presentation time means the action is shown from a menu.
  val invokedFromMenu = optional(CommonDataKeys.invokedFromMenu)
  tags(SMART_MODE_ACTION_TAG)
  return dynamic {
    // Outside menus the action stays visible with smart mode off, so invoking it reaches the
    // unavailable dialog.
    if (smartModeState() != SmartModeState.RUNNING && getValue(invokedFromMenu) != null) {
      // hide the action in menus while smart mode is not running
      return@dynamic
    }
    // Forwards everything to the outer scope except callback, so any callback the caller registers
    // gets wrapped.
    presenter(object : PresenterScope by this {
      override fun callback(block: PerformScope.() -> Unit) {
        this@dynamic.callback {
          withSmartModeCheck(this@dynamic.name, block)
        }
      }
    })
  }
}

/**
 * The state is checked again at perform time; when it is not RUNNING, block never runs.
 */
internal fun <T : PerformScope> T.withSmartModeCheck(actionName: String, block: T.() -> Unit) {
  if (smartModeState() != SmartModeState.RUNNING) {
    val scope = this
    // The dialog opens asynchronously in a change on the perform scope's coroutineScope.
    scope.coroutineScope.launch {
      change {
        showSmartModeActionUnavailableDialog(
          "$actionName is not available",
          canSmartModeBeTurnedOn(smartModeState()),
        )
      }
    }
  }
  else {
    block()
  }
}

fun ActionBuilder.smartModeCallback(block: suspend LookupScope.() -> Unit): Presenter =
  smartModeDynamic {
    callback {
      // The state check runs once before launch, not while the suspend block executes.
      coroutineScope.launch {
        block()
      }
    }
  }

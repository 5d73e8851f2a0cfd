package fleet.plugins.jcef.frontend

import elnovia.model.UniqueDataKey

object JcefDataKeys {
  /** The browser that has the focus. */
  val browser = UniqueDataKey<JcefBrowserEntity>("jcef.browser")
}

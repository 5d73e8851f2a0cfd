// Stand-in for the host UI toolkit's actions: keys every context may carry.
package elnovia.model

object CommonDataKeys {
  /** Actions that the context itself offers, beside the contributed ones. */
  val contextActions = UniqueDataKey<Action>("contextActions")
}

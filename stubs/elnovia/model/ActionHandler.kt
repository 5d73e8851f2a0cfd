// Stand-in for the host UI toolkit's actions: what an action or a menu entry does when performed.
package elnovia.model

class ActionHandler(val perform: PerformScope.() -> Unit)

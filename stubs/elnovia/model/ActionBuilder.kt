// Stand-in for the host UI toolkit's actions: runs an action's body against a context, collecting what it needs and its callback.
package elnovia.model

open class ActionBuilder(private val context: ActionContext) : PresenterScope {
  /** A value the action reads from the context. */
  class Requirement<T>(val value: T)

  /** False once a required value is missing from the context. */
  var available: Boolean = true
    private set
  var callback: (PerformScope.() -> Unit)? = null
    private set

  /** The keys [required] was asked for, in order. */
  val requiredKeys: MutableList<UniqueDataKey<*>> = mutableListOf()

  fun <T> required(key: UniqueDataKey<T>): Requirement<T> {
    requiredKeys.add(key)
    val values = context.all(key)
    if (values.isEmpty()) available = false
    @Suppress("UNCHECKED_CAST")
    return Requirement(values.lastOrNull() as T)
  }

  /** A value the action reads when the context has it; getValue gives null where it has not. */
  @Suppress("UNCHECKED_CAST")
  fun <T> optional(key: UniqueDataKey<T>): Requirement<T> = Requirement(context.all(key).lastOrNull() as T)

  override fun callback(f: PerformScope.() -> Unit): Presenter {
    callback = f
  }

  override fun <T> getValue(requirement: Requirement<T>): T = requirement.value

  @set:JvmName("updateName")
  final override var name: String = ""

  override fun setName(name: String) {
    this.name = name
  }

  var hidden: Boolean = false
    private set

  override fun setHidden(hidden: Boolean) {
    this.hidden = hidden
  }

  /** The tags the action is grouped by (in menus and the like). */
  val tags: MutableSet<Any> = mutableSetOf()

  fun tags(vararg tags: Any) {
    this.tags.addAll(tags)
  }

  /** Other names the action is found by. */
  val nameAliases: MutableList<String> = mutableListOf()

  fun nameAliases(vararg aliases: String) {
    nameAliases.addAll(aliases)
  }

  /** The icon the action is shown with, unless it sets another. */
  var defaultIcon: fleet.compose.theme.ThemeKey<String>? = null
    private set

  fun setDefaultIcon(icon: fleet.compose.theme.ThemeKey<String>) {
    defaultIcon = icon
  }

  /** The keys that invoke the action. */
  val shortcuts: MutableList<Trigger> = mutableListOf()

  fun shortcut(trigger: Trigger) {
    shortcuts.add(trigger)
  }

  /** The part of the body that decides what the action does now; it runs only while every requirement is met. */
  fun dynamic(f: PresenterScope.() -> Unit) { if (available) f() }
}

package elnovia.windowManagement.api

/** A window of the window system; it is driven by named commands. */
interface Window {
  @JvmInline
  value class Command(val name: String)
}

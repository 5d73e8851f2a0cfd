package fleet.mercury.protocol.compose

/**
 * Platform on which a compose preview runs.
 */
enum class ComposePreviewRunningPlatform {
  /**
   * kotlinx.serialization encodes these by name, so renaming a constant changes the serialized
   * form.
   */
  Android,
  Desktop
}

package fleet.mercury.protocol.compose

object ComposePreviewConfig {
  /**
   * Key to enable or disable preview in preview panel.
   */
  //todo consider distinct keys for Desktop and Android instead of one
  const val ENABLE_ANDROID_PREVIEWS_KEY: String = "compose.previews.android.enabled"

  /**
   * Key to enable or disable preview in commonMain source set. By default, this configuration is enabled.
   */
  //todo consider distinct keys for Desktop and Android instead of one or remove at all
  const val ENABLE_ANDROID_PREVIEWS_IN_COMMON_KEY: String = "compose.previews.android.enabledInCommon"

  /**
   * Fallback values for the keys above, matched by name; both previews are enabled by default.
   */
  object Defaults {
    const val ENABLE_ANDROID_PREVIEWS_DEFAULT: Boolean = true

    const val ENABLE_ANDROID_PREVIEWS_IN_COMMON_DEFAULT: Boolean = true
  }

  /**
   * Lists every key declared above; add any new key here as well.
   */
  val ALL: Set<String> = setOf(
    ENABLE_ANDROID_PREVIEWS_KEY,
    ENABLE_ANDROID_PREVIEWS_IN_COMMON_KEY,
  )
}

package fleet.ai.frontend.auth

/** The images of the sign-in screens (plain placeholders: a violet AI mark, an amber warning). */
internal object AiResources {
  const val aiIconPath = "fleet/ai/frontend/auth/ai.png"
  const val warnThemedIconPath = "fleet/ai/frontend/auth/warn.png"
}

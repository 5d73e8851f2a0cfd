package fleet.plugins.javascript.common

/** The browsers whose executables a browser run finds by its kind. */
val browserExecutables: List<BrowserExecutable> = listOf(
  BrowserExecutable(
    "chrome",
    BrowserExecutable.ExecutableName("chrome", "Google Chrome", "google-chrome", listOf("beta", "dev", "canary")),
    "Google\\Chrome\\Application",
  ),
  BrowserExecutable(
    "chromium",
    BrowserExecutable.ExecutableName("chrome", "Chromium", "chromium"),
    "Chromium\\Application",
  ),
  BrowserExecutable(
    "edge",
    BrowserExecutable.ExecutableName("msedge", "Microsoft Edge", "microsoft-edge", listOf("beta", "dev", "canary")),
    "Microsoft\\Edge\\Application",
  ),
  BrowserExecutable(
    "firefox",
    BrowserExecutable.ExecutableName("firefox", "Firefox", "firefox", listOf("nightly")),
    "Mozilla Firefox",
  ),
)

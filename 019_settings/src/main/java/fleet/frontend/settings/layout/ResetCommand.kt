package fleet.frontend.settings.layout

/**
 * A request to show a setting's value again once it is reset: the value it is reset to.
 */
internal typealias ResetCommand = Any

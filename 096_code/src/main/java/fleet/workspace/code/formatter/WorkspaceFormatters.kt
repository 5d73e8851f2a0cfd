package fleet.workspace.code.formatter

import fleet.kernel.plugins.ContributionScope

/** Registers [formatter] on the workspace under [id], for [WsFormatterServiceImpl] to find. */
fun ContributionScope.registerWorkspaceFormatter(id: String, formatter: fleet.common.code.formatter.Formatter) {
  val holder = new(WsFormatterHolderEntity) {
    it[WsFormatterHolderEntity.idAttr] = id
    it[WsFormatterHolderEntity.formatterAttr] = formatter
  }
  contribute("workspace formatter", id, holder)
}

/** Registers a formatter that edits documents as they are typed in. */
fun ContributionScope.onTheFlyFormatter(formatter: FleetOnTheFlyFormatter) {
  contribute("on-the-fly formatter", formatter::class.simpleName ?: formatter.toString(), formatter)
}

/*
 * Declares one shared ExternalReformatTool value for Stylelint, built from its runtime kind,
 * settings keys and a file glob.
 */
package fleet.plugins.stylelint.common

import fleet.common.code.formatter.ExternalReformatTool
import fleet.plugins.javascript.common.JAVASCRIPT_CONFIGURATOR_ID
import fleet.plugins.stylelint.protocol.NODEJS_STYLELINT_SETTINGS_KEY
import fleet.plugins.stylelint.protocol.STYLELINT_RUNTIME_KIND

val StyleLint: ExternalReformatTool =
  ExternalReformatTool(
    "StyleLint",
    1,
    STYLELINT_RUNTIME_KIND,
    "nodejs.editor.formatOnSave.stylelint.glob",
    "{**/*,*}.{css,less,scss}",
    "nodejs.editor.formatOnSave.stylelint.mode",
    JAVASCRIPT_CONFIGURATOR_ID,
    NODEJS_STYLELINT_SETTINGS_KEY,
    "nodejs.stylelint",
    "nodejs.stylelint.reference.name",
    "stylelint",
  )

/*
 * Returns Unit when isJetBrainsLicense() is true and null otherwise, so the result acts as a
 * presence check.
 */
package fleet.ai.completion.frontend.debug.invocation

import fleet.ai.frontend.api.cloud.isJetBrainsLicense
import elnovia.model.LookupScope

internal object JetBrainsLicenseLookup : (LookupScope) -> Unit? {
    override fun invoke(lookupScope: LookupScope): Unit? {
        return Unit.takeIf { isJetBrainsLicense() }
    }
}

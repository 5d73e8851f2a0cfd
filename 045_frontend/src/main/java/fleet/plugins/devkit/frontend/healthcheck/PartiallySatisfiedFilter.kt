package fleet.plugins.devkit.frontend.healthcheck

import fleet.common.topology.ConformResult
import fleet.common.topology.ContractIndexEntry
import elnovia.ElnoviaContext

// Drops the mismatches where every required API and every required metadata key is missing.
internal fun partiallySatisfied(
    unsatisfied: List<Pair<ContractIndexEntry, ConformResult.Mismatch>>,
): ElnoviaContext.() -> List<Pair<ContractIndexEntry, ConformResult.Mismatch>> = {
    unsatisfied.filter { (c, r) ->
        !(r.missingApis.size == c.contract.requiredApis.size &&
            r.missingMeta.size == c.contract.requiredKeys.size)
    }
}

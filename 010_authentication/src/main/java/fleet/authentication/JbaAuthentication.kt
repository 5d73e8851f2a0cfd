/*
 * Signs a user into a JetBrains Account over OAuth, holds the signed-in user as a JbaUser entity,
 * and keeps that user's AI license set current. On login the OAuth ID token is parsed and licenses
 * are fetched, and only then does one change block replace any existing JbaUser and link the new
 * one to the status entity. Name and email then go to global local storage and the raw token goes
 * to the keychain, keyed by email. Recovery reads those two stores back in the same shape, and
 * logout clears both before deleting the entity.
 */
package fleet.authentication

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.common.license.AgreementResult
import fleet.common.license.FleetLicenseKind
import fleet.common.license.LicenseClient
import fleet.common.license.LicenseError
import fleet.common.license.LicenseResult
import fleet.common.license.LicensesResult
import fleet.common.license.ObtainAgreementRequest
import fleet.common.license.ProductLicense
import fleet.common.license.getLicenseClient
import fleet.common.oauth.OAuthResult
import fleet.common.oauth.OAuthServer
import fleet.common.oauth.OauthIdToken
import fleet.common.oauth.deserializeOauthIdToken
import fleet.common.region.getRegionSettings
import fleet.dock.api.KeychainApi
import fleet.dock.api.KeychainKey
import fleet.dock.api.LocalStorage
import fleet.dock.api.LocalStorageKey
import fleet.dock.connectors.localStorage.JsonKey
import fleet.dock.connectors.localStorage.getJsonOrNull
import fleet.dock.connectors.localStorage.putJson
import fleet.dock.connectors.region.Regions
import fleet.dock.connectors.region.requireRegionUrlMapper
import fleet.frontend.auth.signIntoOAuth
import fleet.kernel.change
import fleet.kernel.withEntities
import fleet.preferences.fleetProperty
import fleet.util.logging.KLoggers
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.datetime.Clock
import elnovia.windowManagement.api.WindowManager

private val logger by lazy { KLoggers.logger(JbaUser::class) }

/**
 * Creates the entity and sets all six attributes; every caller in this file passes
 * licenseUpdateTime as epoch milliseconds read after the license fetch has finished.
 */
fun ChangeScope.JbaUser(
    name: String,
    email: String,
    userId: String,
    jwtToken: String,
    licenses: Set<ProductLicense>,
    licenseUpdateTime: Long,
): JbaUser = new(JbaUser) {
    it[JbaUser.nameAttr] = name
    it[JbaUser.emailAttr] = email
    it[JbaUser.userIdAttr] = userId
    it[JbaUser.jwtTokenAttr] = jwtToken
    it[JbaUser.licensesAttr] = licenses
    it[JbaUser.licenseUpdateTimeAttr] = licenseUpdateTime
}

/**
 * single() on the status entity means this only works when exactly one
 * JbaAuthenticationStatusEntity exists.
 */
fun jbaAuthenticationStatus(): JbaAuthenticationStatus =
    JbaAuthenticationStatusEntity.single().status

/**
 * The network fetch runs before the change block, so the write only records what was fetched;
 * dropCaches=true evicts the client's cached licenses first so the server is asked again.
 */
suspend fun JbaUser.refreshLicenses(dropCaches: Boolean = false) {
    logger.debug { "Refreshing licenses for $this ($userId)" }
    val user = this
    val licenses = fetchLicenses(user.userId, dropCaches)
    val updateTime = Clock.System.now().toEpochMilliseconds()
    change {
        // the user may have been removed (e.g. logged out) while licenses were being fetched
        if (user.exists()) {
            user[JbaUser.licensesAttr] = licenses
            user[JbaUser.licenseUpdateTimeAttr] = updateTime
        }
    }
}

/**
 * The keychain entry is keyed by the user's email, so it is blanked before the entity is deleted
 * in the change below; the token is overwritten with an empty string rather than removed.
 */
suspend fun logOutJBA(user: JbaUser) {
    withEntities(user) {
        LocalStorage.fromContext().global.remove(LastSignedJbaUserStorageKey.localStorageKey)
        KeychainApi.fromContext()?.setPassword(JBATokenKey(user.email), "")
    }

    change {
        user.delete()
    }
}

/**
 * Every path returns the OAuth result unchanged, so a Success does not guarantee a user was
 * created: if the ID token cannot be parsed, the function returns early with no entity and nothing
 * stored.
 */
suspend fun logInJbaAndInitUser(windowManager: WindowManager, windowId: Long): OAuthResult {
    val res = logInJBA(windowManager, windowId)

    if (res !is OAuthResult.Success) {
        return res
    }

    logger.trace { "Successfully signed in JBA" }
    val oAuthToken = res.token
    val idToken = oAuthToken.idTokenDeserialized

    if (idToken == null) {
        logger.trace { "Failed to parse token" }
        return res
    }

    logger.trace { "Parsed token successfully, creating JbaUserEntity" }

    val userData = SignedJbaUserData(name = idToken.fullName, email = idToken.email)

    // userId comes from parsing the raw idToken string again, not from idTokenDeserialized, and
    // the !! throws if that parse yields null.
    val token: OauthIdToken = deserializeOauthIdToken(oAuthToken.idToken)!!
    val userId = token.userId

    val licenses = fetchLicenses(userId, dropCaches = false)
    val updateTime = Clock.System.now().toEpochMilliseconds()
    // Deleting the previous JbaUser in the same transaction as creating the new one keeps at most
    // one user, which the singleOrNull() call relies on at the next login.
    change {
        JbaUser.singleOrNull()?.delete()

        val user = JbaUser(
            name = userData.name,
            email = userData.email,
            userId = userId,
            jwtToken = oAuthToken.idToken!!,
            licenses = licenses,
            licenseUpdateTime = updateTime,
        )
        JbaAuthenticationStatusEntity.single()[JbaAuthenticationStatusEntity.userAttr] = user
    }

    // These writes happen after the transaction commits; tryToRecoverJbaUserFromStorage reads the
    // stored email back and uses it as the keychain key.
    LocalStorage.fromContext().global.putJson(LastSignedJbaUserStorageKey, userData)
    KeychainApi.fromContext()?.setPassword(JBATokenKey(userData.email), oAuthToken.idToken!!)

    logger.trace { "Set JbaToken in keychain" }
    return res
}

/**
 * Licenses are fetched for the AI Pro and AI Ultimate product codes only.
 */
private suspend fun fetchLicenses(userId: String, dropCaches: Boolean): Set<ProductLicense> {
    val client = getLicenseClient(coroutineContext)
    return fetchAiLicenses(client, userId, dropCaches)
}

private suspend fun fetchAiLicenses(
    client: LicenseClient,
    userId: String,
    dropCaches: Boolean
): Set<ProductLicense> {
    val products = setOf(
        FleetLicenseKind.JetBrainsAiPro.productCode,
        FleetLicenseKind.JetBrainsAiUltimate.productCode
    )
    logger.trace { "Fetching $products licenses for $userId" }

    // Eviction runs for both products before any obtain call, so neither query is served from a
    // stale cache.
    if (dropCaches) {
        for (product in products) {
            client.evictLicense(product = product, userId = userId)
        }
    }

    // Products are queried one after another and merged into one set. A failed product adds
    // nothing: if Pro returns one license and Ultimate returns an error, the result holds that one
    // license.
    return buildSet {
        for (product in products) {
            val result = client.obtainLicenses(product = product, userId = userId)
            val licenses = result.toLicenses()
            logger.trace { "Fetched $product licenses for $userId: $licenses" }

            addAll(licenses)
        }
    }
}

/**
 * The cached trial is evicted before the request. A TrialRejected error keeps its reason and every
 * other error is wrapped in Other. Only a Licenses result triggers a full refresh with
 * dropCaches=true, so the stored user picks up the new trial.
 */
suspend fun obtainTrialLicenses(user: JbaUser, license: FleetLicenseKind): TrialLicenseRequestResult {
    logger.debug { "Requesting trial $license for $user (${user.userId})" }
    val client = getLicenseClient(coroutineContext)

    client.evictTrialLicense(product = license.productCode, userId = user.userId)
    val result = client.obtainTrialLicense(product = license.productCode, userId = user.userId)
    logger.debug { "Trial $result request result for $user (${user.userId}): $result" }

    val licenses = when (result) {
        is LicensesResult.Licenses -> result.toTrialLicenseRequestResult()
        is LicensesResult.Error -> when (val error = result.error) {
            is LicenseError.TrialRejected -> TrialLicenseRequestResult.Error.TrialRejected(error.reason)
            else -> TrialLicenseRequestResult.Error.Other(result.error)
        }
    }
    logger.debug { "Trial $result request result for $user (${user.userId}): $licenses" }

    if (licenses is TrialLicenseRequestResult.Licenses) {
        user.refreshLicenses(dropCaches = true)
    }
    return licenses
}

/**
 * Passes the agreement request straight to the license client; previousDocumentVersion is always
 * null and the client's result is returned untouched.
 */
suspend fun obtainAgreement(
    user: JbaUser,
    productCode: String,
    fileName: String,
    existingVersion: String,
    consentOptions: String?
): AgreementResult {
    val client = getLicenseClient(coroutineContext)

    val request = ObtainAgreementRequest(
        productCode = productCode,
        fileName = fileName,
        existingVersion = existingVersion,
        previousDocumentVersion = null,
        userId = user.userId,
        consentOptions = consentOptions
    )
    return client.obtainAgreement(request)
}

/**
 * Failed entries are logged and skipped, so this always yields Licenses. If every entry failed,
 * the set is empty and the caller still treats the request as successful.
 */
private fun LicensesResult.Licenses.toTrialLicenseRequestResult(): TrialLicenseRequestResult =
    buildSet<ProductLicense> {
        licenses.forEach {
            when (it) {
                is LicenseResult.Error -> {
                    val e = it.error.asThrowable()
                    logger.error(e) { "Failed to fetch trial license: $it" }
                }

                is LicenseResult.License -> addAll(it.licenses)
            }
        }
    }.let { TrialLicenseRequestResult.Licenses(it) }

/**
 * A top-level error becomes an empty set, per-entry errors are dropped with a log, and toSet()
 * collapses the same license reported under several entries.
 */
private fun LicensesResult.toLicenses(): Set<ProductLicense> = when (this) {
    is LicensesResult.Error -> {
        val e = error.asThrowable()
        logger.error(e) { "Failed to fetch '$request' license: $error" }

        emptySet()
    }

    is LicensesResult.Licenses -> licenses
        .mapNotNull {
            when (it) {
                is LicenseResult.Error -> {
                    val e = it.error.asThrowable()
                    logger.error(e) { "ignoring asset of '$request' license that failed to be processed: ${it.error}" }
                    null
                }

                is LicenseResult.License -> it.licenses
            }
        }
        .flatten()
        .toSet()
}

/**
 * The OAuth base URL comes from the fleet.jba.oauth.url property if set, otherwise from a
 * region-dependent default. Either way it goes through the region URL mapper. The client id
 * defaults to "fleet".
 */
private suspend fun logInJBA(windowManager: WindowManager, windowId: Long): OAuthResult {
    val urlMapper = requireRegionUrlMapper()

    val regionId = getRegionSettings(currentCoroutineContext()).selectedRegionId.value
    val region = Regions.fromExternalId(regionId)

    val oauthUrl = urlMapper(fleetProperty("fleet.jba.oauth.url") ?: if (region == Regions.china) {
        "https://oauth.account.jetbrains.com.cn"
    } else {
        "https://oauth.account.jetbrains.com"
    })
    val clientId = fleetProperty("fleet.jba.oauth.clientId", "fleet")!!
    val scopes = listOf("offline_access", "openid", "r_ide_auth")

    val server = OAuthServer.JBA(oauthUrl, clientId)
    return signIntoOAuth(server, scopes, "space/auth", windowManager, windowId)
}

/**
 * Returns null when the keychain is unavailable, no user was stored, the token is missing, or the
 * token cannot be parsed. A missing token clears the storage entry, and an unparseable token also
 * blanks the keychain entry, so later attempts stop early.
 */
suspend fun tryToRecoverJbaUserFromStorage(): JbaUser? {
    val globalLocalStorage = LocalStorage.fromContext(coroutineContext).global
    val keychainApi = KeychainApi.fromContext() ?: return null

    val lastUsedUserData = globalLocalStorage.getJsonOrNull(LastSignedJbaUserStorageKey) ?: return null
    // getOrNull() treats a failed keychain read the same as a missing token, which also clears the
    // stored user.
    val storedRawToken = keychainApi.getPassword(JBATokenKey(lastUsedUserData.email)).getOrNull()

    if (storedRawToken == null) {
        logger.trace { "No JWT token found for user: ${lastUsedUserData.email}" }
        globalLocalStorage.remove(LastSignedJbaUserStorageKey.localStorageKey)
        return null
    }

    val parsedJwtToken = deserializeOauthIdToken(storedRawToken)
    if (parsedJwtToken == null) {
        logger.trace { "Unable to parse JWT token for user: ${lastUsedUserData.email}" }
        globalLocalStorage.remove(LastSignedJbaUserStorageKey.localStorageKey)
        keychainApi.setPassword(JBATokenKey(lastUsedUserData.email), "")
        return null
    }

    val userId = parsedJwtToken.userId
    // Caches are dropped here, so a recovered session always gets licenses straight from the
    // server.
    val fetchedLicensesData = fetchLicenses(userId, dropCaches = true)
    val licenseUpdateTime = Clock.System.now().toEpochMilliseconds()

    logger.trace { "Successfully recovered JBA user: ${lastUsedUserData.email}" }

    // Unlike login, this neither deletes an existing JbaUser nor sets the status entity's user
    // attribute; it only creates and returns the entity.
    return change {
        JbaUser(
            name = lastUsedUserData.name,
            email = lastUsedUserData.email,
            userId = parsedJwtToken.userId,
            jwtToken = storedRawToken,
            licenses = fetchedLicensesData,
            licenseUpdateTime = licenseUpdateTime,
        )
    }
}

// Persistence of the last logged-in user in storage
val LastSignedJbaUserStorageKey: JsonKey<SignedJbaUserData> = JsonKey(LocalStorageKey("LastSignedJbaUserStorageKey", "0"),
                                                                      SignedJbaUserData.serializer())

/**
 * The keychain entry uses the fixed service name "JBA Token" with the email as account, so each
 * email has exactly one stored token.
 */
fun JBATokenKey(email: String): KeychainKey = KeychainKey("JBA Token", email)

package tv.athena.thirdparty.api

/**
 * The third-party accounts a user can log in with; the key is the product's name in the login
 * protocol.
 */
enum class ThirdPartyProduct(private val key: String) {
    GOOGLE("google"),
    FACEBOOK("facebook");

    fun getKey(): String = key

    companion object {
        fun ofKey(key: String): ThirdPartyProduct? = values().firstOrNull { it.key.equals(key, ignoreCase = true) }
    }
}

package tv.athena.service.api

/**
 * State of the service long connection: BINDED once the connection is up and bound to the user.
 */
enum class ConnectStatus {
    UNBIND,
    BINDED
}

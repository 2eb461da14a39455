package tv.athena.service.api

/**
 * The service channel as an app service: its configuration.
 */
interface ISvcService {
    fun config(): ISvcConfig
}

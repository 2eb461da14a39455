package tv.athena.live.api

/**
 * The live platform: started once with the app's channel and media settings.
 */
interface ILivePlatformService {
    fun init(config: LivePlatformConfig)
}

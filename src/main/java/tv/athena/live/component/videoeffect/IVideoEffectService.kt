package tv.athena.live.component.videoeffect

import tv.athena.live.component.videoeffect.render.EffectRender

/**
 * The live room's video effects: set up with the room's video, torn down with it, and fed each
 * beauty or sticker change as an EffectRender.
 */
interface IVideoEffectService {
    fun init()

    fun deInit()

    fun consumeEffect(render: EffectRender?)
}

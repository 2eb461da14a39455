package tv.athena.live.component.videoeffect

import tv.athena.annotation.ServiceRegister
import tv.athena.live.component.videoeffect.render.EffectRender
import tv.athena.live.component.videoeffect.render.VideoEffectConfig
import tv.athena.live.component.videoeffect.thunderbolt.FaceBeautyConsumer
import tv.athena.live.component.videoeffect.thunderbolt.FaceDetectionConsumer
import tv.athena.util.AppContext

/**
 * The live room's video effects on the media engine: a face detector on the camera frames (when
 * the config asks for face recognition) feeding the beauty renderer, which takes each
 * EffectRender. Renders that come before init are kept and applied once it runs.
 */
@ServiceRegister(serviceInterface = IVideoEffectService::class)
class VideoEffectServiceImpl : IVideoEffectService {
    private val config = VideoEffectConfig.VideoEffectConfigHolder().config
    private val faceBeautyConsumer = FaceBeautyConsumer(config)
    private var faceDetectionConsumer: FaceDetectionConsumer? = null

    override fun init() {
        if (config.isFaceRecognitionEnable && faceDetectionConsumer == null) {
            faceDetectionConsumer = FaceDetectionConsumer(AppContext.getContext(), config)
        }
        faceDetectionConsumer?.start()
        faceBeautyConsumer.setFaceDetectionProducer(faceDetectionConsumer?.faceDetection)
        faceBeautyConsumer.start()
    }

    override fun deInit() {
        faceBeautyConsumer.stop()
        faceDetectionConsumer?.release()
        faceDetectionConsumer = null
    }

    override fun consumeEffect(render: EffectRender?) {
        faceBeautyConsumer.consume(render)
    }
}

/*
 * Holds the result of a face check: faceType starts as FaceType.NONE until it is set, and the
 * nested FaceDetection and FaceData types describe one detected action and the float array that
 * goes with it.
 */
package tv.athena.live.component.videoeffect.render

class FaceDetectionResult {

    /**
     * 脸部检测类型
     *
     * [NONE]：未检测到脸
     * [SINGLE]：单人脸
     * [MULTI]：多人脸
     */
    var faceType = FaceType.NONE

    enum class FaceDetection {
        /**
         * 未检测到任何动作
         */
        NONE,

        /**
         * 检测到左眼眨眼动作
         */
        BLINK_LEFT_EYE,

        /**
         * 检测到右眼眨眼动作
         */
        BLINK_RIGHT_EYE,

        /**
         * 张嘴动作
         */
        OPEN_MOUTH,

        /**
         * 摇头动作
         */
        SHAKE_HEAD,

        /**
         * 点头动作
         */
        NOD_HEAD,
    }

    /**
     * Pairs one detected action with its faceRect array; the shown code does not fix the array's
     * length or layout.
     */
    data class FaceData constructor(
        val faceDetection: FaceDetection,
        val faceRect: FloatArray,
    )

    enum class FaceType {
        /**
         * 未检测到人脸
         */
        NONE,

        /**
         * 单人脸
         */
        SINGLE,

        /**
         * 多人脸
         */
        MULTI,
    }
}

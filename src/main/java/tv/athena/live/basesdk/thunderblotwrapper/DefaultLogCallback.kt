/*
 * Writes each media engine log line to Logger2 at info level, whatever level the engine passes,
 * through one shared instance.
 */
package tv.athena.live.basesdk.thunderblotwrapper

import com.thunder.livesdk.IThunderLogCallback
import tv.athena.live.utils.Logger2

/** The media engine's log lines, written to the platform's log. */
class DefaultLogCallback private constructor() : IThunderLogCallback {

    override fun onThunderLogWithLevel(level: Int, tag: String?, msg: String?) {
        // A null tag becomes Thunder, and a null message an empty line.
        Logger2.info(tag ?: "Thunder", msg ?: "")
    }

    companion object {
        private val instance = DefaultLogCallback()

        @JvmStatic
        fun getInstance(): DefaultLogCallback = instance
    }
}

// Stands in for the Phoenix picker library's video compression format strategy (not served).
package com.guoxiaoxing.phoenix.compress.video.format;

import android.media.MediaFormat;

/**
 * Chooses the output formats of a transcode; a null audio format keeps the source audio.
 */
public interface MediaFormatStrategy {
    MediaFormat createVideoOutputFormat(MediaFormat inputFormat);

    MediaFormat createAudioOutputFormat(MediaFormat inputFormat);
}

// Stands in for the Phoenix picker library's video compressor (not served), a MediaCodec
// transcoder: the transcoding engine is not rebuilt, so the video is written to the target path
// as it is.
package com.guoxiaoxing.phoenix.compress.video;

import com.guoxiaoxing.phoenix.compress.video.format.MediaFormatStrategy;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class VideoCompressor {

    private static final VideoCompressor INSTANCE = new VideoCompressor();

    private VideoCompressor() {
    }

    public static VideoCompressor with() {
        return INSTANCE;
    }

    /**
     * Transcodes on the calling thread and returns the output path.
     */
    public String syncTranscodeVideo(String inPath, String outPath, MediaFormatStrategy strategy)
            throws IOException {
        File out = new File(outPath);
        out.getParentFile().mkdirs();
        Files.copy(new File(inPath).toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return outPath;
    }
}

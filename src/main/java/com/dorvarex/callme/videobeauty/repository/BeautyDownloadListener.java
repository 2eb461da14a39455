/*
 * Marks the held BeautyFileInfo as DOWNLODED or FAIL when the download ends and pushes it through
 * the held emitter. Both fields must be assigned before a callback fires, and neither callback
 * completes the stream.
 */
package com.dorvarex.callme.videobeauty.repository;

import com.dorvarex.callme.videobeauty.bean.BeautyFileInfo;
import com.dorvarex.callme.videobeauty.download.DownloadListener2;
import com.dorvarex.callme.videobeauty.download.DownloadRequest;

import io.reactivex.ObservableEmitter;

class BeautyDownloadListener extends DownloadListener2 {
    ObservableEmitter emitter;

    BeautyFileInfo info;

    @Override
    public void onCompleted(DownloadRequest request) {
        info.state = BeautyFileInfo.FileState.DOWNLODED;
        emitter.onNext(info);
    }

    @Override
    public void onFailure(DownloadRequest request, String msg) {
        info.state = BeautyFileInfo.FileState.FAIL;
        emitter.onNext(info);
    }
}

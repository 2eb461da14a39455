/*
 * Keeps the process-wide list of AR stickers and the chosen sticker, and downloads, verifies and
 * unpacks sticker packages. The first getInstance builds the instance and starts loading. A none
 * entry is seeded, and the repository's stickers, or two built-in entries when the fetch is empty
 * or fails, are checked on disk in the background. They are then merged, sorted by id and
 * published after the last choice is restored from preferences. A download runs as an Rx chain on
 * the io scheduler: reuse or fetch the zip, check its MD5, unzip, then report the entry through
 * stickerLiveData.
 */
package com.dorvarex.callme.videobeauty.repository;

import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.dorvarex.callme.framework.util.FileSnapshotHelper;
import com.dorvarex.callme.framework.util.ZipUtil;
import com.dorvarex.callme.videobeauty.bean.BeautyFileInfo;
import com.dorvarex.callme.videobeauty.download.DownloadListener2;
import com.dorvarex.callme.videobeauty.download.DownloadManager;
import com.dorvarex.callme.videobeauty.download.DownloadRequest;
import com.dorvarex.callme.videobeauty.download.DownloadRequestBuilder;
import com.dorvarex.callme.videobeauty.utils.StickerPaths;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kotlin.Unit;

import kotlinx.coroutines.experimental.CoroutineScope;

import org.jetbrains.annotations.NotNull;

import tv.athena.klog.api.LogWrapper;
import tv.athena.live.api.IDataCallback;
import tv.athena.util.digest.Md5Utils;
import tv.athena.util.pref.PrefStore;
import tv.athena.util.taskexecutor.TaskBuilder;

public class StickerDataManager   {

    private static final String TAG = "StickerDataManager";
    private static StickerDataManager instance;
    /**
     * The same list object is republished on each load, and scans and downloads change its entries
     * in place.
     */
    private ArrayList<BeautyFileInfo> stickerList =new ArrayList<>();
    private MediatorLiveData<ArrayList<BeautyFileInfo>> stickerListLiveData = new MediatorLiveData<>();
    /**
     * Carries single-entry updates from downloads, while stickerListLiveData carries the whole
     * list.
     */
    private MutableLiveData<BeautyFileInfo> stickerLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> stickerRestored = new MutableLiveData<>();
    private BeautyFileInfo chosenSticker;
    /**
     * True while a load is running; loadIfEmpty will not start another.
     */
    private boolean loading;
    private CompositeDisposable disposables = new CompositeDisposable();

    private VideoEffectRepository dataSource;

    /**
     * Constructing the instance starts the first load.
     */
    private StickerDataManager() {
        dataSource = new VideoEffectRepository();
        loadIfEmpty();
    }

    /**
     * Creates the instance on first use; the null check is repeated inside the class lock so two
     * racing callers do not each build one.
     */
    public static StickerDataManager getInstance() {
        if (instance == null) {
            synchronized (StickerDataManager.class) {
                if (instance == null) {
                    instance = new StickerDataManager();
                }
            }
        }
        return instance;
    }

    public void loadIfEmpty() {
        // After onStickersScanned the published list holds at least the none entry, so a later
        // call does not reload.
        if ((stickerListLiveData.getValue() == null || stickerListLiveData.getValue().size() == 0) && !loading) {
            initStickerData();
        }
    }

    public MutableLiveData<BeautyFileInfo> getStickerLiveData(){
        return stickerLiveData;
    }

    public String getStickerPath(String arStickerName) {
        return StickerPaths.getStickerPath(arStickerName);
    }

    /**
     * Empty names count as missing, so the none entry and both built-in defaults fail this check.
     */
    public boolean hasFileName(BeautyFileInfo sticker) {
        return sticker != null && !TextUtils.isEmpty(sticker.name);
    }

    public MutableLiveData<ArrayList<BeautyFileInfo>> getStickerListLiveData(){
        return stickerListLiveData;
    }

    private void initStickerData() {
        LogWrapper.info(TAG, "initStickerData");
        // Set before the fetch so that loadIfEmpty does not start a second load meanwhile.
        loading = true;
        // The none entry (id -1, DONE) lets the user remove the sticker; with ascending ids it
        // sorts ahead of any entry with a non-negative id.
        BeautyFileInfo noneSticker = new BeautyFileInfo();
        noneSticker.id = -1;
        noneSticker.name = "";
        noneSticker.state = BeautyFileInfo.FileState.DONE;

        // Clearing first keeps a reload from duplicating entries.
        stickerList.clear();
        stickerList.add(0, noneSticker);

        dataSource.fetchStickers(new IDataCallback<List<BeautyFileInfo>>() {
            @Override
            public void onDataLoaded(List<BeautyFileInfo> data) {
                this.onLoaded(data);
            }

            // A null or empty result falls back to the built-in stickers rather than leaving only
            // the none entry.
            public void onLoaded(List<BeautyFileInfo> data) {
                if (data == null || data.size() == 0) {
                    loading = false;
                    loadDefaultStickers();
                } else {
                    checkLocalArStickerFiles(data);
                }
            }

            @Override
            public void onDataNotAvailable(int errorCode, @NotNull String desc) {
                loading = false;
                loadDefaultStickers();
            }

        });
    }

    //静态贴纸加载
    private void loadDefaultStickers() {
        // This local list shadows the stickerList field. Its two entries go through the same disk
        // check as fetched ones, but both have empty names, so the scan skips them and they keep
        // their initial state.
        List<BeautyFileInfo> stickerList = new ArrayList<>();
        BeautyFileInfo sticker1 = new BeautyFileInfo();
        sticker1.id = 10545;
        sticker1.categoryId = 291;
        sticker1.name = "";
        sticker1.url = "";
        sticker1.thumbUrl = "";
        sticker1.md5 = "";

        BeautyFileInfo sticker2 = new BeautyFileInfo();
        sticker2.id = 1111;
        sticker2.categoryId = 290;
        sticker2.name = "";
        sticker2.url = "";
        sticker2.thumbUrl = "https://cdn.example/stickers/1d485477-ed43-4370-9ba6-c23677448698_thumb.png";
        sticker2.md5 = "";

        stickerList.add(sticker1);
        stickerList.add(sticker2);
        checkLocalArStickerFiles(stickerList);
        getLastSticker();
    }

    private void checkLocalArStickerFiles(List<BeautyFileInfo> beautyFileInfoList) {
        LogWrapper.info(TAG, "checkLocalArStickerFiles");
        // The disk checks run on the background executor, and onStickersScanned then receives the
        // same list.
        new TaskBuilder<>(scope -> scanLocalStickers(beautyFileInfoList, scope))
                .runOn(TaskBuilder.BACKGROUND)
                .onResult(aVoid -> onStickersScanned(beautyFileInfoList, aVoid))
                .start();
    }

    /**
     * Only named entries are checked. A snapshot at the sticker folder marks the entry DONE and
     * points localPath at that folder; anything else gives NONE. An exception also gives NONE, so
     * one bad entry does not stop the loop.
     */
    private Unit scanLocalStickers(List<BeautyFileInfo> beautyFileInfoList, CoroutineScope scope) {
        for (BeautyFileInfo sticker : beautyFileInfoList) {
            if (!hasFileName(sticker)) {
                continue;
            }
            try {
                String zipName = sticker.name;
                String path = StickerPaths.getStickerPath(zipName);
                // unzipFile writes this snapshot at the same getStickerPath folder after a
                // successful unzip.
                if (FileSnapshotHelper.checkSnapshot(path)) { // 检查是否存在下载快照
                    sticker.state = BeautyFileInfo.FileState.DONE;
                    sticker.localPath = path;
                    LogWrapper.info(TAG, "** exist expression pack-> " + path);
                } else {
                    sticker.state = BeautyFileInfo.FileState.NONE;
                }
            } catch (Exception e1) {
                sticker.state = BeautyFileInfo.FileState.NONE;
            }
        }
        return null;
    }

    /**
     * Merges, sorts, restores the last choice and publishes; loading is cleared only after the
     * value is set. With the built-in defaults the order becomes none (-1), 1111, then 10545.
     */
    private Unit onStickersScanned(List<BeautyFileInfo> beautyFileInfoList, Unit aVoid) {
        stickerList.addAll(beautyFileInfoList);
        // 根据id进行排序
        Collections.sort(stickerList, new StickerComparator());
        //recover last one
        BeautyFileInfo sticker = getLastSticker();
        // getLastSticker returns only entries whose name equals a non-empty saved value, so this
        // passes whenever it returns one.
        if (hasFileName(sticker)) {
            LogWrapper.info(TAG, "recoverLastArSticker-> arStickerName=" + sticker.name);
            updateChosenSticker(sticker);
            stickerRestored.setValue(true);
        }
        stickerListLiveData.setValue(stickerList);
        loading = false;
        return null;
    }

    /**
     * A valid entry is marked DOWNLAODING and published before the work starts. A null entry or
     * one without a url is published unchanged, so observers still get a response.
     */
    public void downloadArSticker(BeautyFileInfo arSticker) {
        if (arSticker != null && !TextUtils.isEmpty(arSticker.url)) {
            arSticker.state = BeautyFileInfo.FileState.DOWNLAODING;
            stickerLiveData.setValue(arSticker);
            downloadZipFile(arSticker);
        } else {
            LogWrapper.info(TAG, "downloadArSticker, but null params");
            stickerLiveData.setValue(arSticker);
        }
    }


    /**
     * Builds the chain on the io scheduler: checkLocalZip reuses a matching zip or starts a
     * download, unzipIfDownloaded verifies and unpacks, and the result or error is reported. An
     * error from any step, including an invalid name, ends in onProcessError.
     */
    public void downloadZipFile(BeautyFileInfo arSticker) {
        if (arSticker == null || TextUtils.isEmpty(arSticker.url)) {
            LogWrapper.info(TAG, "downloadFilterZipFile,  bud null params");
            return;
        }

        Disposable disposable =
                Observable.just(arSticker).observeOn(Schedulers.io())
                        .flatMap((Function) (Function<BeautyFileInfo, ObservableSource>) beautyFileInfo -> checkLocalZip(arSticker, beautyFileInfo))
                        .map((Function<BeautyFileInfo, BeautyFileInfo>) beautyFileInfo -> unzipIfDownloaded(beautyFileInfo))
                        .subscribe((Consumer<BeautyFileInfo>) beautyFileInfo -> onProcessEnd(beautyFileInfo),
                                (Consumer<Throwable>) throwable -> onProcessError(arSticker, throwable));
        // Kept so the subscription can be disposed with the others.
        disposables.add(disposable);
    }

    /**
     * 1、 检查zip包,从网络下载到zip文件：
     * 文件存在,校验一致 - 》解压处理
     * 否则 - 》下载 -> 解压处理
     */
    private ObservableSource checkLocalZip(BeautyFileInfo arSticker, BeautyFileInfo beautyFileInfo) throws Exception {
        // arSticker and beautyFileInfo are the same object here, since the chain starts from
        // Observable.just(arSticker).
        LogWrapper.info(TAG, "** check local zip file");
        // Rejects names that are not a single path component; for example "../x" fails because
        // getName() gives "x". The throw ends the chain in onProcessError.
        if (!isPlainFileName(arSticker.name)) {
            throw new IllegalArgumentException("invalid sticker name: " + arSticker.name);
        }
        File zip = new File(StickerPaths.getStickerZipPath(arSticker.name));
        // A zip already on disk is reused only if its MD5 matches, ignoring case; a null md5 never
        // matches, so the file is downloaded again.
        if (zip.exists() && Md5Utils.fileMd5(zip).equalsIgnoreCase(beautyFileInfo.md5)) {
            LogWrapper.info(TAG, "** zip file exit ，unzip");
            beautyFileInfo.state = BeautyFileInfo.FileState.DOWNLODED;
            return Observable.just(beautyFileInfo);
        }
        LogWrapper.info(TAG, "** zip file not exit or md5 not match %s", Thread.currentThread().getName());
        // The returned Observable emits when the download listener fires; flatMap subscribing to
        // it is what starts the download.
        beautyFileInfo.state = BeautyFileInfo.FileState.DOWNLAODING;
        return startDownload(beautyFileInfo);
    }

    /**
     * Only a DOWNLODED entry is unpacked. Its MD5 is checked again when one is given; an empty md5
     * skips the check, and a mismatch gives FAIL. Any other state, such as FAIL from the listener,
     * becomes NONE, so observers see a failed download as not downloaded.
     */
    private BeautyFileInfo unzipIfDownloaded(BeautyFileInfo beautyFileInfo) throws Exception {
        if (beautyFileInfo.state == BeautyFileInfo.FileState.DOWNLODED) {
            LogWrapper.info(TAG, "" + beautyFileInfo.name);
            File zip = new File(StickerPaths.getStickerZipPath(beautyFileInfo.name));
            if (!TextUtils.isEmpty(beautyFileInfo.md5)
                    && !beautyFileInfo.md5.equalsIgnoreCase(Md5Utils.fileMd5(zip))) {
                LogWrapper.info(TAG, "** zip file md5 not match: " + beautyFileInfo.name);
                beautyFileInfo.state = BeautyFileInfo.FileState.FAIL;
                return beautyFileInfo;
            }
            unzipFile(beautyFileInfo);
        } else {
            beautyFileInfo.state = BeautyFileInfo.FileState.NONE;
        }
        return beautyFileInfo;
    }

    /**
     * Runs on an io thread, so values are posted. The finished entry becomes the choice only if
     * nothing is chosen yet.
     */
    private void onProcessEnd(BeautyFileInfo beautyFileInfo) throws Exception {
        LogWrapper.info(TAG, "** Process end: " + beautyFileInfo.name + " ->" + beautyFileInfo.state);
        stickerLiveData.postValue(beautyFileInfo);
        if (chosenSticker == null && beautyFileInfo.isDone()) {
            updateChosenSticker(beautyFileInfo);
            stickerRestored.postValue(true);
        }
    }

    /**
     * Resets the entry to NONE so it can be downloaded again, and tells observers.
     */
    private void onProcessError(BeautyFileInfo arSticker, Throwable throwable) throws Exception {
        LogWrapper.info(TAG, "**** Process error\n" + Log.getStackTraceString(throwable));
        arSticker.state = BeautyFileInfo.FileState.NONE;
        stickerLiveData.postValue(arSticker);
    }


    /**
     * 下载
     */
    private Observable<BeautyFileInfo> startDownload(BeautyFileInfo beautyFileInfo) {
        LogWrapper.info(TAG, "start download-> " + beautyFileInfo.url);
        // Observable.create defers downloadFile until subscription, and downloadFile only ever
        // calls onNext on the emitter.
        return Observable.create(emitter -> downloadFile(beautyFileInfo, emitter));
    }


    /**
     * Both outcomes set the state before emitting, so unzipIfDownloaded can branch on it; the
     * request is built and enqueued at once.
     */
    private void downloadFile(BeautyFileInfo beautyFileInfo, ObservableEmitter emitter) throws Exception {
        DownloadRequest request = DownloadRequestBuilder.Companion.url(beautyFileInfo.url).dir(StickerPaths.getStickerZipDir()).fileName(StickerPaths.toZipName(beautyFileInfo.name))
                .listener(new DownloadListener2() {
                    @Override
                    public void onCompleted(DownloadRequest request) {
                        beautyFileInfo.state = BeautyFileInfo.FileState.DOWNLODED;
                        emitter.onNext(beautyFileInfo);
                    }

                    @Override
                    public void onFailure(DownloadRequest request, String msg) {
                        beautyFileInfo.state = BeautyFileInfo.FileState.FAIL;
                        emitter.onNext(beautyFileInfo);
                    }
                }).build();
        DownloadManager.Companion.getInstance().enqueue(request);
    }

    /**
     * Examples: "a" passes, while "", ".", "..", and "dir/a" (whose getName() is "a") fail.
     */
    private static boolean isPlainFileName(String name) {
        return !TextUtils.isEmpty(name) && !".".equals(name) && !"..".equals(name)
                && name.equals(new File(name).getName());
    }

    /**
     * Unpacks into the sticker folder, creating it first; a result below 1 marks FAIL. On success
     * localPath points at the folder, and the snapshot lets scanLocalStickers mark the entry DONE
     * on the next load.
     */
    private void unzipFile(BeautyFileInfo arSticker) {
        String zip = StickerPaths.getStickerZipPath(arSticker.name);
        String dest = StickerPaths.getStickerPath(arSticker.name);
        File destDir = new File(dest);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        int result = ZipUtil.unzip(zip, dest);
        if (result < 1) {
            LogWrapper.info(TAG, "** unzipFile error:" + arSticker.name);
            arSticker.state = BeautyFileInfo.FileState.FAIL;
        } else {
            LogWrapper.info(TAG, "** unzipFile success:" + arSticker.name + " ->" + dest);
            arSticker.state = BeautyFileInfo.FileState.DONE;
            arSticker.localPath = dest;
            FileSnapshotHelper.createSnapshot(dest);
        }
    }

    //找到最后一次选择的贴纸
    private BeautyFileInfo getLastSticker() {
        // Returns the first entry whose name matches the saved value, only if that entry is DONE;
        // a match in another state ends the search with null, and an empty saved value returns
        // null at once.
        String last = PrefStore.getInstance().getString("pref_last_sticker", "");
        if (!TextUtils.isEmpty(last)) {
            for (BeautyFileInfo f : stickerList) {
                if (last.equals(f.name)) {
                    if (f.state == BeautyFileInfo.FileState.DONE) {
                        return f;
                    }
                    break;
                }
            }
        }
        return null;
    }


    /**
     * The choice is always kept in memory, but its name is persisted only when isDone() is true;
     * otherwise the saved value is cleared and nothing is restored later.
     */
    public void updateChosenSticker(BeautyFileInfo arSticker) {
        chosenSticker = arSticker;
        if (arSticker != null && arSticker.isDone()) {
            PrefStore.getInstance().putString("pref_last_sticker", arSticker.name);
            LogWrapper.info(TAG, "updateFilterChosen->" + arSticker.name);
        } else {
            PrefStore.getInstance().putString("pref_last_sticker", "");
        }
    }

    public MutableLiveData<Boolean> getStickerRestored() {
        return stickerRestored;
    }

    public BeautyFileInfo getChosenSticker() {
        return chosenSticker;
    }

    /**
     * Gives "" for a null choice and for entries with empty names, such as the none entry and the
     * built-in defaults.
     */
    public String getChosenStickerPath() {
        return hasFileName(chosenSticker) ? getStickerPath(chosenSticker.name) : "";
    }

    /**
     * Orders by id ascending with comparisons rather than subtraction, so large ids cannot
     * overflow the result.
     */
    private static class StickerComparator implements Comparator<BeautyFileInfo> {

        @Override
        public int compare(BeautyFileInfo o1, BeautyFileInfo o2) {
            if (o1.id < o2.id) {
                return -1;
            } else if (o1.id > o2.id) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}

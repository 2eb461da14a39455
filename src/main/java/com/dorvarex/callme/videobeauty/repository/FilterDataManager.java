/*
 * Keeps the process-wide list of video filters and the filter the user has chosen, and downloads
 * and unpacks filter packages on request. Loading starts when the single instance is built. A none
 * entry is seeded and the repository supplies the remote list. A background task then marks each
 * entry DONE or NONE by looking for an unpack snapshot on disk, and the merged, sorted list is
 * published through filterListLiveData after the last choice kept in preferences is restored.
 * Downloads change entry state in place and republish the same list object.
 */
package com.dorvarex.callme.videobeauty.repository;

import android.text.TextUtils;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.dorvarex.callme.framework.util.FileSnapshotHelper;
import com.dorvarex.callme.framework.util.ZipUtil;
import com.dorvarex.callme.videobeauty.bean.BeautyFileInfo;
import com.dorvarex.callme.videobeauty.bean.BeautyFileInfoComparator;
import com.dorvarex.callme.videobeauty.bean.config.FilterConfig;
import com.dorvarex.callme.videobeauty.download.DownloadListener2;
import com.dorvarex.callme.videobeauty.download.DownloadManager;
import com.dorvarex.callme.videobeauty.download.DownloadRequest;
import com.dorvarex.callme.videobeauty.download.DownloadRequestBuilder;
import com.dorvarex.callme.videobeauty.utils.StickerPaths;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

import kotlinx.coroutines.experimental.CoroutineScope;

import org.jetbrains.annotations.NotNull;

import tv.athena.klog.api.LogWrapper;
import tv.athena.live.api.IDataCallback;
import tv.athena.util.pref.PrefStore;
import tv.athena.util.taskexecutor.TaskBuilder;

public class FilterDataManager {

    private static final String TAG = "FilterDataManager";
    private static FilterDataManager instance;
    /**
     * The same list object is passed to filterListLiveData on every publish, so observers learn of
     * in-place state changes only when another setValue or postValue follows.
     */
    private ArrayList<BeautyFileInfo> filterList =new ArrayList<>();
    private MediatorLiveData<ArrayList<BeautyFileInfo>> filterListLiveData = new MediatorLiveData<>();
    private MutableLiveData<BeautyFileInfo> chosenFilterLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> filterRestored = new MutableLiveData<>();
    private BeautyFileInfo chosenFilter;
    /**
     * True from initFilterData until a result or error path clears it; loadIfEmpty will not start
     * a load while it is set.
     */
    private boolean loading;
    /**
     * Holds each download subscription started by downloadFilter.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private VideoEffectRepository dataSource;

    /**
     * Building the instance starts the first load, so the first getInstance call already begins
     * fetching.
     */
    private FilterDataManager() {
        dataSource = new VideoEffectRepository();
        loadIfEmpty();
    }

    /**
     * Creates the instance on first use; the null check is repeated inside the class lock so two
     * racing callers do not each build one.
     */
    public static FilterDataManager getInstance() {
        if (instance == null) {
            synchronized (FilterDataManager.class) {
                if (instance == null) {
                    instance = new FilterDataManager();
                }
            }
        }
        return instance;
    }

    public void loadIfEmpty() {
        //已获取过数据，不需要再获取
        if ((filterListLiveData.getValue() == null || filterListLiveData.getValue().size() == 0) && !loading) {
            initFilterData();
        }
    }

    public String getFilePath(String filterName) {
        return StickerPaths.getFilterPath(filterName);
    }

    /**
     * Only a null entry or a null name fails, so the none entry, whose name is "", counts as
     * available.
     */
    public boolean isAvailable(BeautyFileInfo filterInfo) {
        return filterInfo != null && filterInfo.name != null;
    }

    private void initFilterData() {
        LogWrapper.info(TAG, "initFilterData");

        // Set before the asynchronous fetch so that a loadIfEmpty call made meanwhile sees a load
        // in progress.
        loading = true;
        // The none entry (id -1, already DONE) lets the user switch filters off; it stays in the
        // list when the fetch returns nothing or fails.
        BeautyFileInfo noneFilter = new BeautyFileInfo();
        noneFilter.id = -1;
        noneFilter.name = "";//无滤镜为空字符串
        noneFilter.state = BeautyFileInfo.FileState.DONE;
        // Clearing first keeps a reload from duplicating entries.
        filterList.clear();
        filterList.add(0, noneFilter);

        dataSource.loadDefaultFilters(new IDataCallback<List<BeautyFileInfo>>() {

            @Override
            public void onDataLoaded(List<BeautyFileInfo> beautyFileInfoList) {
                this.onLoaded(beautyFileInfoList);
            }

            // Helper the override forwards to: a null or empty list publishes only the none entry
            // and ends loading, and anything else goes to the disk scan.
            public void onLoaded(List<BeautyFileInfo> beautyFileInfoList) {
                if (beautyFileInfoList == null || beautyFileInfoList.size() == 0) {
                    loading = false;
                    filterListLiveData.setValue(filterList);
                    return;
                }
                checkLocalFilterFiles(beautyFileInfoList);
            }

            @Override
            public void onDataNotAvailable(int errorCode, @NotNull String desc) {
                loading = false;
                filterListLiveData.setValue(filterList);
            }

        });
    }


    private void checkLocalFilterFiles(List<BeautyFileInfo> beautyFileInfoList) {
        LogWrapper.info(TAG, "checkLocalFilterFiles");
        // The scan touches the file system, so it runs on the background executor; finishLoading
        // then receives the same list.
        new TaskBuilder<>(scope -> scanLocalFiles(beautyFileInfoList, scope))
                .runOn(TaskBuilder.BACKGROUND)
                .onResult(voids -> finishLoading(beautyFileInfoList, voids))
                .start();
    }

    /**
     * Sets each entry's state in place from what is on disk, and entries with no url are left
     * untouched. The scope argument is not used, and null is returned as the Unit result.
     */
    private Unit scanLocalFiles(List<BeautyFileInfo>  beautyFileInfoList, CoroutineScope scope) {
        for (BeautyFileInfo info :  beautyFileInfoList) {
            if (info.url == null) {
                continue;
            }
            try {
                String zipName = info.name;
                String path = StickerPaths.getFilterPath(zipName);
                File dir = new File(path);
                // unzipFilter writes this snapshot only after a successful unzip, so finding it
                // means an earlier download and unpack finished.
                if (FileSnapshotHelper.checkSnapshot(path)) { // 检查是否存在下载快照
                    info.state = BeautyFileInfo.FileState.DONE;
                    readFilterParams(dir, info);
                    LogWrapper.info(TAG, "** exist expression pack-> " + path);
                } else {
                    info.state = BeautyFileInfo.FileState.NONE;
                }
            } catch (Exception e1) {
                info.state = BeautyFileInfo.FileState.NONE;
            }
        }
        return null;
    }

    /**
     * Merges the scanned entries after the none entry, sorts them, restores the last choice and
     * publishes; loading is cleared last, so loadIfEmpty stays blocked until the value is set.
     */
    private Unit finishLoading(List<BeautyFileInfo> beautyFileInfoList, Unit voids) {
        filterList.addAll(beautyFileInfoList);
        // 根据id进行排序
        Collections.sort(filterList, new BeautyFileInfoComparator());

        //recover last one
        BeautyFileInfo info = getLastFilter();
        // getLastFilter returns only entries whose state is DONE, so a restored filter is always
        // one already marked DONE.
        if (isAvailable(info)) {
            LogWrapper.info(TAG, "recoverLastFilter-> filterName=" + info.name);
            updateChosenFilter(info);
            filterRestored.setValue(true);
        }

        filterListLiveData.setValue(filterList);
        loading = false;
        return null;
    }


    /**
     * Sets localPath from a .png in the package folder and intensity from the config loaded for a
     * .config file. If several .png files exist, the last one listed wins, and a folder that
     * cannot be listed leaves both fields unchanged.
     */
    private void readFilterParams(File dir, BeautyFileInfo filter) {
        File[] files = dir.listFiles();
        if (files != null) {
            LogWrapper.info(TAG, "readFilterParam: " + dir.getName());
            for (File f : files) {
                LogWrapper.info(TAG, "->" + f.getName());
                if (f.getAbsolutePath().endsWith(".png")) {
                    filter.localPath = f.getAbsolutePath();
                }
                if (f.getAbsolutePath().endsWith(".config")) {
                    FilterConfig config = loadFilterConfig(f.getAbsolutePath());
                    //过滤层次
                    filter.intensity = config.intensity;
                }
            }
        }
    }

    //TODO 填充滤镜设置文件，根据路径加载
    private FilterConfig loadFilterConfig(String configPath) {
        FilterConfig fc = new FilterConfig();
        fc.intensity = "0.75";
        return fc;
    }

    //找到最后一次选择的滤镜
    private BeautyFileInfo getLastFilter() {
        // Returns the first entry whose name matches the saved value, but only if that entry is
        // DONE; a match in any other state ends the search with null. Example: saved "warm" and
        // entry "warm" in state NONE give null, so nothing is restored. An empty saved value
        // returns null at once.
        String last = PrefStore.getInstance().getString("pref_last_filter", "");
        if (!TextUtils.isEmpty(last)) {
            for (BeautyFileInfo f : filterList) {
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
     * The choice is always kept in memory, but its name is persisted only when it is DONE. A null
     * or undownloaded entry clears the saved value, so it will not be restored on the next load.
     */
    public void updateChosenFilter(BeautyFileInfo resultInfo) {
        chosenFilter = resultInfo;
        if (resultInfo != null && resultInfo.state == BeautyFileInfo.FileState.DONE) {
            PrefStore.getInstance().putString("pref_last_filter", resultInfo.name);
            LogWrapper.info(TAG, "updateFilterChosen->" + resultInfo.name);
        } else {
            PrefStore.getInstance().putString("pref_last_filter", "");
        }
    }

    /**
     * Returned as MutableLiveData, so callers can also set it.
     */
    public MutableLiveData<ArrayList<BeautyFileInfo>> getFilterListLiveData() {
        return filterListLiveData;
    }

    public BeautyFileInfo getChosenFilter() {
        return chosenFilter;
    }

    /**
     * Downloads a filter's package next to its folder and unpacks it there on the io scheduler;
     * once unpacked the filter is chosen. The list is told again at each step.
     */
    public void downloadFilter(BeautyFileInfo filter) {
        // Entries with no url cannot be downloaded; nothing is published in that case.
        if (filter == null || TextUtils.isEmpty(filter.url)) {
            LogWrapper.info(TAG, "downloadFilter, but null params");
            return;
        }
        // Marking DOWNLAODING and republishing before the download starts lets the list show
        // progress; setValue here means this must be called on the main thread.
        filter.state = BeautyFileInfo.FileState.DOWNLAODING;
        filterListLiveData.setValue(filterList);
        String path = getFilePath(filter.name);
        // The emitter forwards the listener's outcome. The zip is saved in the parent of the
        // filter folder under the name from toZipName, and unzipFilter opens it as path + ".zip".
        Disposable disposable = Observable.create((ObservableOnSubscribe<BeautyFileInfo>) emitter ->
                DownloadManager.Companion.getInstance().enqueue(DownloadRequestBuilder.Companion.url(filter.url)
                        .dir(new File(path).getParent()).fileName(StickerPaths.toZipName(filter.name))
                        .listener(new DownloadListener2() {
                            @Override
                            public void onCompleted(DownloadRequest request) {
                                // Success leaves the state at DOWNLAODING; unzipFilter skips only
                                // FAIL, so it goes on to unpack.
                                emitter.onNext(filter);
                            }

                            @Override
                            public void onFailure(DownloadRequest request, String msg) {
                                filter.state = BeautyFileInfo.FileState.FAIL;
                                emitter.onNext(filter);
                            }
                        }).build()))
                .observeOn(Schedulers.io())
                .subscribe(info -> unzipFilter(info, path), throwable -> {
                    // An error in the stream or in unzipFilter marks the entry FAIL; postValue is
                    // used because this runs on an io thread.
                    filter.state = BeautyFileInfo.FileState.FAIL;
                    filterListLiveData.postValue(filterList);
                });
        // Kept so the subscription can be disposed with the others.
        disposables.add(disposable);
    }

    /**
     * Runs on an io thread. It creates the target folder and unzips the archive into it; a result
     * below 1 counts as failure. On success it writes the snapshot that scanLocalFiles checks,
     * reads the package params and makes this the chosen filter. The list is reposted in every
     * case, including a failed download.
     */
    private void unzipFilter(BeautyFileInfo filter, String path) {
        if (filter.state != BeautyFileInfo.FileState.FAIL) {
            new File(path).mkdirs();
            if (ZipUtil.unzip(path + ".zip", path) < 1) {
                filter.state = BeautyFileInfo.FileState.FAIL;
            } else {
                FileSnapshotHelper.createSnapshot(path);
                filter.state = BeautyFileInfo.FileState.DONE;
                readFilterParams(new File(path), filter);
                updateChosenFilter(filter);
            }
        }
        filterListLiveData.postValue(filterList);
    }

    public MutableLiveData<Boolean> getFilterRestored() {
        return filterRestored;
    }

    /**
     * Returns an empty string when nothing usable is chosen; the none entry still goes through
     * getFilePath with its empty name.
     */
    public String getChosenFilterPath() {
        return isAvailable(chosenFilter) ? getFilePath(chosenFilter.name) : "";
    }
}

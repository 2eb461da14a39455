/*
 * Keeps the current channel id, business sid, primary and alternate stream ids, room owner id and
 * current user id in LiveData holders, so callers can read the latest value or be notified when it
 * changes. Each setter logs the new value and then stores it in its holder. Observers added with
 * observeForever stay registered until the matching remove method is called. The enabled flag is a
 * plain field, so changing it notifies no one.
 */
package tv.athena.live.base.manager;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import tv.athena.live.utils.Logger2;
import tv.athena.live.utils.ThreadSafeMutableLiveData;

/**
 * app全局数据
 */
public class CommonViewModel {

    /**
     * 频道Id
     */
    private MutableLiveData<Long> sid = new ThreadSafeMutableLiveData<>();
    /**
     * 业务Sid
     */
    private MutableLiveData<String> bzSid = new ThreadSafeMutableLiveData<>();
    /**
     * 推流id
     */
    private MutableLiveData<String> mediaStreamId = new ThreadSafeMutableLiveData<>();
    /**
     * 备用推流id
     */
    private MutableLiveData<String> mediaStreamIdAlt = new ThreadSafeMutableLiveData<>();
    /**
     * 当前主播id
     */
    private MutableLiveData<Long> roomOwnerUid = new ThreadSafeMutableLiveData<>();

    /**
     * 当前用户id
     */
    private MutableLiveData<Long> myUid = new ThreadSafeMutableLiveData<>();

    private String pendingValue = null;

    /**
     * A plain boxed field rather than LiveData, so setEnabled notifies no observers, and
     * setEnabled(null) makes getEnabled return null.
     */
    private Boolean enabled = false;

    /**
     * @param value 频道 sid
     * @return this
     */
    @Deprecated
    public CommonViewModel setSid(long value) {
        Logger2.info("CommonViewModel", "setSid(" + value + ")");
        sid.setValue(value);
        return this;
    }

    /**
     * 获取频道 id
     *
     * @return 频道 id
     */
    public Long getSid() {
        return sid.getValue();
    }

    /**
     * Bound to the owner's lifecycle, so LiveData only delivers while the owner is active and
     * drops the observer when the owner is destroyed.
     */
    public void observeSid(LifecycleOwner owner, Observer<Long> observer) {
        sid.observe(owner, observer);
    }

    /**
     * 监听sid变化
     */
    public void observeSidForever(Observer<Long> observer) {
        // Unlike observeSid, this registration ignores lifecycles and lasts until
        // removeSidObserver is called with the same observer instance.
        sid.observeForever(observer);
    }

    /**
     * 取消监听sid变化
     */
    public void removeSidObserver(Observer<Long> observer) {
        sid.removeObserver(observer);
    }

    /**
     * 设置主播id
     */
    public CommonViewModel setRoomOwnerUid(Long value) {
        Logger2.info("CommonViewModel", "setRoomOwnerUid " + value);
        roomOwnerUid.setValue(value);
        return this;
    }

    /**
     * 获取当前主播id
     */
    public long getRoomOwnerUid() {
        // An owner id that was never set reads as 0 instead of unboxing null, which would throw a
        // NullPointerException.
        if (roomOwnerUid.getValue() == null) {
            return 0;
        }
        return roomOwnerUid.getValue();
    }

    /**
     * 设置当前用户id
     *
     * @return this
     */
    @Deprecated
    public CommonViewModel setMyUid(long value) {
        Logger2.info("CommonViewModel", "setMyUid " + value);
        myUid.setValue(value);
        return this;
    }

    /**
     * 获取当前用户id
     */
    public Long getMyUid() {
        // An unset user id is returned as 0L, so callers get 0 rather than null, for example when
        // building query strings.
        if (myUid.getValue() == null) {
            return 0l;
        }
        return myUid.getValue();
    }

    /**
     * 监听 MyUid 变化
     */
    public void observeMyUidForever(Observer<Long> observer) {
        // Stays registered until removeMyUidObserver is called with the same instance.
        myUid.observeForever(observer);
    }

    /**
     * 取消监听 MyUid 变化
     */
    public void removeMyUidObserver(Observer<Long> observer) {
        myUid.removeObserver(observer);
    }

    /**
     * @param value BzSid
     */
    @Deprecated
    public void setBzSid(String value) {
        Logger2.info("CommonViewModel", "setBzSid(" + value + ")");
        bzSid.setValue(value);
    }

    /**
     * 获取BzSid
     *
     * @return bzSid
     */
    public String getBzSid() {
        // Null until setBzSid has been called.
        return bzSid.getValue();
    }

    /**
     * 设置推流id
     */
    public void setMediaStreamId(String value) {
        Logger2.info("CommonViewModel", "setMediaStreamId(" + value + ")");
        mediaStreamId.setValue(value);
    }

    /**
     * 获取推流 id
     */
    public String getMediaStreamId() {
        return mediaStreamId.getValue();
    }

    /**
     * The alternate stream id has no observe methods, so it can only be polled through
     * getMediaStreamIdAlt.
     */
    public void setMediaStreamIdAlt(String value) {
        Logger2.info("CommonViewModel", "setMediaStreamId(" + value + ")");
        mediaStreamIdAlt.setValue(value);

    }

    public String getMediaStreamIdAlt() {
        return mediaStreamIdAlt.getValue();
    }


    /**
     * 监听BzSid 变化
     */
    public void observeBzSidForever(Observer<String> observer) {
        bzSid.observeForever(observer);
    }

    /**
     * 取消监听BzSid变化
     */
    public void removeBzSidObserver(Observer<String> observer) {
        bzSid.removeObserver(observer);
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }
}

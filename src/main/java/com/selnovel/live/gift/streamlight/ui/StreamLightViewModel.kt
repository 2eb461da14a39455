/*
 * Routes gift broadcast events either straight to observers or into a two-slot stream-light
 * display queue shared by one activity. SlyDispatcher delivers events to giftBroadcastInfo.
 * Ordinary gifts get an effect level from their token total. A repeat of a gift already playing in
 * a slot becomes a combo event for that slot; anything else is queued, and the current user's own
 * gifts sit in a separate queue that is drained first. playNextQueued fills an idle slot and
 * publishes a StreamLightEvent, and the view calls onAnimationEnd so the slot is finished and the
 * next entry can play.
 */
package com.selnovel.live.gift.streamlight.ui

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import com.selnovel.live.gift.streamlight.bean.StreamLightComboEvent
import com.selnovel.live.gift.streamlight.bean.StreamLightEvent
import com.selnovel.live.gift.streamlight.bean.StreamLightItem
import com.selnovel.live.gift.streamlight.bean.StreamLightQueueEntry
import com.dorvarex.callme.framework.log.Logger
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftBroInfo
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo
import tv.athena.annotation.MessageBinding
import tv.athena.auth.api.AuthModel
import tv.athena.core.sly.SlyDispatcher
import tv.athena.revenue.api.event.GiftBroadcastInfoEvent
import tv.athena.util.FP
import java.util.LinkedList

class StreamLightViewModel : ViewModel() {

    companion object {
        /**
         * Scopes the instance to the activity, so every fragment on that activity shares the same
         * queues and slots.
         */
        fun of(activity: FragmentActivity) : StreamLightViewModel {
            return ViewModelProviders.of(activity).get(StreamLightViewModel::class.java)
        }
    }

    /**
     * Display time and effect URL per effect level, filled from each dispatched gift's effect list
     * and used as fallbacks when an entry's own effect list lacks a level; a later gift overwrites
     * earlier values for the same level.
     */
    private val effectDisplayTimes: MutableMap<Int, Long> = mutableMapOf()
    private val effectUrls: MutableMap<Int, String> = mutableMapOf()
    /**
     * Pending entries from gifts the current user sent: the map finds a queued entry by key and
     * the list keeps play order, so both must change together; 200 is only an initial capacity,
     * not a limit.
     */
    private val selfEntries = LinkedHashMap<String, StreamLightQueueEntry>(200)
    private val selfOrder = LinkedList<StreamLightQueueEntry>()
    /**
     * The same map and list pair, holding gifts from every other sender.
     */
    private val entries: LinkedHashMap<String, StreamLightQueueEntry> = LinkedHashMap(200)
    private val order = LinkedList<StreamLightQueueEntry>()

    val giftEventLiveData: MutableLiveData<GiftBroadcastInfoEvent> = MutableLiveData()
    val streamLightEventLiveData: MutableLiveData<StreamLightEvent> = MutableLiveData()
    val comboEventLiveData = MutableLiveData<StreamLightComboEvent>()
    /**
     * Display slots; their count sets how many effects can play at the same time.
     */
    private val streamLightItems = mutableListOf<StreamLightItem>()

    init {
        // Two slots, both starting at position 1; findIdleItem renumbers a slot to its index plus
        // one when it hands it out, so the slots become 1 and 2.
        for (i in 0..1) {
            val item = StreamLightItem()
            item.setPosition(1)
            streamLightItems.add(item)
        }
        // Registers this model's @MessageBinding methods with the dispatcher; paired with the
        // unbind at the end of onCleared.
        SlyDispatcher.bind(this)
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes every slot and empties both queues before unbinding, so no queued entry is kept
        // once the activity's model is cleared.
        streamLightItems.forEachIndexed { i, item ->
            Logger.info("StreamLightViewModel", "$i streamLightItem onDisponse")
            item.dispose()
        }
        if (selfEntries.size > 0) {
            selfEntries.clear()
            selfOrder.clear()
        }
        if (entries.size > 0) {
            entries.clear()
            order.clear()
        }
        SlyDispatcher.unbind(this)
    }

    @MessageBinding
    fun giftBroadcastInfo(
            event: GiftBroadcastInfoEvent
    ) {
        if (event.getmBroInfo()?.giftInfo?.type == 1 || !FP.empty(event.getmBroInfo()?.giftInfo?.desc?.optString("svga"))) {
            // Type 1 gifts and gifts with an svga effect go straight to the observers
            giftEventLiveData.value = event

        } else {
            dispatchGiftEvent(event)
        }
    }

    fun dispatchGiftEvent(event: GiftBroadcastInfoEvent) {
        // Picks which queue a new entry joins by comparing the logged-in uid with the sender.
        val self = AuthModel.getUid() == event.getmBroInfo().senderuid
        // Token total for one send is the first price's currency amount times the gift count, e.g.
        // 10 × 5 = 50; with no price list it is 0, which matchEffectLevel maps to level 1.
        val baseTokenCount = if (event.getmBroInfo().giftInfo.pricingList != null && event.getmBroInfo().giftInfo.pricingList.size > 0)
            event.getmBroInfo().giftInfo.pricingList[0].currencyAmount else 0L
        val count = baseTokenCount * event.getmBroInfo().count
        val targetLevel = matchEffectLevel(event.getmBroInfo().giftInfo.effectList, count)
        // Caches per-level times and URLs before the combo lookups below and playNextQueued read
        // them.
        recordDisplayTimes(event.getmBroInfo().giftInfo.effectList)
        recordEffectUrls(event.getmBroInfo().giftInfo.effectList)
        val target = createQueueEntry(targetLevel, event.getmBroInfo())

        // 1.看看有没有相同的item
        val sameItem = findRunningItem(event.getmBroInfo().senderuid, event.getmBroInfo().count, event.getmBroInfo().propsId, targetLevel)
        Logger.info("StreamLightViewModel", "runnings1:" + sameItem)
        if (sameItem != null) {
            Logger.debug("StreamLightViewModel", "streamlight is level 1 , to updatelowPriorityTimes")
            // The combo level uses the total across combo hits, e.g. 50 × 3 = 150, and is sent for
            // the slot already showing this gift instead of queuing a second effect; uncached
            // levels fall back to 1000 and an empty URL.
            val combeLevel = matchEffectLevel(event.getmBroInfo().giftInfo.effectList, count * event.getmBroInfo().giftComboInfo.comboHits)
            emitComboEvent(sameItem.getPosition(), combeLevel, effectDisplayTimes[combeLevel] ?: 1000, effectUrls[combeLevel] ?: "", event.getmBroInfo())
        } else {
            // 2.如果没有相同的 放到队列中去 等待采用
            if (enqueueEntry(self, target)) {
                Logger.debug("StreamLightViewModel", "streamlight has joinQueue,to traveralStreamlight")
                // 3.遍历
                playNextQueued()
            }
        }

    }

    /**
     * Called by the view when slot pos finishes; only the first slot with that position is
     * touched, and only a successful end starts the next queued entry.
     */
    fun onAnimationEnd(pos: Int, isSuccess: Boolean) {
        Logger.debug("StreamLightViewModel", " animatioin pos:" + pos + ",state:" + isSuccess + " is end")
        streamLightItems.forEachIndexed { i, item ->
            if (item.getPosition() == pos) {
                item.finishAnimation(isSuccess)
                if(isSuccess) {
                    playNextQueued()
                }
                return
            }
        }
    }

    /**
     * Releases the first slot at position pos without starting another entry.
     */
    fun releaseItem(pos: Int) {
        Logger.debug("StreamLightViewModel", " animatioin pos:" + pos)
        streamLightItems.forEachIndexed { i, item ->
            if (item.getPosition() == pos) {
                item.release()
                return
            }
        }
    }

    /**
     * Reached from both dispatchGiftEvent and onAnimationEnd; the lock keeps taking a slot and
     * polling an entry together.
     */
    @Synchronized
    fun playNextQueued() {
        // Nothing changes unless a slot is idle and an entry is waiting; the slot is marked busy
        // only once an entry is in hand.
        val item = findIdleItem()
        if (item != null) {
            val entry = pollNextEntry()
            if (entry != null) {
                item.setIdle(false)
                val count = if (entry.giftBroInfo.giftInfo.pricingList != null && entry.giftBroInfo.giftInfo.pricingList.size > 0)
                    entry.giftBroInfo.giftInfo.pricingList[0].currencyAmount else 0L
                // levelD comes from one send's total and levelC from the total across combo hits,
                // e.g. 50 and 50 × 3 = 150; levelD is stored as the price level, while levelC
                // picks display time and URL.
                val dCount = count * entry.giftBroInfo.count
                val cCount = entry.giftBroInfo.giftComboInfo.comboHits * dCount
                val levelD = matchEffectLevel(entry.giftBroInfo.giftInfo.effectList, dCount)
                val levelC = matchEffectLevel(entry.giftBroInfo.giftInfo.effectList, cCount)
                item.setPriceLevel(levelD)
                // entry.level may already be raised by repeated queuing in addToQueue.
                item.setLevel(entry.level)
                item.setUid(entry.giftBroInfo.senderuid)
                item.setKey(entry.key)
                val effectC = entry.giftBroInfo.giftInfo.effectList?.firstOrNull { it.level == levelC }
                // Prefers the entry's own effect for levelC, then the cached value for that level,
                // then 1000 or an empty URL.
                item.setDisplayTime(effectC?.displayTime ?: effectDisplayTimes[levelC] ?: 1000)
                item.setEffectUrl(effectC?.effectUrls ?: effectUrls[levelC] ?: "")
                item.setGiftBroInfo(entry.giftBroInfo)
                emitNormalEvent(item)
                Logger.debug("StreamLightViewModel", "traveralStreamlight,item:" + item)
            }
        }
    }

    private fun emitNormalEvent(item: StreamLightItem) {
        Logger.info("StreamLightViewModel", "streamlight is start,item:" + item)
        val streamlightEvent = StreamLightEvent(item.getPosition(), item.getLevel(), item.getPriceLevel(), item.getEffectUrl(), item.getGiftBroInfo(), item.getDisplayTime())
        Logger.info("StreamLightViewModel", "StreamLightEvent.NORMAL,entry:" + streamlightEvent)
        // setValue must be called on the main thread; an observer that is inactive at that moment
        // receives only the latest event.
        streamLightEventLiveData.value = streamlightEvent
    }

    private fun emitComboEvent(pos: Int, level: Int, displayTime: Long, url: String, giftBroadcastInfo: GiftBroInfo?) {
        // comboHits is forced non-null, so a broadcast without combo info throws here.
        val comboEvent = StreamLightComboEvent(pos,giftBroadcastInfo?.giftComboInfo?.comboHits!!, level, displayTime, url )
        Logger.info("StreamLightViewModel", "streamlight is combo,item:" + comboEvent)
        comboEventLiveData.value = comboEvent
    }

    /**
     * Keyed by level, so a later effect with the same level replaces an earlier one.
     */
    private fun recordDisplayTimes(effects: List<GiftInfo.Effect>) {
        effects.forEachIndexed { i, effect ->
            effectDisplayTimes[effect.level] = effect.displayTime
        }
    }

    private fun recordEffectUrls(effects: List<GiftInfo.Effect>) {
        effects.forEachIndexed { i, effect ->
            effectUrls[effect.level] = effect.effectUrls
        }
    }

    /**
     * Returns the level whose range holds count, each range running from an effect's value to one
     * below the next effect's value, reading the list in order. With values 1, 10, 100 for levels
     * 1, 2, 3, count 50 falls in 10..99 and gives level 2. When no range holds, index runs past
     * the last pair and the else branch sets the second-last, then the last level, so count 500
     * gives 3. A null or empty list, or count ≤ 0, gives 1.
     */
    private fun matchEffectLevel(effects: List<GiftInfo.Effect>?, count: Long): Int {
        if (effects == null || count <= 0) {
            return 1
        }
        var targetLevel = 1
        // i counts down from size, so index climbs from 0 up to size inclusive.
        for (i in effects.size downTo 0) {
            val index = effects.size - i
            if (index + 1 < effects.size) { // 判断下一个下标是否已越界
                val current: Long = effects[index].value.toLong()
                val next: Long = (effects[index + 1].value - 1).toLong()
                if (current <= count && next >= count) {
                    targetLevel = effects[index].level
                    break
                }
            } else { // 下一个下标已经没有越界了 说明是最后一级了
                if (index - 1 >= 0) { // 向前一个 index!!
                    targetLevel = effects[index - 1].level
                }
            }
        }
        return targetLevel

    }

    private fun createQueueEntry(targetLevel: Int, info: GiftBroInfo): StreamLightQueueEntry
        = StreamLightQueueEntry(targetLevel, info)


    /**
     * Returns the first idle slot and renumbers it to index plus one, the position that events and
     * onAnimationEnd use.
     */
    private fun findIdleItem(): StreamLightItem? {
        streamLightItems.forEachIndexed { position, item ->
            if (item.isIdle()) {
                Logger.info("StreamLightViewModel", "$position idleStreamlightGroove")
                item.setPosition(position + 1)
                return item
            }
        }
        return null
    }

    /**
     * A slot counts as the same gift only while busy and with matching sender, level, count and
     * propsId; the first match wins.
     */
    private fun findRunningItem(senderuid: Long, count: Int, propsId: Int, targetLevel: Int): StreamLightItem? {
        streamLightItems.forEachIndexed { position, item ->
            if (!item.isIdle() && item.getUid() == senderuid && item.getLevel() == targetLevel) {
                if (item.getGiftBroInfo()?.count == count && item.getGiftBroInfo()?.propsId == propsId) {
                    // 1.相同的礼物
                    return item
                }
            }
        }
        return null
    }

    private fun enqueueEntry(self: Boolean, target: StreamLightQueueEntry?): Boolean {
        if (target == null) {
            return false
        }
        addToQueue(self, target)
        return true
    }

    /**
     * New keys go to the end and then the whole list is reversed, so adding A, B, C gives [A], [B,
     * A], then [C, A, B], and pollFrom takes the head. A key already queued keeps its list slot,
     * replaced by the new entry at the old level plus one.
     */
    private fun addToQueue(self: Boolean, entry: StreamLightQueueEntry) {
        val key = entry.key
        val entriesByKey = if (self) selfEntries else entries
        val queue = if (self) selfOrder else order
        if (!entriesByKey.containsKey(key)) {
            entriesByKey[key] = entry
            queue.add(entry)
            queue.reverse()
            Logger.info("StreamLightViewModel", "queue:$queue")
        } else {
            // A queued entry with the same key is replaced and its level raised by one
            val previous = entriesByKey[key]!!
            entry.level = previous.level + 1
            entriesByKey[key] = entry
            // Relies on map and list holding the same entries; were the previous entry absent from
            // the list, indexOf would give -1 and the set would throw.
            val index = queue.indexOf(previous)
            queue[index] = entry
        }
    }

    /**
     * The current user's queue is drained before anyone else's.
     */
    private fun pollNextEntry(): StreamLightQueueEntry? {
        var entry: StreamLightQueueEntry? = null
        if (selfEntries.size > 0) {
            entry = pollFrom(selfEntries, selfOrder)
        }
        if (entries.size > 0 && entry == null) {
            entry = pollFrom(entries, order)
        }
        return entry
    }

    private fun pollFrom(map: HashMap<String, StreamLightQueueEntry>, list: LinkedList<StreamLightQueueEntry>): StreamLightQueueEntry? {
        if (list.size > 0) {
            // Takes the head and drops its key, so a later gift with that key is queued afresh
            // instead of merged.
            val entry = list.removeAt(0)
            val key = entry.key
            if (map.containsKey(key)) {
                map.remove(key)
            }
            return entry
        }
        return null
    }

}

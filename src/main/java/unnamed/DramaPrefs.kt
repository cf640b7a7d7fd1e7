/*
 * Keeps the app's small settings, daily counters and short-drama lists in MMKV, fetching the store
 * through MmkvUtil with the application context on every call. The string constants are the
 * storage keys: each setter writes one key, and each getter reads it back with a fixed default, so
 * a key that was never written returns that default. Three counters are tied to the current day,
 * and their getters compare a stored millisecond timestamp with today to decide whether the stored
 * count still applies. Drama likes, collections, history and unlock indexes are stored as Gson
 * JSON strings, and every add or remove reads the whole string, edits the decoded collection and
 * writes all of it back.
 */
package unnamed

import android.text.format.DateUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.relax.game.utils.util.DateTimeUtil
import com.relax.game.utils.util.MmkvUtil
import com.xmiles.game.commongamenew.GameApplication
import com.xmiles.game.commongamenew.drama.data.DramaBean
import com.xmiles.game.commongamenew.drama.data.DramaRecordItem

object DramaPrefs {
    /**
     * Holds the millisecond timestamp returned by getShowDate, which getTodayCount uses to decide
     * whether the count stored under count belongs to today.
     */
    const val isShow = "is_show"
    const val time = "time"
    const val count = "count"
    const val luckCount = "luck_count"
    const val userLevel = "user_level"
    const val newUserRecommend = "new_user_recommend"
    const val newUserRed = "new_user_red"
    const val currentAdCount = "current_adcount"
    const val needAdCount = "need_adcount"
    const val isShowWidget = "is_show_widget"
    const val widgetState = "widget_state"
    const val widgetStyle = "widget_style"
    const val isFirstStart = "is_first_start"
    const val lahuoShow = "lahuo_show"
    const val showNotification = "show_notification"
    const val notificationShow = "notification_show"
    const val notificationTitle = "notification_title"
    /**
     * lotteryCashTime records when lotteryCashCount was last written, and together they form a
     * per-day counter.
     */
    const val lotteryCashTime = "lottery_cash_time"
    const val lotteryCashCount = "lottery_cash_count"
    const val newUserTurnGuide = "new_user_turn_guide" // 新用户转盘引导
    const val newUserTurnRewardGuide = "new_user_turn_reward_guide" // 新用户转盘奖励引导
    const val switchComponents = "switch_components"
    const val notEnoughMoney = "not_enough_money"
    const val nextWithdrawMoney = "next_withdraw_money"
    /**
     * The count and time keys below work as a pair, like the lottery keys: the time is restamped
     * on every count write.
     */
    const val backNotificationShowCount = "back_notification_show_count"
    const val backNotificationShowTime = "back_notification_show_time"
    const val splashTimeOut = "splash_time_out"
    /**
     * Stored as a JSON array of DramaRecordItem, with the most recently added entry last.
     */
    const val dramaHistory = "drama_history" // 看过的短剧
    /**
     * Stored as one JSON object that maps drama ids to sets of unlocked episode indexes for every
     * drama.
     */
    const val dramaUnlockIndex = "drama_unlock_index" // 剧集解锁索引
    /**
     * Stored as a single DramaBean JSON object, which each call to setDramaRecently overwrites.
     */
    const val dramaRecently = "drama_recently" // 最近播放的短剧
    const val dramaCollect = "drama_collect" // 收藏的短剧
    const val dramaLike = "drama_like" // 喜欢的
    const val dramaFeedSlideGuide = "drama_feed_slide_guide" // 滑动引导
    const val dramaDetailSlideGuide = "drama_detail_slide_guide" // 滑动引导
    const val needUploadFirstVideoEcpm = "need_upload_first_video_ecpm"

    /**
     * Stores a millisecond timestamp. getTodayCount compares it against today.
     */
    fun setShowDate(date: Long) {
        MmkvUtil.getMmkv(GameApplication.getContext())
            .putLong(DramaPrefs.isShow, date)
    }

    /**
     * Writes only the count and leaves the date untouched, so getTodayCount returns this value
     * only while the date stored by setShowDate is today.
     */
    fun setTodayCount(count: Int) {
        MmkvUtil.getMmkv(GameApplication.getContext())
            .putInt(DramaPrefs.count, count)
    }

    fun setWidgetShowDate(date: Long) {
        MmkvUtil.getMmkv(GameApplication.getContext())
            .putLong(isShowWidget, date)
    }

    fun setShowNotification(show: Boolean) {
        MmkvUtil.getMmkv(GameApplication.getContext())
            .putBoolean(showNotification, show)
    }

    fun setTime(time: Int) {
        MmkvUtil.getMmkv(GameApplication.getContext())
            .putInt(DramaPrefs.time, time)
    }

    fun setSplashTimeOut(duration: Long) {
        MmkvUtil.getMmkv(GameApplication.getContext())
            .putLong(DramaPrefs.splashTimeOut, duration)
    }

    fun setUserLevel(level: Int) {
        MmkvUtil.getMmkv(GameApplication.getContext())
            .putInt(userLevel, level)
    }

    fun setWidgetState(state: Boolean) {
        MmkvUtil.getMmkv(GameApplication.getContext())
            .putBoolean(widgetState, state)
    }

    fun setWidgetStyle(style: String) {
        MmkvUtil.getMmkv(GameApplication.getContext())
            .putString(widgetStyle, style)
    }

    fun setNotificationShow(notificationShow: Boolean) {
        MmkvUtil.getMmkv(GameApplication.getContext())
            .putBoolean(DramaPrefs.notificationShow, notificationShow)
    }

    fun setNextWithdrawMoney(money: String) {
        MmkvUtil.getMmkv(GameApplication.getContext())
            .putString(nextWithdrawMoney, money)
    }

    /**
     * Called only from setLotteryCashCount, so the time and count are written together.
     */
    private fun setLotteryCashTime(time: Long) {
        MmkvUtil.getMmkv(GameApplication.getContext())
            .putLong(DramaPrefs.lotteryCashTime, time)
    }

    /**
     * Called only from setBackNotificationShowCount, which keeps the stamp in step with the count.
     */
    private fun setBackNotificationShowTime(time: Long) {
        MmkvUtil.getMmkv(GameApplication.getContext())
            .putLong(DramaPrefs.backNotificationShowTime, time)
    }

    fun setFirstStart(isFirstStart: Boolean) {
        MmkvUtil.getMmkv(GameApplication.getContext())
            .putBoolean(DramaPrefs.isFirstStart, isFirstStart)
    }

    fun setLahuoShow(show: Boolean) {
        MmkvUtil.getMmkv(GameApplication.getContext())
            .putBoolean(DramaPrefs.lahuoShow, show)
    }

    fun setNotEnoughMoney(money: String) {
        MmkvUtil.getMmkv(GameApplication.getContext())
            .putString(notEnoughMoney, money)
    }

    /**
     * Stamps the current time before the count is stored, so any count written now counts as
     * today's; getLotteryCashCount relies on this stamp to decide when to reset.
     */
    fun setLotteryCashCount(count: Int) {
        setLotteryCashTime(System.currentTimeMillis())
        MmkvUtil.getMmkv(GameApplication.getContext())
            .putInt(DramaPrefs.lotteryCashCount, count)
    }

    fun setLuckCount(count: Int) {
        MmkvUtil.getMmkv(GameApplication.getContext())
            .putInt(luckCount, count)
    }

    fun setNeedAdCount(count: Int) {
        MmkvUtil.getMmkv(GameApplication.getContext())
            .putInt(needAdCount, count)
    }

    fun setDramaDetailSlideGuide(need: Boolean) {
        MmkvUtil.getMmkv(GameApplication.getContext())
            .putBoolean(dramaDetailSlideGuide, need)
    }

    fun setDramaFeedSlideGuide(need: Boolean) {
        MmkvUtil.getMmkv(GameApplication.getContext())
            .putBoolean(dramaFeedSlideGuide, need)
    }

    fun setNewUserRecommend(need: Boolean) {
        MmkvUtil.getMmkv(GameApplication.getContext())
            .putBoolean(DramaPrefs.newUserRecommend, need)
    }

    fun setNewUserRed(need: Boolean) {
        MmkvUtil.getMmkv(GameApplication.getContext())
            .putBoolean(newUserRed, need)
    }

    fun setNewUserTurnGuide(need: Boolean) {
        MmkvUtil.getMmkv(GameApplication.getContext())
            .putBoolean(newUserTurnGuide, need)
    }

    fun setNewUserTurnRewardGuide(need: Boolean) {
        MmkvUtil.getMmkv(GameApplication.getContext())
            .putBoolean(newUserTurnRewardGuide, need)
    }

    fun setNeedUploadFirstVideoEcpm(need: Boolean) {
        MmkvUtil.getMmkv(GameApplication.getContext())
            .putBoolean(DramaPrefs.needUploadFirstVideoEcpm, need)
    }

    /**
     * Defaults to 0, a time on the first day of 1970, so a fresh install never counts as shown
     * today.
     */
    fun getShowDate(): Long {
        return MmkvUtil.getMmkv(GameApplication.getContext())
            .getLong(isShow, 0L)
    }

    /**
     * When the stored show date is not today, including the 0 default, this stores 1 as the count
     * and returns 0 for the call; otherwise it returns the stored count. For example, with a date
     * stamped yesterday and a count of 4, the call returns 0 and leaves 1 stored. The date itself
     * is not changed here, so later calls keep taking this branch until setShowDate records today.
     */
    fun getTodayCount(): Int {
        if (!DateUtils.isToday(getShowDate())) {
            setTodayCount(1)
            return 0
        }


        return MmkvUtil.getMmkv(GameApplication.getContext())
            .getInt(count, 0)
    }

    /**
     * Returns a new empty list when nothing is stored; otherwise it decodes the array in stored
     * order, where addDramaHistory has put the newest entry last.
     */
    fun getDramaHistory(): MutableList<DramaRecordItem> {
        val json =
            MmkvUtil.getMmkv(GameApplication.getContext())
                .getString(
                    dramaHistory,
                    ""
                ) ?: ""
        if (json.isBlank()) {
            return mutableListOf()
        }
        val gson = Gson()
        // The anonymous TypeToken subclass keeps the generic element type, which erasure would
        // otherwise lose, so Gson builds DramaRecordItem objects and not plain maps.
        val type = object : TypeToken<MutableList<DramaRecordItem>>() {}.type
        return gson.fromJson(json, type)


    }

    fun isShowNotification(): Boolean {
        return MmkvUtil.getMmkv(GameApplication.getContext())
            .getBoolean(showNotification, false)
    }

    fun getTime(): Int {
        return MmkvUtil.getMmkv(GameApplication.getContext())
            .getInt(time, 0)
    }

    /**
     * Until setSplashTimeOut is called, the value comes from AppConfig.getDefaultSplashTimeOut on
     * each read.
     */
    fun getSplashTimeOut(): Long {
        return MmkvUtil.getMmkv(GameApplication.getContext())
            .getLong(splashTimeOut, AppConfig.getDefaultSplashTimeOut())
    }

    /**
     * A user with no stored level is treated as level 1.
     */
    fun getUserLevel(): Int {
        return MmkvUtil.getMmkv(GameApplication.getContext())
            .getInt(userLevel, 1)
    }

    fun getWidgetShowDate(): Long {
        return MmkvUtil.getMmkv(GameApplication.getContext())
            .getLong(isShowWidget, 0L)
    }

    fun getLuckCount(): Int {
        return MmkvUtil.getMmkv(GameApplication.getContext())
            .getInt(luckCount, 0)
    }

    fun isWidgetState(): Boolean {
        return MmkvUtil.getMmkv(GameApplication.getContext())
            .getBoolean(widgetState, false)
    }

    /**
     * Returns "0" when the key was never written; the elvis operator covers a null from the Java
     * getString.
     */
    fun getNotEnoughMoney(): String {
        return MmkvUtil.getMmkv(GameApplication.getContext())
            .getString(notEnoughMoney, "0") ?: ""
    }


    /**
     * Moves the liked drama to the end of the stored list, so the list stays free of equal
     * duplicates and is ordered by last add. For example, with [A, B, C] stored, adding B writes
     * [A, C, B].
     */
    fun addDramaLike(dramaBean: DramaBean) {
        val mmkv =
            MmkvUtil.getMmkv(GameApplication.getContext())


        val json = mmkv.getString(dramaLike, "")
        val gson = Gson()


        // isNullOrBlank is used because the Java getString result can be null as well as empty.
        val list: MutableList<DramaBean> = if (json.isNullOrBlank()) {
            mutableListOf()
        } else {

            val type = object : TypeToken<MutableList<DramaBean>>() {}.type
            gson.fromJson(json, type)
        }




        // remove drops only the first element equal under equals; since every add goes through
        // this step, at most one equal element exists.
        if (list.contains(dramaBean)) {
            list.remove(dramaBean)
        }


        list.add(dramaBean)
        mmkv.putString(dramaLike, gson.toJson(list))
    }


    /**
     * Works like addDramaLike on the collect key, so re-collecting an item moves it to the end and
     * leaves no duplicate.
     */
    fun addDramaCollect(dramaRecordItem: DramaRecordItem) {
        val mmkv =
            MmkvUtil.getMmkv(GameApplication.getContext())


        val json =
            mmkv.getString(dramaCollect, "")
        val gson = Gson()


        val list: MutableList<DramaRecordItem> = if (json.isNullOrBlank()) {
            mutableListOf()
        } else {

            val type = object : TypeToken<MutableList<DramaRecordItem>>() {}.type
            gson.fromJson(json, type)
        }


        if (list.contains(dramaRecordItem)) {
            list.remove(dramaRecordItem)
        }


        list.add(dramaRecordItem)
        mmkv.putString(dramaCollect, gson.toJson(list))
    }


    /**
     * An empty string means no widget style has been stored.
     */
    fun getWidgetStyle(): String {
        return MmkvUtil.getMmkv(GameApplication.getContext())
            .getString(widgetStyle, "") ?: ""
    }

    /**
     * Returns true until setFirstStart(false) is stored.
     */
    fun isFirstStart(): Boolean {
        return MmkvUtil.getMmkv(GameApplication.getContext())
            .getBoolean(DramaPrefs.isFirstStart, true)
    }

    /**
     * If DateTimeUtil.isToday rejects the stored stamp, this writes 0, which also restamps the
     * time to now, and returns 0. Later calls on the same day then read the stored count. For
     * example, a count of 2 stamped yesterday reads as 0 today and stays 0 until
     * setBackNotificationShowCount stores a new value.
     */
    fun getBackNotificationShowCount(): Int {
        if (!DateTimeUtil.isToday(getBackNotificationShowTime())) {
            setBackNotificationShowCount(0)
            return 0
        }
        return MmkvUtil.getMmkv(GameApplication.getContext())
            .getInt(backNotificationShowCount, 0)
    }

    /**
     * Same decoding as getDramaHistory but for DramaBean, with the most recently liked item last.
     */
    fun getDramaLike(): MutableList<DramaBean> {
        val json =
            MmkvUtil.getMmkv(GameApplication.getContext())
                .getString(
                    dramaLike,
                    ""
                ) ?: ""
        if (json.isBlank()) {
            return mutableListOf()
        }
        val gson = Gson()
        val type = object : TypeToken<MutableList<DramaBean>>() {}.type
        return gson.fromJson(json, type)
    }

    fun isNotificationShow(): Boolean {
        return MmkvUtil.getMmkv(GameApplication.getContext())
            .getBoolean(notificationShow, false)
    }

    /**
     * Returns "0" when no amount was stored, the same default as getNotEnoughMoney.
     */
    fun getNextWithdrawMoney(): String {
        return MmkvUtil.getMmkv(GameApplication.getContext())
            .getString(nextWithdrawMoney, "0") ?: ""
    }

    fun getCurrentAdCount(): Int {
        return MmkvUtil.getMmkv(GameApplication.getContext())
            .getInt(currentAdCount, 0)
    }

    /**
     * Defaults to true, so this reads true until setDramaDetailSlideGuide(false) has been stored.
     */
    fun isDramaDetailSlideGuide(): Boolean {
        return MmkvUtil.getMmkv(GameApplication.getContext())
            .getBoolean(dramaDetailSlideGuide, true)
    }

    /**
     * Resets through setLotteryCashCount(0), which also stamps the current time, so only the first
     * read after the day changes writes anything.
     */
    fun getLotteryCashCount(): Int {
        if (!DateTimeUtil.isToday(getLotteryCashTime())) {
            setLotteryCashCount(0)
            return 0
        }
        return MmkvUtil.getMmkv(GameApplication.getContext())
            .getInt(lotteryCashCount, 0)
    }

    /**
     * Appends the item to the end of the history and first removes any equal entry, so replaying a
     * drama moves it to the end and does not add a second copy.
     */
    fun addDramaHistory(dramaRecordItem: DramaRecordItem) {
        val mmkv =
            MmkvUtil.getMmkv(GameApplication.getContext())


        val json =
            mmkv.getString(dramaHistory, "")
        val gson = Gson()


        val list: MutableList<DramaRecordItem> = if (json.isNullOrBlank()) {
            mutableListOf()
        } else {

            val type = object : TypeToken<MutableList<DramaRecordItem>>() {}.type
            gson.fromJson(json, type)
        }


        if (list.contains(dramaRecordItem)) {
            list.remove(dramaRecordItem)
        }


        list.add(dramaRecordItem)
        mmkv.putString(dramaHistory, gson.toJson(list))
    }

    fun isDramaFeedSlideGuide(): Boolean {
        return MmkvUtil.getMmkv(GameApplication.getContext())
            .getBoolean(dramaFeedSlideGuide, true)
    }

    /**
     * Returns the stored indexes for dramaId merged with every index from getAllEpisodeIndexes, so
     * the result always contains 1 through the configured episode count. For example, with a count
     * of 3 and {5} stored, the result is {5, 1, 2, 3}. The merged set is not written back, so the
     * stored data stays unchanged.
     */
    fun getDramaUnlockIndexes(dramaId: Long): Set<Int> {
        val mmkv =
            MmkvUtil.getMmkv(GameApplication.getContext())

        val json =
            mmkv.getString(dramaUnlockIndex, "")
        val gson = Gson()

        // Gson writes Long map keys as JSON strings and reads them back through its Long adapter,
        // so ids survive the round trip.
        val allData: MutableMap<Long, MutableSet<Int>> = if (json.isNullOrBlank()) {
            mutableMapOf()
        } else {
            val type =
                object : TypeToken<MutableMap<Long, MutableSet<Int>>>() {}.type
            gson.fromJson(json, type)
        }


        // A drama with no entry gets a new empty set, so the merge below never works on a missing
        // value.
        val unlockIndexes = allData[dramaId] ?: mutableSetOf()
        unlockIndexes.addAll(getAllEpisodeIndexes())


        return unlockIndexes
    }

    private fun getBackNotificationShowTime(): Long {
        return MmkvUtil.getMmkv(GameApplication.getContext())
            .getLong(backNotificationShowTime, 0)
    }

    /**
     * Defaults to true, as do the new-user flags below, until false is stored.
     */
    fun isLahuoShow(): Boolean {
        return MmkvUtil.getMmkv(GameApplication.getContext())
            .getBoolean(lahuoShow, true)
    }

    fun isNewUserRecommend(): Boolean {
        return MmkvUtil.getMmkv(GameApplication.getContext())
            .getBoolean(newUserRecommend, true)
    }

    fun isNewUserRed(): Boolean {
        return MmkvUtil.getMmkv(GameApplication.getContext())
            .getBoolean(newUserRed, true)
    }

    fun isNewUserTurnGuide(): Boolean {
        return MmkvUtil.getMmkv(GameApplication.getContext())
            .getBoolean(newUserTurnGuide, true)
    }

    fun isNewUserTurnRewardGuide(): Boolean {
        return MmkvUtil.getMmkv(GameApplication.getContext())
            .getBoolean(newUserTurnRewardGuide, true)
    }

    fun getDramaCollect(): MutableList<DramaRecordItem> {
        val json =
            MmkvUtil.getMmkv(GameApplication.getContext())
                .getString(
                    dramaCollect,
                    ""
                ) ?: ""
        if (json.isBlank()) {
            return mutableListOf()
        }
        val gson = Gson()
        val type = object : TypeToken<MutableList<DramaRecordItem>>() {}.type
        return gson.fromJson(json, type)


    }

    private fun getLotteryCashTime(): Long {
        return MmkvUtil.getMmkv(GameApplication.getContext())
            .getLong(lotteryCashTime, 0)
    }

    fun getNeedAdCount(): Int {
        return MmkvUtil.getMmkv(GameApplication.getContext())
            .getInt(needAdCount, 0)
    }

    /**
     * Reads true until setNeedUploadFirstVideoEcpm(false) has been stored.
     */
    fun isNeedUploadFirstVideoEcpm(): Boolean {
        return MmkvUtil.getMmkv(GameApplication.getContext())
            .getBoolean(DramaPrefs.needUploadFirstVideoEcpm, true)
    }

    /**
     * Writes the list back even when the item was absent; removing the last item stores an empty
     * JSON array, not a blank string.
     */
    fun removeDramaCollect(dramaRecordItem: DramaRecordItem) {
        val mmkv =
            MmkvUtil.getMmkv(GameApplication.getContext())

        val json =
            mmkv.getString(dramaCollect, "")
        val gson = Gson()


        val list: MutableList<DramaRecordItem> = if (json.isNullOrBlank()) {
            mutableListOf()
        } else {

            val type = object : TypeToken<MutableList<DramaRecordItem>>() {}.type
            gson.fromJson(json, type)
        }


        if (list.contains(dramaRecordItem)) {
            list.remove(dramaRecordItem)
        }

        mmkv.putString(dramaCollect, gson.toJson(list))
    }


    /**
     * Works like removeDramaCollect on the like list.
     */
    fun removeDramaLike(dramaBean: DramaBean) {
        val mmkv =
            MmkvUtil.getMmkv(GameApplication.getContext())

        val json =
            mmkv.getString(dramaLike, "")
        val gson = Gson()


        val list: MutableList<DramaBean> = if (json.isNullOrBlank()) {
            mutableListOf()
        } else {

            val type = object : TypeToken<MutableList<DramaBean>>() {}.type
            gson.fromJson(json, type)
        }


        if (list.contains(dramaBean)) {
            list.remove(dramaBean)
        }

        mmkv.putString(dramaLike, gson.toJson(list))
    }

    /**
     * When nothing is stored, the "{}" default makes Gson build a DramaBean with no fields set
     * from JSON, not null.
     */
    fun getDramaRecently(): DramaBean {
        val json =
            MmkvUtil.getMmkv(GameApplication.getContext())
                .getString(dramaRecently, "{}") ?: ""
        val gson = Gson()
        val type = object : TypeToken<DramaBean>() {}.type
        return gson.fromJson(json, type)
    }


    /**
     * Builds a new mutable set each call from the configured episode count; a count below 1 gives
     * an empty set. For example, a count of 4 gives {1, 2, 3, 4}.
     */
    fun getAllEpisodeIndexes() = (1..DramaConfig.getEpisodeCount()).toMutableSet()


    /**
     * The time is stamped before the count is written, so getBackNotificationShowCount treats this
     * count as today's.
     */
    fun setBackNotificationShowCount(count: Int) {
        setBackNotificationShowTime(System.currentTimeMillis())
        MmkvUtil.getMmkv(GameApplication.getContext())
            .putInt(DramaPrefs.backNotificationShowCount, count)
    }

    fun setSwitchComponents(count: Int) {
        MmkvUtil.getMmkv(GameApplication.getContext())
            .putInt(DramaPrefs.switchComponents, count)
    }

    fun setCurrentAdCount(count: Int) {
        MmkvUtil.getMmkv(GameApplication.getContext())
            .putInt(currentAdCount, count)
    }

    /**
     * Replaces any earlier recent drama, because only one object is kept under dramaRecently.
     */
    fun setDramaRecently(dramaBean: DramaBean) {
        val gson = Gson()
        val json =
            gson.toJson(dramaBean)

        MmkvUtil.getMmkv(GameApplication.getContext())
            .putString(DramaPrefs.dramaRecently, json)
    }

    /**
     * Defaults to 1 when setSwitchComponents has never been called.
     */
    fun getSwitchComponents(): Int {
        return MmkvUtil.getMmkv(GameApplication.getContext())
            .getInt(switchComponents, 1)
    }

    /**
     * Merges indexSet into the stored set for dramaId and never removes an index. For example,
     * with {1, 2} stored for id 7, adding {2, 5} stores {1, 2, 5}. The other dramas' entries are
     * decoded and written back unchanged.
     */
    fun addDramaUnlockIndexes(dramaId: Long, indexSet: Set<Int>) {
        val gson = Gson()
        val mmkv =
            MmkvUtil.getMmkv(GameApplication.getContext())


        val json = mmkv.getString(dramaUnlockIndex, "")

        val allData: MutableMap<Long, MutableSet<Int>> = if (json.isNullOrBlank()) {
            mutableMapOf()
        } else {
            val type =
                object : TypeToken<MutableMap<Long, MutableSet<Int>>>() {}.type
            gson.fromJson(json, type)
        }

        val unlockIndexes = allData[dramaId] ?: mutableSetOf()
        unlockIndexes.addAll(indexSet)
        // This store is needed for a drama that had no entry, because its new set is not yet in
        // the map.
        allData[dramaId] = unlockIndexes

        // The whole map for every drama is rewritten under one key, so each call encodes all
        // stored dramas again.
        mmkv.putString(dramaUnlockIndex, gson.toJson(allData))
    }

}

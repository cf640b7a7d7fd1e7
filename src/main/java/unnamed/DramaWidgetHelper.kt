/*
 * Drives the app's home-screen widget for MyWidgetProvider. refresh either posts a notification
 * built from a random shortcut item, when Util.prefersShortcut() holds and no widget is placed, or
 * asks the launcher to pin the widget on Android O and later. updateWidget builds one of two
 * RemoteViews layouts, chosen by the parity of a stored counter, and pushes it through
 * AppWidgetManager. The drama layout is pushed only after Glide delivers a bitmap. The earning
 * layout is filled right away from DramaPrefs, and may then be overwritten from
 * WithdrawRepository. setWithdrawRemain and setWithdrawAmount write values back into DramaPrefs,
 * and later updates read them from there.
 */
package unnamed

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.widget.RemoteViews
import androidx.annotation.RequiresApi
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.kwad.sdk.R
import com.relax.game.utils.util.DisplayUtil
import com.relax.game.utils.util.Util
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.xmiles.game.commongamenew.StringDecoder
import com.xmiles.game.commongamenew.activity.MainActivity
import com.xmiles.game.commongamenew.activity.TransferActivity
import com.xmiles.game.commongamenew.drama.data.WithdrawItem
import com.xmiles.game.commongamenew.drama.widget.MyWidgetProvider
import kotlin.random.Random

/**
 * 桌面widget帮助类
 */
object DramaWidgetHelper {
    /**
     * Written only in the shortcut branch of refresh, and holds the result of the latest placement
     * check.
     */
    private var noWidgetPlaced: Boolean = false
    private val sourceKey = StringDecoder.decode("")
    /**
     * Log tag used for every LogUtils call in the pin-request branch.
     */
    private val tag = StringDecoder.decode("")

    /**
     * 请求在手机桌面添加快捷方式或widget
     */
    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.N_MR1)
    fun refresh(applicationContext: Context?) {
        // Nothing happens without a context, or while FlagStore.enabled is true.
        if (applicationContext == null) return
        if (FlagStore.enabled) return

        if (Util.prefersShortcut()) {
            val appWidgetManager = AppWidgetManager.getInstance(applicationContext)
            val componentName = ComponentName(applicationContext, MyWidgetProvider::class.java)
            val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)
            // getAppWidgetIds returns an empty array when no instance of the provider is on the
            // home screen, so this is true in that case.
            noWidgetPlaced = appWidgetIds.isEmpty()
            StatsReporter.record(StringDecoder.decode(""), StringDecoder.decode("") + noWidgetPlaced)

            if (noWidgetPlaced) {
                // The list must be non-empty, because nextInt(0, 0) throws
                // IllegalArgumentException.
                val boardItems = ShortcutRepository.getShortcuts()

                val itemBean = let {
                    // The upper bound is exclusive, so with 3 items the index is 0, 1 or 2.
                    val random = Random(System.currentTimeMillis())
                    val nextInt = random.nextInt(0, boardItems.size)
                    boardItems[nextInt]
                }
                val shortcutIntent = Intent()
                shortcutIntent.apply {
                    // The explicit component targets TransferActivity in this package.
                    // FLAG_ACTIVITY_NEW_TASK is what Android requires when an activity is started
                    // from outside an activity context.
                    component = ComponentName(applicationContext.packageName, TransferActivity::class.java.canonicalName)
                    action = StringDecoder.decode("")
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
                }
                StatsReporter.record(StringDecoder.decode(""), StringDecoder.decode(""))
                // The notification uses the chosen item's title, and a bitmap decoded from the
                // item's drawable resource id.
                NotificationHelper.show(
                    applicationContext,
                    StringDecoder.decode(""), itemBean.title, BitmapFactory.decodeResource(applicationContext.resources, itemBean.resources),
                    shortcutIntent, StringDecoder.decode("")
                )
            }
        } else {
            val appWidgetManager = AppWidgetManager.getInstance(applicationContext)
            // requestPinAppWidget exists only from API 26. isRequestPinAppWidgetSupported is false
            // when the current launcher cannot pin widgets.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && appWidgetManager != null && appWidgetManager.isRequestPinAppWidgetSupported) {
                // 创建一个 Bundle 参数
                val extras = Bundle()
                val widgetName = ComponentName(applicationContext, MyWidgetProvider::class.java)
                val widgetIntent = Intent(applicationContext, MyWidgetProvider::class.java)
                PushAutoTrackHelper.hookIntentGetBroadcast(
                    applicationContext,
                    0,
                    widgetIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
                // This broadcast to MyWidgetProvider is the callback the system sends once the
                // user accepts the pin. With request code 0 and FLAG_UPDATE_CURRENT, an existing
                // matching PendingIntent keeps its identity and gets the new extras.
                val pendingIntent = PendingIntent.getBroadcast(
                    applicationContext,
                    0,
                    widgetIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
                // The two hook calls bracket the real getBroadcast call, passing the same
                // arguments before and after it.
                PushAutoTrackHelper.hookPendingIntentGetBroadcast(
                    pendingIntent,
                    applicationContext,
                    0,
                    widgetIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )

                LogUtils.d(tag, StringDecoder.decode(""))
                // An exception from the pin request is only logged, and refresh returns normally.
                try {
                    appWidgetManager.requestPinAppWidget(widgetName, extras, pendingIntent)
                    // This runs whenever the call returns without throwing, whatever Boolean the
                    // call returns.
                    LogReporter.report(StringDecoder.decode(""), source = StringDecoder.decode(""))
                }catch (e:Exception){
                    LogUtils.d(tag, StringDecoder.decode(""))
                }
            } else {
                // Reached below Android O or when the launcher cannot pin, and only logs.
                LogUtils.d(tag, StringDecoder.decode(""))
            }
        }
    }

    /**
     * Uses the first pending withdraw item. It writes the amount into the title and persists it,
     * so later updates without text show the same amount from DramaPrefs.
     */
    private fun setWithdrawAmount(mRemoteViews: RemoteViews) {
        val unClaimItem = findPendingWithdraw() ?: return
        mRemoteViews.setTextViewText(R.id.title, StringDecoder.decode("") + unClaimItem.amount + StringDecoder.decode(""))
        DramaPrefs.setNextWithdrawMoney(unClaimItem.amount)
    }
    /**
     * Only the first matching case applies, checked in this order: too few points, locked, type 3,
     * level too low, otherwise ready. For example, with item.point 5000, 3000 current points and a
     * rate of 10000, the first branch formats 0.2 with 2 passed as precision.
     */
    private fun setWithdrawRemain(mRemoteViews: RemoteViews) {
        val nextItem = findPendingWithdraw() ?: return
        // 1.金币
        if (WithdrawRepository.getCurrentPoints() < nextItem.point) {
            mRemoteViews.setTextViewText(R.id.content, StringDecoder.decode("") +
                    PointFormatter.format((nextItem.point.toDouble() - WithdrawRepository.getCurrentPoints()) / WithdrawRepository.getPointRate(),2)+ StringDecoder.decode(""))
            // Only the points branch persists a shortfall; the other branches leave the stored
            // value unchanged.
            DramaPrefs.setNotEnoughMoney(PointFormatter.format((nextItem.point.toDouble() - WithdrawRepository.getCurrentPoints()) / WithdrawRepository.getPointRate(),2))
            mRemoteViews.setTextViewText(com.together.qssb.R.id.btn_text, StringDecoder.decode(""))
        }
        else if (WithdrawRepository.isWithdrawLocked()) {
            mRemoteViews.setTextViewText(R.id.content, StringDecoder.decode(""))
            mRemoteViews.setTextViewText(com.together.qssb.R.id.btn_text, StringDecoder.decode(""))
        }

        // 3.体现类型
        else if (nextItem.type == 3) {
            mRemoteViews.setTextViewText(R.id.content, StringDecoder.decode(""))
            mRemoteViews.setTextViewText(com.together.qssb.R.id.btn_text, StringDecoder.decode(""))
        }

        // 4.等级
        else if (WithdrawRepository.getCurrentLevel() < nextItem.level) {
            mRemoteViews.setTextViewText(
                R.id.content,
                StringDecoder.decode("") + (nextItem.level - WithdrawRepository.getCurrentLevel()) + StringDecoder.decode("")
            )
            mRemoteViews.setTextViewText(com.together.qssb.R.id.btn_text, StringDecoder.decode(""))
        } else {
            mRemoteViews.setTextViewText(R.id.content, StringDecoder.decode(""))
            mRemoteViews.setTextViewText(com.together.qssb.R.id.btn_text, StringDecoder.decode(""))
        }
    }

    /**
     * Returns the first item with state 0, in repository order, or null when none has that state
     * or the list is empty.
     */
    fun findPendingWithdraw(): WithdrawItem? {
        WithdrawRepository.getWithdrawItems().forEach {
            if (it.state == 0) return it
        }
        return null
    }


    /**
     * Returns false for a null context, below API 26, when there is no manager, or when pinning is
     * unsupported, even if instances exist.
     */
    fun hasWidgetPlaced(context: Context?, clazz: Class<*>): Boolean {
        if (context == null) return false
        var hasWidgetPlaced = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val appContext = context.applicationContext
            val appWidgetManager = AppWidgetManager.getInstance(appContext)
            val componentName = ComponentName(context, clazz)
            if (appWidgetManager != null && appWidgetManager.isRequestPinAppWidgetSupported) {
                val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)
                hasWidgetPlaced = appWidgetIds != null && appWidgetIds.isNotEmpty()
            }
        }
        return hasWidgetPlaced
    }

    /**
     * 更新手机桌面所有的widget
     */
    fun updateAllWidgets(context: Context) {
        // Passes a non-null text so that the earning layout recomputes from WithdrawRepository.
        // With no placed widgets the loop does nothing.
        val manager = AppWidgetManager.getInstance(context)
        val componentName = ComponentName(context, MyWidgetProvider::class.java)
        val appWidgetIds = manager.getAppWidgetIds(componentName)
        for (appWidgetId in appWidgetIds) {
            updateWidget(context, manager, appWidgetId, StringDecoder.decode(""))
        }
    }

    /**
     * 单个widget更新
     */
    fun updateWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        text: String? = null
    ) {
        // 修改widget的样式
        val mRemoteViews: RemoteViews
        val dramaBean = DramaPrefs.getDramaRecently()
        // An even counter selects the drama layout and an odd one the earning layout; for example,
        // 4 gives drama and 5 gives earning. The style stored here is read back into the earning
        // intent's extra.
        if (DramaPrefs.getSwitchComponents() % 2 == 0) {
            DramaPrefs.setWidgetStyle(StringDecoder.decode(""))
            mRemoteViews = RemoteViews(context.packageName, com.together.qssb.R.layout.layout_drama_components)
        } else {
            DramaPrefs.setWidgetStyle(StringDecoder.decode(""))
            mRemoteViews = RemoteViews(context.packageName, com.together.qssb.R.layout.layout_online_earning)
        }

        if (mRemoteViews.layoutId == com.together.qssb.R.layout.layout_drama_components) {
            val intent = Intent(context, MainActivity::class.java)
            // The cover is decoded at 57 by 84 dp, converted to pixels. The widget is updated only
            // inside onResourceReady, so if the load fails, this call leaves the widget as it was.
            Glide.with(context).asBitmap().load(dramaBean.coverImage)
                .override(
                    DisplayUtil.dp2px(context,57),
                    DisplayUtil.dp2px(context, 84)
                )
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, t: Transition<in Bitmap>?) {
                        StatsReporter.trace(StringDecoder.decode(""),StringDecoder.decode("")+resource.byteCount)
                        mRemoteViews.setImageViewBitmap(com.together.qssb.R.id.img, resource)
                        mRemoteViews.setTextViewText(R.id.title, dramaBean.title)
                        val random = Random(System.currentTimeMillis())

                        // The until bound is exclusive, so the shown number lies between 40000 and
                        // 70000 inclusive.
                        val nextInt = random.nextInt(40000, 70001)
                        mRemoteViews.setTextViewText(
                            R.id.content,
                            "" + nextInt + StringDecoder.decode("")
                        )
                        PushAutoTrackHelper.hookIntentGetActivity(
                            context,
                            0,
                            intent,
                            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )
                        // FLAG_CANCEL_CURRENT cancels any existing PendingIntent with request code
                        // 0 and an equal intent, then creates a fresh immutable one.
                        val pendingIntent = PendingIntent.getActivity(
                            context,
                            0,
                            intent,
                            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )
                        PushAutoTrackHelper.hookPendingIntentGetActivity(
                            pendingIntent,
                            context,
                            0,
                            intent,
                            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )
                        mRemoteViews.setOnClickPendingIntent(com.together.qssb.R.id.continue_look_drama, pendingIntent)
                        // 3）利用AppWidgetManager更新远程视图
                        appWidgetManager.updateAppWidget(appWidgetId, mRemoteViews)
                    }
                })
        } else if (mRemoteViews.layoutId == com.together.qssb.R.layout.layout_online_earning) {
            // The action and the style extra let MainActivity tell a launch from the earning
            // widget apart from a normal one.
            val intent = Intent(context, MainActivity::class.java)
            intent.action = StringDecoder.decode("")
            intent.putExtra(StringDecoder.decode(""), DramaPrefs.getWidgetStyle())
            // These lines first show the values persisted by earlier setWithdrawAmount and
            // setWithdrawRemain runs.
            mRemoteViews.setTextViewText(
                R.id.title,
                StringDecoder.decode("") + DramaPrefs.getNextWithdrawMoney() + StringDecoder.decode("")
            )
            mRemoteViews.setTextViewText(
                R.id.content,
                StringDecoder.decode("") + DramaPrefs.getNotEnoughMoney() + StringDecoder.decode("")
            )
            mRemoteViews.setTextViewText(com.together.qssb.R.id.btn_text, StringDecoder.decode(""))

            // With the default null text, stored values are kept. Otherwise the
            // remaining-condition text and the amount title are recomputed and persisted,
            // overwriting the lines above.
            if (text != null) {
                setWithdrawRemain(mRemoteViews)
                setWithdrawAmount(mRemoteViews)
            }
            PushAutoTrackHelper.hookIntentGetActivity(
                context,
                1,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
            // Request code 1 keeps this PendingIntent separate from the drama layout's code 0.
            // FLAG_UPDATE_CURRENT replaces the extras of an existing match.
            val pendingIntent = PendingIntent.getActivity(
                context,
                1,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
            PushAutoTrackHelper.hookPendingIntentGetActivity(
                pendingIntent,
                context,
                1,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
            mRemoteViews.setOnClickPendingIntent(com.together.qssb.R.id.continue_look_drama, pendingIntent)
            // 3）利用AppWidgetManager更新远程视图
            appWidgetManager.updateAppWidget(appWidgetId, mRemoteViews)
        }
    }

    /**
     * Returns false for a null intent, or when the decoded boolean extra is absent.
     */
    fun isWidgetIntent(intent: Intent?): Boolean {
        return intent?.getBooleanExtra(StringDecoder.decode(""), false) ?: false
    }
}

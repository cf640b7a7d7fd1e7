/*
 * Builds and posts the app's notifications and starts its foreground service. Each notification
 * path creates its channel on Android O and above, fills a NotificationCompat builder (some with a
 * RemoteViews layout chosen by SDK level), and attaches a PendingIntent that opens MainActivity or
 * a caller-given activity. Each notification is posted under a fixed id, so a later post with the
 * same id replaces the earlier one. Text and extras depend on counters and flags read from
 * DramaPrefs. showDramaNotification posts only after Glide delivers the cover bitmap, so its
 * notification appears asynchronously.
 */
package unnamed

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.os.Build
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.bumptech.glide.Glide
import com.relax.audit.R
import com.relax.game.utils.util.DateTimeUtil
import com.relax.game.utils.util.DisplayUtil
import com.xmiles.game.commongamenew.GameApplication
import com.xmiles.game.commongamenew.StringDecoder
import com.xmiles.game.commongamenew.activity.MainActivity
import com.xmiles.game.commongamenew.drama.service.ForegroundService

import kotlin.random.Random

object NotificationHelper {

    /**
     * Type value that showSimpleNotification puts into its MainActivity intent.
     */
    @JvmField
    val defaultType = StringDecoder.decode("")
    @JvmField
    val secondaryType = StringDecoder.decode("")
    /**
     * show() uses this as both the PendingIntent request code and the notification id, so each
     * call replaces the notification and pending intent left by the previous call.
     */
    const val requestCode = 123
    @JvmField
    val showType = StringDecoder.decode("")
    var notifyCount = 0


    /**
     * The daily count in DramaPrefs is incremented before the service start, so it still grows if
     * starting the service throws.
     */
    private fun startForegroundNotice(context: Context, type: String, isShow: Boolean) {
        DramaPrefs.setTodayCount(DramaPrefs.getTodayCount() + 1)
        val serviceIntent = Intent(context, ForegroundService::class.java).apply {
            ForegroundService(type, isShow)
            putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
        }
        // From O on, a service started this way must call startForeground within the system time
        // limit; older versions use a plain start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent)
        } else {
            context.startService(serviceIntent)
        }
    }


    /**
     * Returns a new ARGB_8888 bitmap of the same size and leaves the input unchanged. Pixels
     * outside the rounded rectangle stay transparent. Radius 0 gives a plain copy, and 50f on a
     * 100x100 bitmap gives a circle.
     */
    fun toRoundedBitmap(originalBitmap: Bitmap, radius: Float): Bitmap {
        // 创建一个空的位图 用于绘制圆角图片
        val output = Bitmap.createBitmap(originalBitmap.width, originalBitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        // 设置画笔 使绘制的图片为原始图片的圆角版本
        val paint = Paint()
        // Anti-aliasing smooths the curved edges of the corners.
        paint.isAntiAlias = true
        // The shader paints the source pixels into the shape; CLAMP only matters outside the
        // bitmap bounds, which the rect never reaches.
        paint.shader = BitmapShader(originalBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val rect = RectF(0f, 0f, originalBitmap.width.toFloat(), originalBitmap.height.toFloat())
        // 将圆角矩形图片绘制到画布上
        canvas.drawRoundRect(rect, radius, radius, paint)
        return output
    }

    // 发送通知
    fun showNotification(context: Context, type: String) {
        // Posts under id 1111, the same id showDramaNotification uses, so either call replaces the
        // other's notification. The manager comes from the application context, while the builder
        // and intents use the caller's context.
        val notificationManager: NotificationManagerCompat = NotificationManagerCompat.from(GameApplication.getContext())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName: CharSequence = StringDecoder.decode("")
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channelDescription = StringDecoder.decode("")
            // Creating a channel that already exists only updates its name and description, so
            // repeating this on every call is harmless; importance takes effect only on first
            // creation.
            val notificationChannel = NotificationChannel(StringDecoder.decode(""), channelName, importance).apply {
                description = channelDescription
                enableLights(true) // LED灯闪烁
                setLightColor(Color.RED) // 红色灯光
                enableVibration(false) // 不启用震动
                setVibrationPattern(longArrayOf(0L)) // 设置为无震动
            }
            notificationManager.createNotificationChannel(notificationChannel)
        }
        // Example: current 3 and needed 5 gives false, and the remaining count shown is 5 - 3 = 2;
        // current 5 or more gives true.
        val adCountReached = DramaPrefs.getCurrentAdCount() >= DramaPrefs.getNeedAdCount()
        val channelId = StringDecoder.decode("")
        val mBuilder: NotificationCompat.Builder = NotificationCompat.Builder(context, channelId)
        mBuilder.setSmallIcon(R.mipmap.ic_launcher)
        // The big layout is used from Android P on, and the small one below that.
        val customView = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            RemoteViews(context.packageName, com.together.qssb.R.layout.custom_notification_big)
        } else {
            RemoteViews(context.packageName, com.together.qssb.R.layout.custom_notification_small)
        }
        val contentIntent = Intent(context, MainActivity::class.java)
        contentIntent.putExtra(StringDecoder.decode(""), type)
        // Used only as the top line of the log entry at the end.
        val content: String
        if (adCountReached) {
            contentIntent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
            customView.setTextViewText(com.together.qssb.R.id.notification_content, StringDecoder.decode(""))
            contentIntent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
            content = StringDecoder.decode("")
            mBuilder.setCustomContentView(customView)
        } else {
            // Only reached when current is below needed, so the remaining count embedded in the
            // log text, view text and extra is at least 1.
            content = StringDecoder.decode("") + (DramaPrefs.getNeedAdCount() - DramaPrefs.getCurrentAdCount()) + StringDecoder.decode("")
            contentIntent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
            customView.setTextViewText(
                com.together.qssb.R.id.notification_content,
                StringDecoder.decode("") + (DramaPrefs.getNeedAdCount() - DramaPrefs.getCurrentAdCount()) + StringDecoder.decode("")
            )
            contentIntent.putExtra(
                StringDecoder.decode(""),
                StringDecoder.decode("") + (DramaPrefs.getNeedAdCount() - DramaPrefs.getCurrentAdCount()) + StringDecoder.decode("")
            )
            mBuilder.setCustomContentView(customView)
        }
        // Request code 1 matches showDramaNotification's MainActivity intent, and
        // FLAG_UPDATE_CURRENT replaces the extras of that existing pending intent with these.
        val contentPendingIntent = PendingIntent.getActivity(context, 1, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        mBuilder.setContentIntent(contentPendingIntent)
        mBuilder.priority = NotificationCompat.PRIORITY_HIGH  // 高优先级
        val notification = mBuilder.build()
        notificationManager.notify(1111, notification)
        // The tag depends on whether type equals showType; the time is formatted from the current
        // clock.
        LogReporter.addLog(
            tag = StringDecoder.decode(if (type == showType) "" else ""),
            top = content,
            bottom = DateTimeUtil.formatTime(System.currentTimeMillis(), DateTimeUtil.FormatTimeType.HHmmss_en)
        )
    }


    /**
     * Does nothing while FlagStore.enabled is true. Otherwise it reports the notification-show
     * flag and passes it to the service start. The flag is read from DramaPrefs twice, once for
     * each use.
     */
    fun showServiceNotice(context: Context, type: String) {
        if (FlagStore.enabled) return
        StatsReporter.reportState(StringDecoder.decode(""), DramaPrefs.isNotificationShow().toString())
        startForegroundNotice(context, type, DramaPrefs.isNotificationShow())
    }


    /**
     * Posts a notification that is dismissed on tap, with id 10000, on a channel whose id is the
     * package name plus a suffix. The launch intent carries defaultType, the title and the content
     * as extras.
     */
    fun showSimpleNotification(context: Context, title: String, content: String) {
        val contentIntent = Intent(context, MainActivity::class.java)
        contentIntent.putExtra(StringDecoder.decode(""), defaultType)
        contentIntent.putExtra(StringDecoder.decode(""), title)
        contentIntent.putExtra(StringDecoder.decode(""), content)
        val channelId = context.packageName + StringDecoder.decode("")
        val mBuilder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(content)
            .setAutoCancel(true)
        // Request code 0 keeps this pending intent apart from those with code 1, so posting here
        // does not overwrite their extras.
        val contentPendingIntent = PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        mBuilder.setContentIntent(contentPendingIntent)
        val notification = mBuilder.build()
        //消息管理器
        val notificationManager = NotificationManagerCompat.from(context)
        // The channel is created after building but before notify. That is enough on O and above,
        // because the channel is only needed when the notification is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName: CharSequence = StringDecoder.decode("")
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channelDescription = StringDecoder.decode("")
            val notificationChannel = NotificationChannel(channelId, channelName, importance).apply {
                description = channelDescription
            }
            notificationManager.createNotificationChannel(notificationChannel)
        }
        notificationManager.notify(10000, notification)

        StatsReporter.reportEvent(StringDecoder.decode(""), StringDecoder.decode(""))
        // Title and content are joined with a plus sign into the log's top line.
        LogReporter.addLog(StringDecoder.decode(""), "$title+$content", DateTimeUtil.formatTime(System.currentTimeMillis(), DateTimeUtil.FormatTimeType.HHmmss_en))
    }

    /**
     * Posts a notification with the bitmap as its large icon; tapping it starts the intent's activity.
     */
    fun show(context: Context, channelId: String, title: String, icon: Bitmap, intent: Intent, content: String) {
        val mBuilder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setLargeIcon(icon)
            .setContentTitle(title)
            .setContentText(content)
            .setAutoCancel(true)
        val contentPendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        mBuilder.setContentIntent(contentPendingIntent)
        val notificationManager = NotificationManagerCompat.from(context)
        // The channel name is the title, so a repeat call with an existing channelId renames that
        // channel to the latest title.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_DEFAULT))
        }
        notificationManager.notify(requestCode, mBuilder.build())
    }

    /**
     * Reads the most recent drama from DramaPrefs and loads its cover through Glide at 38x55 dp.
     * Only in onResourceReady does it build and post notification 1111. Only onResourceReady is
     * overridden, so a failed load posts nothing.
     */
    fun showDramaNotification(context: Context, type: String) {
        val bean = DramaPrefs.getDramaRecently()
        val notificationManager: NotificationManagerCompat = NotificationManagerCompat.from(GameApplication.getContext())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName: CharSequence = StringDecoder.decode("")
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channelDescription = StringDecoder.decode("")
            val notificationChannel = NotificationChannel(StringDecoder.decode(""), channelName, importance).apply {
                description = channelDescription
                enableLights(true) // LED灯闪烁
                setLightColor(Color.RED) // 红色灯光
                enableVibration(false) // 不启用震动
                setVibrationPattern(longArrayOf(0L)) // 设置为无震动
            }
            notificationManager.createNotificationChannel(notificationChannel)
        }
        // The same P-based split between big and small layouts as in showNotification.
        val customView = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            RemoteViews(context.packageName, com.together.qssb.R.layout.custom_notification_recently_big)
        } else {
            RemoteViews(context.packageName, com.together.qssb.R.layout.custom_notification_recently_small)
        }
        // 加载封面后再发出通知
        Glide.with(context)
            .asBitmap()
            .override(DisplayUtil.dp2px(context, 38), DisplayUtil.dp2px(context, 55))
            .load(bean.coverImage)
            .into(object : com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
                    val mBuilder: NotificationCompat.Builder = NotificationCompat.Builder(context, StringDecoder.decode(""))
                    mBuilder.setSmallIcon(R.mipmap.ic_launcher)
                    val contentIntent = Intent(context, MainActivity::class.java)
                    contentIntent.putExtra(StringDecoder.decode(""), type)
                    // When the flag is set, the view shows the episode index and one tag image.
                    // Otherwise it shows a random number and another tag image. Both branches set
                    // the title, cover and text, and put the title extra.
                    if (DramaPrefs.isShowNotification()) {
                        customView.setTextViewText(com.kwad.sdk.R.id.content, StringDecoder.decode("") + bean.index + "")
                        customView.setTextViewText(com.kwad.sdk.R.id.title, bean.title)
                        customView.setTextViewText(com.kwad.sdk.R.id.text, StringDecoder.decode(""))
                        customView.setImageViewBitmap(com.together.qssb.R.id.img, resource)
                        customView.setImageViewResource(com.together.qssb.R.id.right_img, com.together.qssb.R.mipmap.tag_recently_jcjx)
                        contentIntent.putExtra(StringDecoder.decode(""), bean.title)
                        mBuilder.setCustomContentView(customView)
                    } else {
                        customView.setTextViewText(com.kwad.sdk.R.id.title, bean.title)
                        // nextInt's upper bound is exclusive, so the value lies in 40000..70000
                        // inclusive. Seeding from the clock makes two calls in the same
                        // millisecond produce the same number.
                        val randomNumber = Random(System.currentTimeMillis()).nextInt(40000, 70001)
                        customView.setTextViewText(com.kwad.sdk.R.id.content, "" + randomNumber + StringDecoder.decode(""))
                        customView.setImageViewBitmap(com.together.qssb.R.id.img, resource)
                        customView.setTextViewText(com.kwad.sdk.R.id.text, StringDecoder.decode(""))
                        customView.setImageViewResource(com.together.qssb.R.id.right_img, com.together.qssb.R.mipmap.tag_recently_rmtj)
                        contentIntent.putExtra(StringDecoder.decode(""), bean.title)
                        mBuilder.setCustomContentView(customView)
                    }
                    // The whole bean goes in as an extra, so its type must be Serializable or
                    // Parcelable for this putExtra overload to compile.
                    contentIntent.putExtra(StringDecoder.decode(""), bean)
                    contentIntent.apply {
                        // Together these flags clear any existing task, so MainActivity starts as
                        // the root of a fresh task when the notification is tapped.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    }
                    // Shares request code 1 with showNotification, so whichever posts last decides
                    // the extras both pending intents deliver.
                    val contentPendingIntent = PendingIntent.getActivity(context, 1, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                    mBuilder.setContentIntent(contentPendingIntent)
                    mBuilder.priority = NotificationCompat.PRIORITY_HIGH  // 高优先级
                    val notification = mBuilder.build()
                    notificationManager.notify(1111, notification)
                    // A null title is logged as an empty string; the tag depends on comparing type
                    // with a decoded value.
                    LogReporter.addLog(
                        tag = StringDecoder.decode(if (type == StringDecoder.decode("")) "" else ""),
                        top = bean.title ?: "",
                        bottom = DateTimeUtil.formatTime(System.currentTimeMillis(), DateTimeUtil.FormatTimeType.HHmmss_en)
                    )
                }
            })
    }

}

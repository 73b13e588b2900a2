/*
 * Groups app-wide helpers for APK download and install, clipboard copy, version text, opening the
 * store page and MD5 hashing. downloadApk enqueues a DownloadManager request and registers a
 * CompleteReceiver for that download id. When the matching completion broadcast arrives, the
 * receiver unregisters itself and calls installApk. getVersion keeps its first non-blank result in
 * mVersion.
 */
package com.velvono.chat

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import com.velvono.MandiApp
import com.velvono.data.GlobeSetting
import com.velvono.data.Res
import com.velvono.magnet.link.R
import java.io.File
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import org.jetbrains.anko.toast

object DownloadUtil {
    /**
     * A new receiver is registered for each download and stays registered until the broadcast for
     * its own id arrives.
     */
    private fun registerCompletionReceiver(context: Context, downloadId: Long, file: File) {
        context.registerReceiver(CompleteReceiver(downloadId, context, file), IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"))
    }

    private fun getChannelSuffix() : String {
        return try {
            val app = MandiApp.appContext
            val info = app.packageManager?.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
            //友盟渠道配置文件
            ".${info?.metaData?.getString("UMENG_CHANNEL") ?: "none"}"
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        }
    }

    fun installApk(ctx: Context, file: File) {
        with(Intent("android.intent.action.VIEW")) {
            // NEW_TASK is required because ctx may be a non-Activity context, such as the one
            // CompleteReceiver holds.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
            ctx.startActivity(this)
        }
    }

    fun downloadApk(ctx: Context, url: String, title: String, description: String) {
        val apkUri = Uri.parse(url)
        val request = DownloadManager.Request(apkUri)
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

        request.setTitle(title)
        request.setDescription(description)

        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        if (!dir.exists() || !dir.isDirectory) {
            dir.mkdirs()
        }
        // The file is named from the title, so downloads with the same title share one path; any
        // file already there is deleted first.
        val apkFile = File(dir, "$title.apk")
        if (apkFile.exists()) {
            apkFile.delete()
        }
        request.setDestinationUri(Uri.fromFile(apkFile))

        (ctx.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager?)?.let { dm ->
            dm.enqueue(request).also { downloadId ->
                registerCompletionReceiver(ctx, downloadId, apkFile)
            }
        }
    }

    /**
     * The toast shows the copied value followed by the localized copy-success hint.
     */
    fun copyToClipboard(value: String) {
        with(GlobeSetting.CONTEXT?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager) {
            val cd = ClipData.newPlainText("text", value)
            setPrimaryClip(cd)
            GlobeSetting.CONTEXT?.apply {
                toast("$value ${Res.str(R.string.hint_copy_succeed)}")
            }
        }
    }


    //version
    private var mVersion: String = ""
    /**
     * The version is built once, e.g. versionName "1.2" and channel "abc" give "1.2.abc"; it is
     * rebuilt only while the cached value is blank.
     */
    fun getVersion(): String {
        return if (mVersion.isNotBlank()) {
            mVersion
        } else {
            val app = MandiApp.appContext
            mVersion = "${app.packageManager.getPackageInfo(app.packageName, 0).versionName}${getChannelSuffix()}"
            return mVersion
        }
    }

    fun openMarket() {
        val context = MandiApp.appContext
        // If no app handles the market: URI, startActivity throws and the catch shows a hint toast
        // instead.
        try {
            val marketUri = Uri.parse("market://details?id=${context.packageName}")
            Intent(Intent.ACTION_VIEW, marketUri)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .apply {
                        context.startActivity(this)
                    }
        } catch (e: Exception) {
            context.toast(Res.str(R.string.hint_no_market))
        }
    }

    class CompleteReceiver(
            private val downloadId: Long,
            private val ctx: Context,
            private val apkFile: File
        ) : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val completeId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            try {
                // Broadcasts for other downloads are ignored; unregistering uses ctx because that
                // is the context the receiver was registered on.
                if (completeId == downloadId) {
                    ctx.unregisterReceiver(this)
                    DownloadUtil.installApk(ctx, apkFile)
                }
            } catch (e: Exception) {
            }
        }

    }

    /**
     * Hex-encodes the MD5 digest of sourceStr's UTF-8 bytes in lowercase; getShortHash returns
     * characters 8 to 23 of the 32-character result, or null if MD5 is unavailable.
     */
    class Md5 (sourceStr: String) {
        private var fullHash: String? = null
            private set

        private var shortHash: String? = null
            private set

        fun getShortHash(): String? {
            return shortHash
        }

        init {
            try {
                val md = MessageDigest.getInstance("MD5")
                val bytes = sourceStr.toByteArray()
                with(md) {
                    update(bytes)
                    val hash = digest()
                    val hex = StringBuffer("")
                    var b: Int
                    for (i in hash.indices) {
                        b = hash[i].toInt()
                        // Signed bytes are moved into 0..255 and padded to two digits, e.g. byte
                        // -1 becomes 255 and "ff", and byte 5 becomes "05".
                        if (b < 0) {
                            b += 256
                        }
                        if (b < 16) {
                            hex.append("0")
                        }
                        hex.append(Integer.toHexString(b))
                    }
                    fullHash = hex.toString()
                    shortHash = fullHash?.substring(8, 24)
                }
            }catch (e: NoSuchAlgorithmException) {
                println(e)
            }
        }
    }
}

/*
 * Keeps the local commenting identity and signs it in to the Cyan SDK. initUserInfo must run
 * first: it loads the cached UserInfo from BOOK_LOGIN, or builds one from the device ID, a
 * hash-based name and a random avatar, and saves it. afterLogin then either reuses the SDK's token
 * or calls doLogin, which sends the identity through setAccountInfo and saves it again on success.
 * The comment helpers compare a CommentInfo's isv_id with the cached one to find the user's own
 * comments, and the codec helpers add or strip a prefix around StringCodec's Base64 calls.
 */
package com.velvono.data.changyan

import android.provider.Settings
import android.util.Base64
import com.common.util.Logger
import com.velvono.chat.DownloadUtil
import com.velvono.chat.JsonHelper
import com.velvono.chat.AdLogHolder
import com.velvono.chat.StringCodec
import com.velvono.data.GlobeSetting
import com.velvono.data.info.CommentInfo
import com.velvono.data.info.UserInfo
import com.sohu.cyan.android.sdk.api.CallBack
import com.sohu.cyan.android.sdk.api.CyanSdk
import com.sohu.cyan.android.sdk.entity.AccountInfo
import com.sohu.cyan.android.sdk.exception.CyanException
import com.sohu.cyan.android.sdk.util.UnicodeUtil
import java.util.Random
import java.util.UUID
import java.util.regex.Pattern

object LoginAPI {
    private val NO_NAME_PRE = "+_+"
    /**
     * Built by passing the marker through decodeContent, so it must be declared after NO_NAME_PRE;
     * "+_+" holds no [emoji:...] tag, so it is equal to NO_NAME_PRE, and needRename searches names
     * for it.
     */
    private val NO_NAME_PRE_DECODE = decodeContent(NO_NAME_PRE)

    /**
     * The stored name is kept as given, so any [emoji:hex] tags in it are turned back into
     * characters here.
     */
    fun getUserName(): String {
        return decodeContent(USER_INFO.name)
    }

    fun getUserAvatar(): String {
        return USER_INFO.img
    }

    var FlagImg = "iMgS_"

    var FlagJson = "jSoN_"

    /**
     * Only strings that start with FlagImg are stripped and passed to decompressBase64 with the
     * URL-safe flag; any other input comes back unchanged, so both stored forms can be read.
     */
    fun decodeUrls(encoded: String): String {
        var encoded = encoded
        if (encoded.startsWith(FlagImg)) {
            encoded = encoded.substring(FlagImg.length)
            return StringCodec.instance.decompressBase64(encoded, Base64.URL_SAFE)
        }
        return encoded
    }

    /**
     * Same prefix rule as decodeUrls, but keyed on FlagJson, so a value encoded by encodeUrls is
     * not decoded here.
     */
    fun decodeJson(encoded: String): String {
        var encoded = encoded
        if (encoded.startsWith(FlagJson)) {
            encoded = encoded.substring(FlagJson.length)
            return StringCodec.instance.decompressBase64(encoded, Base64.URL_SAFE)
        }
        return encoded
    }

    /**
     * The prefix is how decodeUrls recognises an encoded value, so FlagImg must have the same
     * value when a string is encoded and when it is decoded.
     */
    fun encodeUrls(urls: String): String {
        return FlagImg + StringCodec.instance.compressBase64(urls, Base64.URL_SAFE)
    }

    fun encodeJson(json: String): String {
        return FlagJson + StringCodec.instance.compressBase64(json, Base64.URL_SAFE)
    }

    private fun logUserInfo(text: String, userinfo: UserInfo) {
        Logger.log("$text name=${userinfo.name} img=${userinfo.img} isv=${userinfo.isv_id} end", AdLogHolder.instance.cyTag)
    }

    /**
     * Shared mutable identity: every getter and comparison reads it, initUserInfo replaces it, and
     * updateUserInfo edits it in place.
     */
    private var USER_INFO: UserInfo = UserInfo()
    /**
     * The same device ID always gives the same hash prefix; the trailing NO_NAME_PRE marker is
     * what needRename later detects.
     */
    private fun randomName(isv: String): String {
        return DownloadUtil.Md5(isv).getShortHash() + " " + NO_NAME_PRE
    }

    private fun randomAvatar(): String {
        val config = GlobeSetting.CONFIG_APP.value()

        val array = JsonHelper.instance.getArraySafe(config, "avatars")
        // A missing or empty avatars array gives an empty image URL rather than an error.
        if (array == null || array.size == 0) {
            return ""
        }
        val index = Random().nextInt(array.size)
        return array.getString(index)
    }

    fun initUserInfo() {
        USER_INFO = try {
            GlobeSetting.BOOK_LOGIN.read<UserInfo>("userinfo", UserInfo())
        } catch (e: Exception) {
            Logger.log("read userinfo error" + e.message)
            UserInfo()
        }
        // A non-empty isv_id means an identity was already created and saved, so the cached name
        // and avatar are kept.
        if (!USER_INFO.isv_id.isNullOrEmpty()) {
            logUserInfo("get user info from cache ", USER_INFO)
            return
        }

        var isv = Settings.Secure.getString(CySdk.ACTIVITY.contentResolver, Settings.Secure.ANDROID_ID);
        // When ANDROID_ID is missing, a random UUID is used instead; updateUserInfo saves it, so
        // later launches read it back from the cache.
        if (isv.isNullOrEmpty()) {
            isv = UUID.randomUUID().toString()
        }
        Logger.log("create random user info!!!!!")
        updateUserInfo(randomName(isv), randomAvatar(), isv)
    }

    fun updateUserInfo(name: String, img: String, isv: String) {
        val loginBook = GlobeSetting.BOOK_LOGIN
        // Changes the current object in place and writes it under the same userinfo key that
        // initUserInfo reads.
        USER_INFO.apply {
            this.name = name
            this.img = img
            this.isv_id = isv
        }
        logUserInfo("updateUserInfo ", USER_INFO)
        loginBook.write<UserInfo>("userinfo", USER_INFO)
    }


    fun getUserIsvId(): String {
        return USER_INFO.isv_id
    }

    fun afterLogin(onSocialCallBack: OnSocialCallBack) {
        // Throws if the SDK instance is null, so CySdk must be set up before this is called.
        val cy = CySdk.INSTANCE.getCyanSdk()!!
        // An existing access token skips setAccountInfo, and the caller's success callback runs at
        // once, on this thread.
        if (cy.accessToken != null) {
            Logger.log("has token ! no need to login ${USER_INFO.name} ${USER_INFO.isv_id}", AdLogHolder.instance.cyTag)
            onSocialCallBack.OnSucceed()
        } else {
            doLogin(USER_INFO.name, USER_INFO.img, USER_INFO.isv_id, object : OnSocialCallBack() {
                override fun OnFail(msg: String) {
                    onSocialCallBack.OnFail(msg)
                }

                override fun OnSucceed() {
                    onSocialCallBack.OnSucceed()
                }

            })
        }
    }


    fun encodeContent(content: String): String {
        return UnicodeUtil.maskEmoji(content)
    }

    fun decodeContent(content: String): String {
        return unmaskEmoji(content)
    }

    fun doLogin(name: String, img: String, isv_id: String, onSocialCallBack: OnSocialCallBack) {
        val cy = CySdk.INSTANCE.getCyanSdk()!!
        // The nickname sent to the SDK is emoji-masked, while the local copy saved on success
        // keeps the name as given.
        val account = AccountInfo().apply {
            isv_refer_id = isv_id
            nickname = encodeContent(name)
            img_url = img
        }

        cy.setAccountInfo(account, object : CallBack {
            override fun success() {
                Logger.log("doLogin succeed name=$name isv=$isv_id img=$img", AdLogHolder.instance.cyTag)

                val accountInfo = CySdk.INSTANCE.getCyanSdk()!!.accountInfo
                Logger.log("nickname=${accountInfo.nickname} img=${accountInfo.img_url} isv=${accountInfo.isv_refer_id} userid=${accountInfo.user_id}", AdLogHolder.instance.cyTag)
                // USER_INFO is updated before the callback runs, so it sees the new values.
                updateUserInfo(name, img, isv_id)
                onSocialCallBack.OnSucceed()
            }

            override fun error(e: CyanException?) {

                Logger.log("doLogin fail $name $isv_id $img ${e?.error_msg}", AdLogHolder.instance.cyTag);
                Logger.error("${e?.error_msg} + ${e?.toString()}", AdLogHolder.instance.cyTag);
                // A null exception or a null message reaches the caller as an empty string.
                onSocialCallBack.OnFail(e?.error_msg ?: "")
            }
        },)
    }

    /**
     * True only for the current user's own comments whose name still carries the generated-name
     * marker.
     */
    fun needRename(info: CommentInfo): Boolean {
        val isv = info.isv_id
        val userIsv = USER_INFO.isv_id

        return if (isv == userIsv) {
            info.name.contains(NO_NAME_PRE_DECODE)
        } else {
            false
        }
    }

    /**
     * Overwrites name and cover on the passed object itself when it is the current user's comment,
     * so those rows show the local identity; other comments are returned untouched.
     */
    fun formatUserInfo(info: CommentInfo): CommentInfo {
        info.apply {
            val isv = (info.isv_id)
            val userIsv = USER_INFO.isv_id
            if (isv == userIsv) {
                info.name = getUserName()
                info.cover = USER_INFO.img
            }
        }
        return info
    }


    fun unmaskEmoji(input: String): String {//根据匹配的结果，替换
        val buffer = StringBuffer()
        val matcher = Pattern.compile("\\[emoji:[0-9a-fA-F]{4,8}\\]").matcher(input)//匹配以[emoji开头，中间是4到8位十六进制字符，结尾为]的字符串
        while (matcher.find()) {
            val group = matcher.group()
            // Drops the "[emoji:" prefix and the closing bracket, leaving only the hex digits.
            var emojiString = group.substring("[emoji:".length, group.length - 1)
            when (emojiString!!.length) {
                // "263a" becomes 0x263a, a single char. Tags with other characters are not
                // matched and stay as they are.
                4 -> emojiString = Integer.decode("0x" + emojiString).toChar().toString() + ""
                8 -> {
                    // Eight-digit codes go through CyanSdk.convertString2Unicode instead of a
                    // single toChar.
                    emojiString = CyanSdk.convertString2Unicode(emojiString)
                }
            }
            // Copies the text before this match into the buffer, then the converted value;
            // appendTail adds whatever follows the last match, so input with no tags comes back
            // unchanged.
            matcher.appendReplacement(buffer, emojiString)
        }
        matcher.appendTail(buffer)
        return buffer.toString()
    }
}

/*
 * Wraps the Cyan comment SDK for the app's comment features: resolving topic ids, loading topics,
 * comment pages, counts and replies, and posting text, images, JSON and praise. Many calls first
 * resolve a topic id through getTopicID, which reads a per-key LongCache and asks the SDK through
 * loadTopic only when the cached value is 0. An id of 0 handed back means failure. Posting,
 * uploading, praise and the per-user lists also pass through LoginAPI.afterLogin before their SDK
 * call. Results come back by filling fields of the OnSocialCallBack passed in (mComments, mTopic,
 * mUploadUrls, the counts) and then calling its OnSucceed, or OnFail with a message.
 */
package com.velvono.data.changyan

import com.common.util.Logger
import com.velvono.magnet.link.R
import com.velvono.chat.LongCache
import com.velvono.chat.AdLogHolder
import com.velvono.data.GlobeSetting
import com.velvono.data.Res
import com.velvono.data.info.CommentInfo
import com.velvono.data.info.base.IRole
import com.sohu.cyan.android.sdk.api.CyanSdk
import com.sohu.cyan.android.sdk.entity.Comment
import com.sohu.cyan.android.sdk.exception.CyanException
import com.sohu.cyan.android.sdk.http.CyanRequestListener
import com.sohu.cyan.android.sdk.http.response.AttachementResp
import com.sohu.cyan.android.sdk.http.response.CommentActionResp
import com.sohu.cyan.android.sdk.http.response.CommentReplyResp
import com.sohu.cyan.android.sdk.http.response.SubmitResp
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp
import com.sohu.cyan.android.sdk.http.response.TopicsCountResp
import com.sohu.cyan.android.sdk.http.response.UserCommentResp
import com.sohu.cyan.android.sdk.http.response.UserReplyResp
import java.io.File

object CommentAPI {

    /**
     * Page size used by loadTopic's default, topic comment pages, the user's sent and received
     * lists and reply pages.
     */
    val PARM_PAGE_SIZE: Int = 18
    /**
     * Depth, sub size and style are passed unchanged to loadTopic and getTopicComments; style also
     * goes to commentReplies.
     */
    val PARM_DEPTH: Int = 5
    val PARM_STYLE: String = "indent"
    val PARM_SUB_SIZE: Int = 5
    /**
     * Default count of hot comments that loadTopic requests.
     */
    val PARM_HOT_SIZE: Int = 5


    /**
     * No-op callback used as the default for postCommentWithLocalImg and postPraise, so their
     * results are dropped when no callback is given. It is one shared instance held in a var, and
     * default arguments read it at each call, so reassigning it changes that default for every
     * later call.
     */
    var EmptyCallBack = object : OnSocialCallBack() {
        override fun OnFail(msg: String) {
        }

        override fun OnSucceed() {
        }
    }

    /**
     * Works in two phases: loadTopicIds first fills comment_id on every info, then one batch
     * getCommentCount request asks for the counts of all those ids at once.
     */
    fun loadTopics(topicInfos: ArrayList<CommentInfo>, callback: OnSocialCallBack) {
        loadTopicIds(topicInfos, object : OnSocialCallBack() {
            override fun OnFail(msg: String) {
            }

            override fun OnSucceed() {
                val ids = arrayListOf<Long>()
                for (info in topicInfos) {
                    info.type = IRole.TYPE.TOPIC
                    ids.add(info.comment_id)
                }

                // The counts request runs only after loadTopicIds signals success, so each info's
                // id has been written by then, as 0 for a topic whose load failed.
                CySdk.INSTANCE.getCyanSdk()!!.getCommentCount(
                    null,
                    null,
                    ids,
                    object : CyanRequestListener<TopicsCountResp> {
                        override fun onRequestFailed(e: CyanException?) {
                            callback.OnFail(e?.error_msg ?: "")
                        }

                        override fun onRequestSucceeded(resp: TopicsCountResp?) {
                            for (info in topicInfos) {
                                // The result map is keyed by the id as a string. An info whose id
                                // has no entry is skipped and so is not added to
                                // callback.mComments: 3 topics with counts for 2 give 2 entries.
                                var counts = resp?.result?.get(info.comment_id.toString())
                                if (counts == null) continue
                                // replyCount takes the total sum and praiseCount takes the likes,
                                // both stored as strings.
                                info.replyCount = counts.sum.toString()
                                info.praiseCount = counts.likes.toString()
                                Logger.log(
                                    "sid=" + counts.sid + " sum=" + counts.sum + " comments=" + counts.comments
                                            + " shares=" + counts.shares + " likes=" + counts.likes + " parts=" + counts.parts
                                )
                                callback.mComments.add(info)
                            }
                            // OnSucceed is called once after the loop, even when no info had
                            // counts and mComments got nothing.
                            callback.OnSucceed()
                        }
                    })
            }
        })


    }

    /**
     * Starts one getTopicID per info, all at once, and each result writes its own info.comment_id.
     * index is a single counter shared by all the callbacks, so it counts arrivals, not list
     * positions: with 3 infos, success fires on the third callback to arrive, whichever info it
     * belongs to. An empty list starts no request and never calls the callback.
     */
    fun loadTopicIds(topicInfos: ArrayList<CommentInfo>, callback: OnSocialCallBack) {
        var index = 0
        for (info in topicInfos) {
            info.type = IRole.TYPE.TOPIC
            // A cached id answers synchronously inside getTopicID, so if every id is cached,
            // OnSucceed runs before this loop returns. The error string is not used here, and a
            // failed load leaves comment_id at 0.
            getTopicID(info.topicKey, info.topicTitle, "") { id, error ->
                info.comment_id = id
                // succeed once the last topic id has arrived
                if (index == topicInfos.size - 1) {
                    callback.OnSucceed()
                }
                index++
            }
        }
    }

    /**
     * Removes every occurrence of gameID + "online" anywhere in the key, not only at its end.
     */
    fun unformatKey(key: String): String {
        return key.replace(GlobeSetting.gameID + "online", "")
    }


    /**
     * Stripping first makes formatting idempotent. If gameID were "7", "abc" becomes "abc7online",
     * and formatting "abc7online" again gives the same string rather than a doubled suffix.
     */
    fun formatKey(key: String): String {
        return unformatKey(key) + GlobeSetting.gameID + "online"
    }


    /**
     * Resolves a topic key to its Cyan topic id and hands it to done as (id, error). The cache is
     * keyed by the raw key as "topic_$key", while loadTopic sends the formatted key to the SDK. On
     * failure done receives 0 plus a message, and callers treat 0 as failure.
     */
    fun getTopicID(key: String, title: String, url: String, done: ((Long, String) -> Unit)) {
        var id = LongCache("topic_$key", GlobeSetting.BOOK_DELETE_ABLE).read(0L)
        // 0 is the read default, meaning no id has been stored for this key yet.
        if (id != 0L) {
            Logger.info(
                "has topic id ! no need to reload $key $id", AdLogHolder.instance.cyTag
            )
            done(id, "")
            return
        }
        //没有则加载
        loadTopic(key, title, url, object : OnSocialCallBack() {
            override fun OnFail(msg: String) {
                Logger.warn("loadTopic fail $msg", AdLogHolder.instance.cyTag)
                done(0, msg)
            }

            override fun OnSucceed() {
                Logger.info(
                    "loadTopic succeed ${mTopic.id}  title=$title url=$url",
                    AdLogHolder.instance.cyTag
                )
                // When the response had no topic_id, mTopic.id is 0 here, which done's callers
                // treat as failure, and the cache then still reads as empty for this key.
                done(mTopic.id, "")
                //保存论坛的id
                LongCache("topic_$key", GlobeSetting.BOOK_DELETE_ABLE).write(mTopic.id)
            }
        })
    }


    /**
     * Loads a topic by its formatted key and fills the given callback. mTopic.id comes from
     * topic_id (0 when missing), the hot comments go into mHotComments and the first page into
     * mComments, each wrapped by CommentInfo.init. OnSucceed comes after all three are set, and
     * failures arrive through RequestListener as one formatted message.
     */
    fun loadTopic(
        key: String,
        title: String,
        url: String,
        callback: OnSocialCallBack,
        hotSize: Int = PARM_HOT_SIZE,
        pageSize: Int = PARM_PAGE_SIZE
    ) {
        CySdk.INSTANCE.getCyanSdk()!!.loadTopic(
            formatKey(key),
            url,
            title,
            "",
            pageSize,
            hotSize,
            PARM_STYLE,
            "",
            PARM_DEPTH,
            PARM_SUB_SIZE,
            object : RequestListener<TopicLoadResp>() {
                override fun onFail(msg: String) {
                    callback.OnFail(msg)
                }

                override fun onRequestSucceeded(resp: TopicLoadResp?) {
                    Logger.info("loadTopic key=$key title=$title url=$url", AdLogHolder.instance.cyTag)
                    // A null response still reaches OnSucceed, with id 0 and both lists unchanged.
                    callback.mTopic.id = resp?.topic_id ?: 0
                    for (comment in resp?.hots ?: arrayListOf<Comment>()) {
                        callback.mHotComments.add(CommentInfo().init(comment))
                    }
                    for (comment in resp?.comments ?: arrayListOf<Comment>()) {
                        callback.mComments.add(CommentInfo().init(comment))
                    }
                    callback.OnSucceed()
                }
            })
    }


    /**
     * Joins urls with "@" between entries, so ["a","b","c"] gives "a@b@c", then encodes the whole
     * string with LoginAPI.encodeUrls. An empty list makes the range 0..-1 empty, so "" is
     * encoded.
     */
    fun formatAttachUrls(urls: ArrayList<String>): String {
        var result = ""
        for (i in 0..urls.size - 1) {
            result += (if (i == 0) "" else "@") + urls[i]
        }
        return LoginAPI.encodeUrls(result)
    }


    /**
     * Posts a text comment, as a reply when replyId is set, with already uploaded attachment urls.
     * It runs only after LoginAPI.afterLogin succeeds, and a login failure is passed to
     * callback.OnFail.
     */
    fun postComment(
        topicId: Long,
        replyId: Long,
        value: String,
        urls: ArrayList<String>,
        callback: OnSocialCallBack
    ) {
        LoginAPI.afterLogin(object : OnSocialCallBack() {
            override fun OnFail(msg: String) {
                callback.OnFail(msg)
            }

            override fun OnSucceed() {
                // The limit is checked on the raw text before encoding: 400 characters or more are
                // rejected with the localized limit message, and nothing is sent.
                if (value.length >= 400) {
                    callback.OnFail(Res.str(R.string.hint_text_limit))
                    return
                }
                Logger.info(
                    "postComment " + topicId + " replyid" + replyId + " " + value + " " + formatAttachUrls(
                        urls
                    ), AdLogHolder.instance.cyTag
                )
                // Content goes through LoginAPI.encodeContent and attachments through
                // formatAttachUrls, which runs a second time here after the log line above.
                CySdk.INSTANCE.getCyanSdk()!!.submitComment(
                    topicId,
                    LoginAPI.encodeContent(value),
                    replyId /* replyId */,
                    formatAttachUrls(urls) /* attachments */,
                    42,
                    0f,
                    "metadata" /* metadata */,
                    object : RequestListener<SubmitResp>() {
                        override fun onFail(msg: String) {
                            Logger.info("postComment fail $topicId $msg", AdLogHolder.instance.cyTag)
                            callback.OnFail(msg)
                        }

                        override fun onRequestSucceeded(resp: SubmitResp?) {
                            Logger.info("postComment succeed $topicId $value", AdLogHolder.instance.cyTag)
                            callback.OnSucceed()
                        }
                    })
            }

        })
    }

    /**
     * Uploads one file after login and relays the SDK result to listener unchanged. A login
     * failure is turned into a CyanException that carries only the message, so listeners see both
     * kinds of failure the same way.
     */
    fun uploadPic(filePath: String, listener: CyanRequestListener<AttachementResp>) {
        LoginAPI.afterLogin(object : OnSocialCallBack() {
            override fun OnFail(msg: String) {
                val ex = CyanException()
                ex.error_msg = msg
                listener.onRequestFailed(ex)
            }

            override fun OnSucceed() {
                // A CyanException thrown while starting the upload is reported through
                // onRequestFailed rather than passed up to the caller.
                try {
                    val file = File(filePath)
                    CySdk.INSTANCE.getCyanSdk()!!.attachUpload(
                        file,
                        object : CyanRequestListener<AttachementResp> {
                            override fun onRequestFailed(e: CyanException) {
                                listener.onRequestFailed(e)
                            }

                            override fun onRequestSucceeded(attachementResp: AttachementResp) {
                                listener.onRequestSucceeded(attachementResp)
                            }
                        })

                } catch (e: CyanException) {
                    listener.onRequestFailed(e)
                }
            }
        })

    }

    /**
     * Uploads files one at a time by recursion. Each step removes the first path from filePaths,
     * so the caller's list empties as it goes, and the next step starts only after the previous
     * one succeeds. uploadUrls collects the results in order across steps: with 3 paths, progress
     * sees 1, 2, 3, then the call with an empty list stores the urls in mUploadUrls and calls
     * OnSucceed. The first failure ends the chain with OnFail, and the remaining paths stay in
     * filePaths.
     */
    fun uploadPics(
        filePaths: ArrayList<String>,
        onSocialCallBack: OnSocialCallBack,
        uploadUrls: ArrayList<String> = arrayListOf(),
        progress: ((Int) -> Unit) = {}
    ) {
        // Base case of the recursion. An empty input reaches it at once and succeeds with an empty
        // url list.
        if (filePaths.size == 0) {
            onSocialCallBack.mUploadUrls = uploadUrls
            onSocialCallBack.OnSucceed()
            return
        }
        var filePath = ""
        if (filePaths.size > 0) {
            filePath = filePaths[0]
            filePaths.removeAt(0)
        }

        Logger.info("upload path$filePath", AdLogHolder.instance.cyTag)

        uploadPic(filePath, object : CyanRequestListener<AttachementResp> {
            override fun onRequestFailed(e: CyanException?) {
                onSocialCallBack.OnFail(e?.error_msg ?: "")
            }

            override fun onRequestSucceeded(attachementResp: AttachementResp?) {
                if (attachementResp != null) {
                    uploadUrls.add(attachementResp.url)
                    Logger.info("upload path succeed $filePath ${attachementResp.url}", AdLogHolder.instance.cyTag)
                    // Progress reports how many files have been uploaded so far, not a percentage.
                    progress.invoke(uploadUrls.size)
                    uploadPics(filePaths, onSocialCallBack, uploadUrls, progress)
                }
            }
        })
    }


    /**
     * Runs the full post flow: progress(0), upload the local images, resolve the topic id, then
     * postComment with the uploaded urls. Each stage starts only after the previous one succeeds,
     * and any failure goes to callback.OnFail. urls here are local file paths, and uploadPics
     * consumes the list.
     */
    fun postCommentWithLocalImg(
        topicKey: String, topicTitle: String,
        topicUrl: String,
        replyId: Long,
        value: String, urls: ArrayList<String> = arrayListOf(),
        callback: OnSocialCallBack = EmptyCallBack,
        progress: ((Int) -> Unit) = {}
    ) {
        progress.invoke(0)
        uploadPics(urls, object : OnSocialCallBack() {
            override fun OnFail(msg: String) {
                callback.OnFail(msg)
            }

            override fun OnSucceed() {
                getTopicID(topicKey, topicTitle, topicUrl) { code, msg ->
                    if (code == 0L) {
                        callback.OnFail(msg)
                    } else {
                        // mUploadUrls belongs to this anonymous callback; uploadPics fills it just
                        // before calling OnSucceed.
                        postComment(code, replyId, value, mUploadUrls, callback)
                    }
                }

            }
        }, progress = progress)
    }

    /**
     * Stores a JSON payload as a comment: content is the comment text, and the encoded JSON is
     * split across the attachments and metadata fields of submitComment.
     */
    fun postJsonData(
        topicKey: String, topicTitle: String,
        topicUrl: String, content: String,
        json: String,
        callback: OnSocialCallBack
    ) {

        getTopicID(topicKey, topicTitle, topicUrl) { code, msg ->
            if (code == 0L) {
                callback.OnFail(msg)
            } else {
                // The topic id is resolved before login here, while postPraise logs in first.
                LoginAPI.afterLogin(object : OnSocialCallBack() {
                    override fun OnFail(msg: String) {
                        callback.OnFail(msg)
                    }

                    override fun OnSucceed() {
                        Logger.info("postJsonData " + topicTitle + "  " + json, AdLogHolder.instance.cyTag)
                        var value = LoginAPI.encodeJson(json)
                        // The limit applies to the encoded JSON: 500 characters or more fail with
                        // the limit message.
                        if (value.length >= 500) {
                            callback.OnFail(Res.str(R.string.hint_text_limit))
                        } else {
                            // Split point for two halves. An encoded length of 9 gives half 4, so
                            // attachments get characters 0..3 and metadata gets 4..8, and joining
                            // the two fields in that order restores the encoded string.
                            val half: Int = value.length / 2
                            CySdk.INSTANCE.getCyanSdk()!!.submitComment(
                                code,
                                content,
                                0 /* replyId */,
                                value.substring(0, half) /* attachments */,
                                42,
                                0f,
                                value.substring(half) /* metadata */,
                                object : RequestListener<SubmitResp>() {
                                    override fun onFail(msg: String) {
                                        Logger.info("postComment fail", AdLogHolder.instance.cyTag)
                                        callback.OnFail(msg)
                                    }

                                    override fun onRequestSucceeded(resp: SubmitResp?) {
                                        Logger.info("postComment succeed", AdLogHolder.instance.cyTag)
                                        callback.OnSucceed()
                                    }
                                })
                        }
                    }
                })


            }
        }
    }


    /**
     * Picks a display title: the stored title if it is not empty, otherwise the key with the game
     * suffix stripped, otherwise "". A null info also gives "".
     */
    fun getTopicTitle(info: CommentInfo?): String {

        when {
            info == null -> return ""
            info.topicTitle.length > 0 -> {
                return info.topicTitle
            }
            info.topicKey.length > 0 -> {
                return unformatKey(info.topicKey)
            }
            else -> return ""
        }
    }

    /**
     * Loads one page of a topic's comments once the topic id is resolved. Each comment becomes a
     * CommentInfo whose topicKey is set to the given key before init, and mCommentsTotalCount
     * receives cmt_sum (0 on a null response). Results are appended to mComments, so reusing one
     * callback across pages accumulates them.
     */
    fun getComments(
        key: String,
        title: String,
        url: String,
        page: Int,
        socialCallBack: OnSocialCallBack
    ) {
        Logger.info(
            "start load comments key=" + key + " page=" + page + " title=" + title + " url=" + url,
            AdLogHolder.instance.cyTag
        )
        getTopicID(key, title, url) { code, msg ->
            if (code == 0L) {
                socialCallBack.OnFail(msg)
            } else {
                CySdk.INSTANCE.getCyanSdk()!!.getTopicComments(
                    code,
                    PARM_PAGE_SIZE,
                    page,
                    PARM_STYLE,
                    "",
                    PARM_DEPTH,
                    PARM_SUB_SIZE,
                    object : RequestListener<TopicCommentsResp>() {
                        override fun onFail(msg: String) {
                            Logger.warn("getComments fail $key $page ", AdLogHolder.instance.cyTag)
                            socialCallBack.OnFail(msg)
                        }

                        override fun onRequestSucceeded(resp: TopicCommentsResp?) {
                            socialCallBack.mCommentsTotalCount = resp?.cmt_sum ?: 0
                            for (comment in resp?.comments ?: kotlin.collections.arrayListOf<Comment>()) {
                                socialCallBack.mComments.add(CommentInfo().apply {
                                    this.topicKey = key
                                }.init(comment))
                            }
                            Logger.info(
                                "getComments succeed key=" + key + " page=" + page + " result=" + resp?.comments?.size + " total=" + socialCallBack.mCommentsTotalCount,
                                AdLogHolder.instance.cyTag
                            )
                            socialCallBack.OnSucceed()
                        }
                    })
            }
        }
    }


    /**
     * Lists comments the logged-in user has sent, one page of PARM_PAGE_SIZE. The total comes from
     * total_number, and items are built by initSend.
     */
    fun getSendComments(page: Int, socialCallBack: OnSocialCallBack) {
        Logger.info("start getSendComments", AdLogHolder.instance.cyTag)
        LoginAPI.afterLogin(object : OnSocialCallBack() {
            override fun OnFail(msg: String) {
                socialCallBack.OnFail(msg)
            }

            override fun OnSucceed() {
                CySdk.INSTANCE.getCyanSdk()!!.getUserComments(page, PARM_PAGE_SIZE, object :
                    CyanRequestListener<UserCommentResp> {
                    override fun onRequestFailed(e: CyanException?) {
                        Logger.warn("start getSendComments", AdLogHolder.instance.cyTag)
                        socialCallBack.OnFail(e?.error_msg ?: "")
                    }

                    override fun onRequestSucceeded(resp: UserCommentResp?) {
                        socialCallBack.mCommentsTotalCount = resp?.total_number ?: 0
                        for (reply in resp?.comments ?: arrayListOf()) {
                            socialCallBack.mComments.add(CommentInfo().apply {
                                this.topicKey = key
                            }.initSend(reply))
                        }
                        Logger.info(
                            "start getSendComments size = " + resp?.comments?.size + "  total=" + socialCallBack.mCommentsTotalCount,
                            AdLogHolder.instance.cyTag
                        )
                        socialCallBack.OnSucceed()
                    }
                })
            }

        })
    }

    /**
     * Same flow for replies the user has received, through getUserNewReply. The total comes from
     * total_num, and items are built by initReceive.
     */
    fun getReceiveComments(page: Int, socialCallBack: OnSocialCallBack) {
        Logger.info("start getReceiveComments", AdLogHolder.instance.cyTag)
        LoginAPI.afterLogin(object : OnSocialCallBack() {
            override fun OnFail(msg: String) {
                socialCallBack.OnFail(msg)
            }

            override fun OnSucceed() {
                CySdk.INSTANCE.getCyanSdk()!!.getUserNewReply(page, PARM_PAGE_SIZE, object :
                    CyanRequestListener<UserReplyResp> {
                    override fun onRequestFailed(e: CyanException?) {
                        Logger.warn("start getReceiveComments", AdLogHolder.instance.cyTag)
                        socialCallBack.OnFail(e?.error_msg ?: "")
                    }

                    override fun onRequestSucceeded(resp: UserReplyResp?) {
                        socialCallBack.mCommentsTotalCount = resp?.total_num ?: 0
                        for (reply in resp?.replies ?: arrayListOf()) {
                            socialCallBack.mComments.add(CommentInfo().apply {
                                this.topicKey = key
                            }.initReceive(reply))
                        }
                        Logger.info(
                            "start getReceiveComments total num = " + resp?.total_num +
                                    "  size =" + resp?.replies?.size + " total=" + socialCallBack.mCommentsTotalCount,
                            AdLogHolder.instance.cyTag
                        )
                        socialCallBack.OnSucceed()
                    }
                })
            }

        })
    }


    /**
     * Loads one page of replies to a comment. getTopicID gets an empty title and url, so if the
     * key's id is not cached, the topic is loaded with blank ones.
     */
    fun getReply(key: String, commentId: Long, page: Int, socialCallBack: OnSocialCallBack) {
        Logger.info(
            "start getReply key=" + key + " comment id " + commentId + " page=" + page,
            AdLogHolder.instance.cyTag
        )
        getTopicID(key, "", "") { code, msg ->
            if (code == 0L) {
                socialCallBack.OnFail(msg)
            } else {
                CySdk.INSTANCE.getCyanSdk()!!.commentReplies(
                    code,
                    commentId,
                    PARM_PAGE_SIZE,
                    page,
                    PARM_STYLE,
                    object : CyanRequestListener<CommentReplyResp> {
                        override fun onRequestFailed(e: CyanException?) {
                            Logger.warn("getReplys fail $key $page ", AdLogHolder.instance.cyTag)
                            socialCallBack.OnFail(e?.error_msg ?: "")
                        }

                        override fun onRequestSucceeded(resp: CommentReplyResp?) {
                            Logger.info(
                                "getReplys succeed key=" + key + " comment id " + commentId + " page=" + page + " result=" + resp?.comments?.size,
                                AdLogHolder.instance.cyTag
                            )
                            for (comment in resp?.comments ?: arrayListOf()) {
                                socialCallBack.mComments.add(
                                    CommentInfo().init(comment).apply {
                                        // Set after init, so REPLY is the type each reply ends up
                                        // with.
                                        this.type = IRole.TYPE.REPLY
                                    }
                                )
                            }
                            socialCallBack.OnSucceed()
                        }
                    }
                )
            }
        }

    }

    /**
     * Sends a DING action on a comment after login and topic id resolution. A failure at any of
     * the three stages goes to socialCallBack.OnFail.
     */
    fun postPraise(
        topicKey: String,
        commentId: Long,
        praise: Boolean,
        socialCallBack: OnSocialCallBack = EmptyCallBack
    ) {
        Logger.info(
            "start postPraise key=" + topicKey + " comment id " + commentId + " praise=" + praise,
            AdLogHolder.instance.cyTag
        )
        LoginAPI.afterLogin(object : OnSocialCallBack() {
            override fun OnFail(msg: String) {
                socialCallBack.OnFail(msg)
            }

            override fun OnSucceed() {
                getTopicID(topicKey, "", "") { code, msg ->
                    if (code == 0L) {
                        socialCallBack.OnFail(msg)
                    } else {
                        CySdk.INSTANCE.getCyanSdk()!!.commentAction(
                            code,
                            commentId,
                            CyanSdk.CommentActionType.DING,
                            object : CyanRequestListener<CommentActionResp> {
                                override fun onRequestFailed(e: CyanException?) {
                                    Logger.warn(
                                        "start postPraise fail! " +
                                                "key=" + topicKey + " comment id " + commentId + " praise=" + praise,
                                        AdLogHolder.instance.cyTag
                                    )
                                    socialCallBack.OnFail(e?.error_msg ?: "")
                                }

                                override fun onRequestSucceeded(resp: CommentActionResp?) {
                                    Logger.info(
                                        "start postPraise succeed! " +
                                                "key=" + topicKey + " comment id " + commentId + " praise=" + praise,
                                        AdLogHolder.instance.cyTag
                                    )
                                    // Stores the count from the response, 0 when the response is
                                    // null, before signalling success.
                                    socialCallBack.mPraiseCount = resp?.count ?: 0
                                    socialCallBack.OnSucceed()
                                }

                            }
                        )
                    }
                }

            }
        })

    }


    /**
     * Adapter over CyanRequestListener: subclasses implement only onFail and onRequestSucceeded.
     * Every SDK failure is logged and turned into one message string with error_msg and
     * error_code, such as "onRequestFailed msg=x code=5". With a null exception both parts read
     * "null".
     */
    abstract class RequestListener<T> : CyanRequestListener<T> {
        override fun onRequestFailed(e: CyanException?) {
            val msg =
                "onRequestFailed msg=" + e?.error_msg + " code=" + e?.error_code
            Logger.error(msg)

            onFail(msg)
        }

        abstract fun onFail(msg: String)
    }


}

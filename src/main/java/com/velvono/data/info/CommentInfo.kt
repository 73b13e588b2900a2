/*
 * Turns comment-service entities into one display model for a comment, a received reply or a sent
 * reply. Each entry point (init(comment), initReceive, initSend) first calls setContent to decode
 * the text and store the topic, then hands off to the full init. The full init fills in author,
 * time and counts, turns nested comments into child models and parses attachments into image lists
 * or JSON. The lists replays, imgs and imgsSmall are only ever appended to, so calling init twice
 * on one instance adds duplicates. Callers get back whatever LoginAPI.formatUserInfo returns for
 * the filled model.
 */
package com.velvono.data.info

import com.alibaba.fastjson.JSONObject
import com.common.util.DateUtils
import com.common.util.Logger
import com.velvono.chat.AdLogHolder
import com.velvono.chat.JsonHelper
import com.velvono.data.changyan.LoginAPI
import com.velvono.data.info.base.IComment
import com.velvono.data.info.base.IRole
import com.sohu.cyan.android.sdk.entity.Attachment
import com.sohu.cyan.android.sdk.entity.Comment
import com.sohu.cyan.android.sdk.entity.Passport
import com.sohu.cyan.android.sdk.entity.ReplyRcvComment
import com.sohu.cyan.android.sdk.entity.ReplySendComment
import java.io.Serializable

open class CommentInfo : IComment, IRole, Serializable {

    override var type: IRole.TYPE = IRole.TYPE.COMMENT
    override var key: String = ""


    //display content
    override var layoutSpanSize = 6
    override var cover = ""
    override var name = ""
    override var replyCount = ""
    override var praiseCount = ""
    override var time = ""
    override var time_long = 0L
    override var content = ""
    override var imgsSmall = arrayListOf<String>()
    override var imgs = arrayListOf<String>()
    /**
     * Child comments built in init; each child is a full CommentInfo that can have its own
     * children.
     */
    var replays: ArrayList<CommentInfo> = arrayListOf()


    var topicKey = ""
    var topicUrl = ""
    var isv_id = ""
    var topicTitle = ""
    var replied_content = ""

    /**
     * Holds only the result of the last JSON attachment parsed, because each parseJson call
     * overwrites it.
     */
    var mJsonData: JSONObject? = null

    var comment_id: Long = 0L

    fun init(inType: IRole.TYPE,
             inPassport: Passport,
             comment_id: Long,
             createTime: Long,
             supportCount: Int,
             replyTotal: Int,
             attachments: List<Attachment>?,
             comments: List<Comment>? = arrayListOf(),
             meta: String = ""): CommentInfo {
        this.type = inType
        this.isv_id = inPassport.isv_refer_id ?: ""
        this.cover = inPassport.img_url ?: ""
        this.name = LoginAPI.decodeContent(inPassport.nickname ?: "")
        this.comment_id = comment_id

        this.time = DateUtils.formatTime(createTime)
        // A count of zero becomes an empty string so that nothing is shown, while 12 becomes "12";
        // replyCount below follows the same rule.
        this.praiseCount = when (supportCount) {
            0 -> ""
            else -> "" + supportCount
        }
        this.replyCount = when (replyTotal) {
            0 -> ""
            else -> "" + replyTotal
        }

        if (comments != null) {
            for (comment in comments) {
                // Recursive: each nested Comment goes through init(comment) and then runs its own
                // nested comments. Children are fresh instances, so their topic fields are empty.
                replays.add(CommentInfo().init(comment))//As replay comment
            }
        }

        //parse attachments
        if (attachments != null) {
            for (attach in attachments) {
                parseAttachments(attach.url, meta)
            }
        }

        // The result comes from formatUserInfo, not directly from this, so callers should use the
        // returned value.
        return LoginAPI.formatUserInfo(this)
    }

    /**
     * for comment parse
     */
    fun init(comment: Comment): CommentInfo {
        // Content must be set before init, since init ends in formatUserInfo; a topic set before
        // this call (getComments) is kept.
        setContent(comment.content, "content", "", topicKey, topicTitle, topicUrl)
        return init(IRole.TYPE.COMMENT, comment.passport,
                comment.comment_id, comment.create_time, comment.support_count, comment.reply_count, comment.attachments, comment.comments, comment.metadata)
    }

    /**
     * Passes zero counts and no nested comments or meta, so replyCount and praiseCount end up
     * empty.
     */
    fun initReceive(reply: ReplyRcvComment): CommentInfo {
        setContent(reply.content, "recive", reply.replied_content, reply.topic_source_id, reply.topic_title, reply.topic_url)
        return init(IRole.TYPE.RECEIVE, reply.passport, reply.comment_id, reply.create_time, 0, 0, reply.attachments)
    }


    fun initSend(reply: ReplySendComment): CommentInfo {
        setContent(reply.content, "send", "", reply.topic_source_id, reply.topic_title, reply.topic_url)
        return init(IRole.TYPE.SEND, reply.passport, reply.comment_id, reply.create_time, 0, 0, reply.attachments)
    }


    fun parseImageUrls(encodeData: String) {
        val decodeData = LoginAPI.decodeUrls(encodeData)

        Logger.log("encode=$encodeData decode=$decodeData", AdLogHolder.instance.cyTag)

        // Segments are separated by "@" and empty ones are skipped, so "a@@b" adds a and b. Each
        // URL goes into both imgs and imgsSmall.
        decodeData.split("@").forEach {
            if (!it.isEmpty()) {
                this.imgs.add(it)
                this.imgsSmall.add(it)
            }
        }
    }

    fun parseJson(encodeData: String) {
        val decodeData = LoginAPI.decodeJson(encodeData)

        Logger.log("encode=$encodeData decode=$decodeData", AdLogHolder.instance.cyTag)

        mJsonData = JsonHelper.instance.parseObjectOrNull(decodeData)
    }

    /**
     * Both flag checks run independently, so an attachment containing both flags is parsed as
     * images and also as JSON.
     */
    fun parseAttachments(encodeData: String, meta: String = "") {

        if (encodeData.contains(LoginAPI.FlagImg)) {
            parseImageUrls(encodeData)
        }

        if (encodeData.contains(LoginAPI.FlagJson)) {
            // meta is appended to the still-encoded string before decoding, and only on the JSON
            // path.
            parseJson(encodeData + meta)
        }
    }

    fun setContent(inContent: String, source: String, repliedContent: String = "", inTopicKey: String = "",
                   inTopicTitle: String = "", inTopicUrl: String = "") {
        topicKey = inTopicKey
        topicTitle = inTopicTitle
        topicUrl = inTopicUrl

        this.replied_content = LoginAPI.decodeContent(repliedContent)
        this.content = LoginAPI.decodeContent(inContent)
    }
}

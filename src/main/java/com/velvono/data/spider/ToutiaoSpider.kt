/*
 * Turns one page of feed search results into IRole items. load builds the request from the TOUTIAO
 * parser settings, fetches it and reads the "data" array. Each entry goes to createRole, which
 * picks a video, image-set or article object from the entry's flags. load then fills the shared
 * fields, drops entries without a media source and returns the list newest first.
 */
package com.velvono.data.spider

import com.alibaba.fastjson.JSONObject
import com.common.util.DateUtils
import com.common.util.Logger
import com.velvono.chat.AdLogHolder
import com.velvono.chat.JsonHelper
import com.velvono.data.info.ArticleInfo
import com.velvono.data.info.ImageInfo
import com.velvono.data.info.ParserInfo
import com.velvono.data.info.VideoInfo
import com.velvono.data.info.base.IComment
import com.velvono.data.info.base.IHtml
import com.velvono.data.info.base.IRole
import java.net.URLEncoder

class ToutiaoSpider : ISpider() {
    /**
     * An entry flagged has_video becomes a VideoInfo with its play count. Otherwise, more than one
     * image_detail entry makes an ImageInfo holding every image url, and anything else stays an
     * ArticleInfo. Each branch sets parserType on the object it returns.
     */
    fun createRole(jsonObject: JSONObject): IRole {
        var role: IRole = ArticleInfo()
        (role as IHtml).parserType = SpiderTools.PARSER.TOUTIAO
        if (jsonObject.getBooleanValue("has_video")) {
            role = VideoInfo()
            role.play_count = JsonHelper.instance
                .getStringOrEmpty(jsonObject, "play_effective_count")
            role.parserType = SpiderTools.PARSER.TOUTIAO
        } else {
            val jsonArray = JsonHelper.instance.getArraySafe(jsonObject, "image_detail")
            if (jsonArray != null && jsonArray.size > 1) {
                role = ImageInfo()
                role.parserType = SpiderTools.PARSER.TOUTIAO
                for (i in 0..jsonArray.size - 1) {
                    val image = jsonArray.getJSONObject(i)
                    role.imgs.add(JsonHelper.instance.getStringOrEmpty(image, "url"))
                }
            }
        }
        return role
    }

    override fun load(page: Int, key: String): ArrayList<IRole> {
        val roles = ArrayList<IRole>()
        val parserInfo = ParserInfo()
        parserInfo.parserType = SpiderTools.PARSER.TOUTIAO

        // The page index becomes an item offset of 12 per page, so page 2 sends "24"; the keyword
        // is URL-encoded before it fills the template.
        val url = SpiderTools.readRequest(parserInfo, "" + page * 12, "" + URLEncoder.encode(key))
        val content = SpiderTools.load(url)
        val jsonList = SpiderTools.parseJsonArray(content, ("data"))
        val size = jsonList.size
        for (i in 0..size - 1) {
            val jsonObj = jsonList.getJSONObject(i)
            val role = createRole(jsonObj)
            role.name = JsonHelper.instance.getStringOrEmpty(jsonObj,("title"))
            val createTime = jsonObj.getLongValue(("create_time"))
            // create_time is in seconds and is scaled to milliseconds. When it is missing or zero,
            // the raw datetime string is shown instead and time_long stays 0, so the sort below
            // puts such items last.
            role.time_long = createTime * 1000
            if (role.time_long == 0L) {
                role.time = JsonHelper.instance.getStringOrEmpty(jsonObj,("datetime"))
            } else {
                role.time = DateUtils.formatTime(role.time_long)
            }
            role.content = JsonHelper.instance.getStringOrEmpty(jsonObj,("abstract"))
            // Image sets already carry their pictures; other roles get one picture from
            // middle_image or image_url. Because optOneOf keeps the last match under an empty
            // filter, image_url's value is the one used.
            if (role.imgs.size == 0) {
                role.imgs.add(SpiderTools.formatUrl(SpiderTools.optOneOf(jsonObj, "", "middle_image", "image_url")))
            }
            // Counts are copied as strings. The link is the last of article_url, share_url,
            // display_url and url whose value contains the required fragment, or empty when none
            // does.
            val comment = role as IComment
            comment.replyCount = JsonHelper.instance.getStringOrEmpty(jsonObj,("comments_count"))
            comment.praiseCount = JsonHelper.instance.getStringOrEmpty(jsonObj,("digg_count"))
            (role as IHtml).url = SpiderTools.optOneOf(jsonObj, "toutiao", "article_url",
                "share_url", "display_url", "url")
            // Entries with neither a media_creator_id nor a media_name are only logged and left
            // out of the result.
            if (JsonHelper.instance.getStringOrEmpty(jsonObj, "media_creator_id").isEmpty() &&
                JsonHelper.instance.getStringOrEmpty(jsonObj,("media_name")).isEmpty()
            ) {
                Logger.info("total : $size no add${SpiderTools.toString()}", AdLogHolder.instance.ttTag)
            } else {
                // Thumbnails are made by swapping the "/large/" path segment for "/list/"; URLs
                // without that segment are copied unchanged.
                for (img in role.imgs) {
                    role.imgsSmall.add(img.replace("/large/", "/list/"))
                }
                roles.add(role)
            }
        }
        roles.sortByDescending { it.time_long }
        return roles
    }
}

package com.velvono.data.info

import com.velvono.chat.DownloadUtil
import com.velvono.data.info.base.IFavAble
import com.velvono.data.info.base.IHtml
import com.velvono.data.info.base.IRole
import com.velvono.data.spider.SpiderTools
import java.io.Serializable

/**
 * What an article, video or picture page needs: the page (topicUrl, read with parserType's config
 * section), its title, cover and images, and the comment topic it keys its comments by. Travels
 * in fragment arguments and is kept as a favourite.
 */
class ParserInfo : Serializable, IFavAble {
    var topicKey: String = ""
    var topicName: String = ""
    var topicUrl: String = ""
    var cover: String = ""
    var imgs: ArrayList<String> = ArrayList()
    /**
     * Html already cut from the page; empty means the page is still to be read.
     */
    var parsedHtml: String = ""
    var parserType: SpiderTools.PARSER = SpiderTools.PARSER.TOUTIAO
    var type: IRole.TYPE = IRole.TYPE.ARTICLE

    /**
     * Takes the row's type, name, cover (else its first image) and images, and for a page row
     * its url and parser. The comment topic is the row's key, else a short hash of the url (a
     * url can't be a storage key).
     */
    fun init(role: IRole): ParserInfo {
        type = role.type
        topicName = role.name
        cover = if (role.cover.isNotEmpty()) role.cover else role.imgs.firstOrNull() ?: ""
        imgs = role.imgs
        if (role is IHtml) {
            topicUrl = role.url
            parserType = role.parserType
        }
        topicKey = if (role.key.isNotBlank()) role.key else DownloadUtil.Md5(topicUrl).getShortHash() ?: topicUrl
        return this
    }

    /**
     * One favourite per page.
     */
    override fun getFavKey(): String = topicUrl
}

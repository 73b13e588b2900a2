package com.velvono.data.info.base

import com.velvono.data.spider.SpiderTools

/**
 * A row that opens a web page: its url and the parser whose config section reads that page.
 */
interface IHtml {
    var url: String
    var parserType: SpiderTools.PARSER
}

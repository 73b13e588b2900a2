package com.velvono.data.info.base

/**
 * A row that shows reply and praise counts (as text, "" for none).
 */
interface IComment {
    var replyCount: String
    var praiseCount: String
}

package com.velvono.data.social

/**
 * A comment-service topic; id 0 means not loaded yet.
 */
class TopicInfo(var id: Long)

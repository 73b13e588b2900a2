package com.velvono.data.info

/**
 * The local user of the comment service, kept in the login book: nickname, avatar url and the
 * account id (isv_id, "" until an identity is made).
 */
class UserInfo {
    var name: String = ""
    var img: String = ""
    var isv_id: String = ""
}

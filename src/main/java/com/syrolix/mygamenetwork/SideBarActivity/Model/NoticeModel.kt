package com.syrolix.mygamenetwork.SideBarActivity.Model

/**
 * One notice of user-get-notice. Notice builds it by the parameter names, NoticeAdapter reads the
 * properties under the server's key names.
 */
class NoticeModel(
    noticeId: String,
    noticeTitle: String,
    noticeContent: String,
    noticeDate: String,
    noticetime: String
) {
    /**
     * The properties use the server's key names, not the parameter names, so rename both sides
     * together.
     */
    val id = noticeId
    val title = noticeTitle
    val content = noticeContent
    val notice_date = noticeDate
    val notice_time = noticetime
}

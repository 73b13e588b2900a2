/*
 * Drives the comment screens end to end against the comment service. Each test calls start, which
 * deletes the stored user info, launches the app and signs that identity into the service;
 * comments are then posted through CommentAPI and screens opened with FragmentStarter. All waiting
 * is polling through AppRun.idleUntil. shown lays the window out on every round so RecyclerView
 * rows exist, and returns the newest fragment of a type whose view exists and whose condition
 * holds. The last tests check CommentAPI and LoginAPI encoding rules without any screen.
 */
package com.velvono

import android.app.Activity
import android.content.Intent
import android.support.v4.app.*
import android.support.v4.view.ViewPager
import android.text.*
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import com.sohu.cyan.android.sdk.api.CallBack
import com.sohu.cyan.android.sdk.entity.AccountInfo
import com.sohu.cyan.android.sdk.exception.CyanException
import com.velvono.chat.LongCache
import com.velvono.data.*
import com.velvono.data.changyan.*
import com.velvono.data.info.CommentInfo
import com.velvono.data.info.base.IRole
import com.velvono.magnet.link.R
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.fragment.*
import com.velvono.ui.fragment.comment.*
import com.velvono.ui.fragment.helper.FragmentStarter
import com.velvono.ui.fragment.tab_topic.*
import com.velvono.ui.view.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The comment screens on the comment-service stand-in (its data lives as long as the JVM: a topic key per test). */
@RunWith(RobolectricTestRunner::class)
class CommentScreensTest {

    @Test
    fun topicCommentsPagedPostedWithPicturesRepliedAndPraised() {
        val a = start()
        val key = "j10-topic-comments"
        // Nineteen posts, one more than a page of 18, so the first page is full and loadMore must
        // bring exactly one more.
        for (i in 1..19) post(key, "c$i")
        FragmentStarter.start(CommentFragment.newInstance(key))
        val f = shown(a, CommentFragment::class.java) { comments(it).size == 18 }
        // newest first, pages of 18, the total on the comment tab
        assertEquals((19 downTo 2).map { "c$it" }, comments(f).map { it.content })
        // The badge shows the total of 19, not the 18 rows loaded so far.
        assertEquals("19", f.find<ToolbarTab>(R.id.comment_count).badgeView.text.toString())
        f.loadMore()
        assertTrue(AppRun.idleUntil { comments(f).size == 19 })
        assertEquals("c1", comments(f).last().content)

        // the input panel: two picked pictures uploaded one by one, then the text
        val pics = (1..2).map { File.createTempFile("j10pic", ".jpg").apply { writeBytes(byteArrayOf(1)) }.absolutePath }
        // Delivers two picked paths under the "result" key straight to onActivityResult, so the
        // panel holds both pictures before sending.
        f.onActivityResult(RequestCode.INSTANCE.getPICK_IMGS(), Activity.RESULT_OK, Intent().putStringArrayListExtra("result", ArrayList(pics)))
        val states = ArrayList<String>()
        // Each status text is recorded with the sending hint cut off, so the progress steps
        // compare as plain strings.
        f.mSendState.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) { states.add(s.toString().substringAfter(Res.str(R.string.hint_sending)).trim()) }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        send(f, "with pictures")
        assertTrue(AppRun.idleUntil { comments(f).firstOrNull()?.content == "with pictures" })
        // Empty texts are dropped; the three left show progress before, between and after the two
        // uploads.
        assertEquals(listOf("( 0 / 2 )", "( 1 / 2 )", "( 2 / 2 )"), states.filter { it.isNotEmpty() })
        val mine = comments(f)[0]
        assertEquals(pics, mine.imgs)
        // 400 characters is over the text limit; the toast is the only effect checked.
        send(f, "x".repeat(400))
        assertTrue(AppRun.idleUntil { ShadowToast.getTextOfLatestToast() == Res.str(R.string.hint_text_limit) })

        // tapping the comment: the comment, its pictures big, the "all replies" title, then a reply sent there
        clickRow(a, f, f.mAdapter.mElements.indexOf(mine))
        // At least four rows: the comment, its two pictures and the title.
        val r = shown(a, ReplyFragment::class.java) { it.mAdapter.mElements.size >= 4 }
        assertEquals(listOf("COMMENT with pictures") + pics.map { "BIGPICTURE $it" } + ("TITLE " + Res.str(R.string.title_all_reply)),
                r.mAdapter.mElements.map { "${it.type} " + if (it.type == IRole.TYPE.BIGPICTURE) it.cover else it.content.ifEmpty { it.name } })
        send(r, "a reply")
        assertTrue(AppRun.idleUntil { r.mAdapter.mElements.lastOrNull()?.let { it.content == "a reply" && it.type == IRole.TYPE.REPLY } == true })

        // praise raises the count, and the praised comment leads the hot list
        var praised = 0
        // callback runs its block with the callback object as receiver, so mPraiseCount is the
        // count the service returned.
        CommentAPI.postPraise(key, mine.comment_id, true, callback { praised = mPraiseCount })
        assertTrue(AppRun.idleUntil { praised == 1 })
        FragmentStarter.start(CommentHotFragment.newInstance(key))
        val hot = shown(a, CommentHotFragment::class.java) { comments(it).isNotEmpty() }
        assertEquals(listOf("with pictures" to "1"), comments(hot).map { it.content to it.praiseCount })
    }

    @Test
    fun myRepliesAndCommentsWithBadgeAndRenameLink() {
        val a = start()
        val key = "j10-my-comments"
        post(key, "mine")
        var mine: CommentInfo? = null
        // Reads the posted comment back to get the comment_id the other user replies to.
        CommentAPI.getComments(key, key, "", 1, callback { mine = mComments[0] })
        assertTrue(AppRun.idleUntil { mine != null })
        // another user answers it
        val me = CySdk.INSTANCE.getCyanSdk()!!.accountInfo
        signIn(AccountInfo().apply { isv_refer_id = "j10-other"; nickname = "other" })
        // A non-zero replyId makes this post a reply to "mine" under the other identity.
        post(key, "answer", mine!!.comment_id)
        // Signing this identity back in lets the tab see the reply as one received.
        signIn(me)

        // the toolbar comment tab shows the new reply, and opening clears it
        FragmentStarter.start(TabTopicFragment.FACTORY.newInstance())
        val tab = commentTab(shown(a, TabTopicFragment::class.java))
        assertTrue(AppRun.idleUntil { tab.badgeView.visibility == View.VISIBLE })
        // The comment tab opens a settings screen with three pages.
        tab.performClick()
        val settings = shown(a, MainSettingFragment::class.java)
        // The replies page title is prefixed with an emoji and a space.
        assertEquals(listOf(Res.str(R.string.title_setting), "\uD83D\uDD25 " + Res.str(R.string.title_comment_reply), Res.str(R.string.title_comment_send)),
                settings.fragmentTitles)
        // Either hidden or shrunk to zero width counts as cleared.
        assertTrue(AppRun.idleUntil { tab.badgeView.visibility != View.VISIBLE || tab.badgeView.scaleX == 0f })
        FragmentStarter.start(TabTopicFragment.FACTORY.newInstance())
        // The condition waits for a new TabTopicFragment, whose comment tab is a different view.
        val again = shown(a, TabTopicFragment::class.java) { commentTab(it) !== tab }
        // Gives the new tab time to load before checking that its badge stays off.
        AppRun.idleUntil(1500) { false }
        assertNotEquals(View.VISIBLE, commentTab(again).badgeView.visibility)

        // replies received and comments sent
        val received = shown(a, CommentReceiveFragment::class.java) { comments(it).isNotEmpty() }
        // replied_content holds the text the reply answered.
        assertEquals("answer" to "mine", comments(received)[0].let { it.content to it.replied_content })
        val sent = shown(a, CommentSendFragment::class.java) { comments(it).isNotEmpty() }
        assertEquals("mine", comments(sent)[0].content)
        // the own comment under the generated name has the rename link, which opens the settings tab
        settings.find<ViewPager>(R.id.view_pager).currentItem = 2
        // The rename view is visible because the comment was posted under the name start
        // generated.
        clickRow(a, sent, 0, R.id.rename)
        // The link opens a second MainSettingFragment rather than reusing the one shown.
        val rename = shown(a, MainSettingFragment::class.java) { it !== settings }
        assertEquals(0, rename.find<ViewPager>(R.id.view_pager).currentItem)
        assertTrue(AppRun.idleUntil { all(rename.childFragmentManager, SettingFragment::class.java).isNotEmpty() })
    }

    @Test
    fun topicsWithCountsThenChatAndTopicOpensItsComments() {
        val a = start()
        // Posting once under a configured topic gives it a count of 1.
        post("topic_music", "j10 music")
        post(RequestCode.INSTANCE.getTOPIC_CHAT(), "j10 chat")
        FragmentStarter.start(TabTopicFragment.FACTORY.newInstance())
        // Waits until both the topic rows and the chat comments have loaded.
        val t = shown(a, TopicFragment::class.java) { f ->
            f.mAdapter.mElements.any { it.type == IRole.TYPE.TOPIC } && comments(f).any { it.type == IRole.TYPE.COMMENT }
        }
        val rows = t.mAdapter.mElements
        // topic title, the configured topics with their counts, chat title, chat comments newest first
        assertEquals(listOf(Res.str(R.string.title_topic), "影视", "动漫", "音乐", "软件", Res.str(R.string.title_chat), "j10 chat"),
                rows.take(7).map { it.content.ifEmpty { it.name } })
        // rows[3] is the topic row carrying the post from above; its replyCount is the one
        // comment.
        assertEquals("1", (rows[3] as CommentInfo).replyCount)
        clickRow(a, t, 3)
        // Waits for the CommentFragment bound to that topic's key.
        val c = shown(a, CommentFragment::class.java) { it.presenter.topicKey == "topic_music" && comments(it).isNotEmpty() }
        assertEquals(listOf("j10 music"), comments(c).map { it.content })
        // the bottom bar's tabs: a new tab's screen hides the one shown, the topic tab is made once
        val tabs = BaseMainFragment()
        FragmentStarter.start(tabs)
        assertTrue(AppRun.idleUntil { tabs.view != null })
        // The second selectTab of the same index leaves the child manager with two fragments: the
        // first tab's screen and one topic tab.
        tabs.selectTab(2)
        tabs.selectTab(2)
        // The first tab's screen is hidden while the topic tab shows.
        assertEquals(listOf(true, false), tabs.childFragmentManager.fragments.map { it.isHidden })
        assertTrue(tabs.childFragmentManager.fragments[1] is TabTopicFragment)
    }

    @Test
    fun topicIdsCachedPerKeyAndCountedToCompletion() {
        start()
        // a cached id answers at once; a new key is loaded, then cached under topic_<raw key>
        LongCache("topic_j10-cached", GlobeSetting.BOOK_DELETE_ABLE).write(4242L)
        var cached = 0L
        // A cached id arrives synchronously: cached is set before the next line, with no idling.
        CommentAPI.getTopicID("j10-cached", "", "") { id, _ -> cached = id }
        assertEquals(4242L, cached)
        var loaded = 0L
        // An uncached key is answered later, through the main looper.
        CommentAPI.getTopicID("j10-new", "", "") { id, _ -> loaded = id }
        assertTrue(AppRun.idleUntil { loaded != 0L })
        assertEquals(loaded, LongCache("topic_j10-new", GlobeSetting.BOOK_DELETE_ABLE).read(0L))
        // formatKey applied twice equals applying it once.
        assertEquals(CommentAPI.formatKey("k"), CommentAPI.formatKey(CommentAPI.formatKey("k")))
        // one success, after the last id arrived, whether ids come from the cache or the service
        val infos = arrayListOf("j10-cached", "j10-new", "j10-third").map { CommentInfo().apply { topicKey = it } }
        // Each success records the three comment_ids as they stand at that moment.
        var ids = ArrayList<List<Long>>()
        CommentAPI.loadTopicIds(ArrayList(infos), callback { ids.add(infos.map { it.comment_id }) })
        // A fixed second of idling catches any second success call.
        AppRun.idleUntil(1000) { false }
        assertEquals(1, ids.size)
        // The first two ids come from the cache: 4242 written above and the id stored by the
        // earlier load.
        assertEquals(listOf(4242L, loaded), ids[0].take(2))
        assertNotEquals(0L, ids[0][2])
    }

    @Test
    fun encodingsRoundTripAndOwnNames() {
        start()
        // attachment urls: joined, flagged and compressed, read back by the comment
        val urls = arrayListOf("/sdcard/a.jpg", "/sdcard/b.jpg")
        val encoded = CommentAPI.formatAttachUrls(urls)
        assertTrue(encoded.startsWith(LoginAPI.FlagImg))
        // parseAttachments reverses formatAttachUrls, giving the same list in order.
        assertEquals(urls, CommentInfo().apply { parseAttachments(encoded) }.imgs)
        // A URL without the flag comes back unchanged.
        assertEquals("http://x/a.jpg", LoginAPI.decodeUrls("http://x/a.jpg"))
        // JSON is sent split over attachments and metadata (postJsonData)
        val json = LoginAPI.encodeJson("{\"k\":\"v\"}")
        // The encoded JSON is cut at its midpoint into two arguments; parseAttachments joins them
        // and parses mJsonData.
        assertEquals("v", CommentInfo().apply { parseAttachments(json.substring(0, json.length / 2), json.substring(json.length / 2)) }.mJsonData!!.getString("k"))
        // emoji masking
        val text = "好 \uD83D\uDD25 ☺ x"
        // No high surrogate is left once encoded; the emoji becomes a token.
        assertFalse(LoginAPI.encodeContent(text).contains("\uD83D"))
        assertEquals(text, LoginAPI.decodeContent(LoginAPI.encodeContent(text)))
        // The token carries the two UTF-16 units as hex, turned back into the surrogate pair.
        assertEquals("\uD83D\uDD25", LoginAPI.decodeContent("[emoji:d83ddd25]"))
        assertEquals("[emoji:good] [emoji:abcdwxyz]", LoginAPI.decodeContent("[emoji:good] [emoji:abcdwxyz]")) // not hex: kept
        // own comments show the current name and need a rename while it is the generated one
        val own = LoginAPI.formatUserInfo(CommentInfo().apply { isv_id = LoginAPI.getUserIsvId(); name = "old" })
        assertEquals(LoginAPI.getUserName(), own.name)
        assertTrue(LoginAPI.needRename(own))
        // The same name on another user's comment needs no rename; only own comments do.
        assertFalse(LoginAPI.needRename(LoginAPI.formatUserInfo(CommentInfo().apply { isv_id = "j10-someone"; name = own.name })))
        // After updateUserInfo, formatUserInfo on the same object writes the new name into it.
        LoginAPI.updateUserInfo("Chosen", LoginAPI.getUserAvatar(), LoginAPI.getUserIsvId())
        assertFalse(LoginAPI.needRename(LoginAPI.formatUserInfo(own)))
        assertEquals("Chosen", own.name)
        // a login's success handler already sees the new name
        var seen = ""
        // doLogin stores the new name before it calls OnSucceed, which reads it here.
        LoginAPI.doLogin("Renamed", LoginAPI.getUserAvatar(), LoginAPI.getUserIsvId(), callback { seen = LoginAPI.getUserName() })
        assertTrue(AppRun.idleUntil { seen.isNotEmpty() })
        assertEquals("Renamed", seen)
    }

    // --- helpers ---

    private fun <T : View> Fragment.find(id: Int): T = view!!.findViewById<T>(id)!!

    /**
     * The comment tab is the left item of the coordinator layout's toolbar.
     */
    private fun commentTab(f: Fragment) = f.find<CoordinatorTabLayout>(R.id.coordinatortablayout).mToolbar.mLeft

    private fun start(): FragmentActivity {
        // a fresh install's identity (Paper keeps its files for the whole JVM), with the generated name
        GlobeSetting.BOOK_LOGIN.delete("userinfo")
        val a = AppRun.start()
        // Waits until FragmentStarter's root fragment belongs to this new activity, not an earlier
        // one.
        assertTrue(AppRun.idleUntil { FragmentStarter.rootFragment()?.activity === a })
        // the service stand-in keeps the last signed-in account: sign this identity in
        signIn(AccountInfo().apply { isv_refer_id = LoginAPI.getUserIsvId(); nickname = LoginAPI.encodeContent(LoginAPI.getUserName()); img_url = LoginAPI.getUserAvatar() })
        return a
    }

    private fun signIn(info: AccountInfo) {
        var ok = false
        CySdk.INSTANCE.getCyanSdk()!!.setAccountInfo(info, object : CallBack {
            override fun success() { ok = true }
            // Any service error fails the test with its message.
            override fun error(e: CyanException?) = throw AssertionError(e?.error_msg)
        })
        assertTrue(AppRun.idleUntil { ok })
    }

    /**
     * Success runs ok with the callback as receiver, so its result fields are in scope; any
     * failure throws.
     */
    private fun callback(ok: OnSocialCallBack.() -> Unit) = object : OnSocialCallBack() {
        override fun OnFail(msg: String) = throw AssertionError(msg)
        override fun OnSucceed() = ok()
    }

    private fun post(key: String, text: String, replyId: Long = 0) {
        var done = false
        // Posts without local images under key and waits for the service's success.
        CommentAPI.postCommentWithLocalImg(key, key, "", replyId, text, arrayListOf(), callback { done = true })
        assertTrue(AppRun.idleUntil { done })
    }

    /**
     * Types the text, then clicks send, as a user would.
     */
    private fun send(f: RoleFragment<*, *>, text: String) = f.mEditText.setText(text).also { f.mSend.performClick() }

    private fun comments(f: RoleFragment<*, *>) = f.mAdapter.mElements.filterIsInstance<CommentInfo>()

    private fun layout(a: Activity) {
        // EXACTLY is a mode bit above the size bits, so OR-ing builds the same MeasureSpec as
        // makeMeasureSpec for these sizes.
        a.window.decorView!!.apply { measure(1080 or EXACTLY, 1920 or EXACTLY); layout(0, 0, 1080, 1920) }
    }

    private fun clickRow(a: Activity, f: RoleFragment<*, *>, pos: Int, id: Int = 0) {
        var row: View? = null
        // Lays out on every round; findViewHolderForAdapterPosition returns null until the row at
        // pos is bound.
        assertTrue(AppRun.idleUntil { layout(a); row = f.mRecycleView.findViewHolderForAdapterPosition(pos)?.itemView; row != null })
        val v = if (id == 0) row!! else row!!.findViewById<View>(id)!!
        // Only visible views are clicked, so a hidden row or rename link fails here.
        assertEquals(View.VISIBLE, v.visibility)
        v.performClick()
    }

    /**
     * Depth-first: each fragment comes before those in its child manager.
     */
    private fun <T> all(fm: FragmentManager, type: Class<T>): List<T> =
            fm.fragments.flatMap { (if (type.isInstance(it)) listOf(type.cast(it)) else listOf()) + all(it.childFragmentManager, type) }

    private fun <T : Fragment> shown(a: FragmentActivity, type: Class<T>, cond: (T) -> Boolean = { true }): T {
        var f: T? = null
        // lastOrNull takes the most recently added match; the class name labels a failure.
        assertTrue(type.simpleName, AppRun.idleUntil { layout(a); f = all(a.supportFragmentManager, type).lastOrNull { it.view != null && cond(it) }; f != null })
        return f!!
    }
}

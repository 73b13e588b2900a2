/*
 * Tests the game list, game detail pager and publish form against the readers loaded from the
 * config assets, opening screens through FragmentStarter as a user would. start launches the app
 * and keeps the activity in act, which layout measures at 1080 by 1920 so RecyclerView holders are
 * bound; holderAt, tap and top build on it to wait for a row or a top fragment, scroll to it and
 * click it. dialog and ShadowToast give the latest dialog and toast. The last test checks game
 * filtering, QueryReader lookups, key building and the publish JSON round trip without screens.
 */
package com.velvono

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.velvono.data.RequestCode
import com.velvono.data.changyan.CommentAPI
import com.velvono.data.changyan.OnSocialCallBack
import com.velvono.data.info.*
import com.velvono.data.info.base.IRole
import com.velvono.magnet.link.R
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.base.ViewPagerFragment
import com.velvono.ui.fragment.comment.PublishPresenter
import com.velvono.ui.fragment.game.GameDetailFragment
import com.velvono.ui.fragment.game.GameDetailViewPagerFragment
import com.velvono.ui.fragment.game.GameListFragment
import com.velvono.ui.fragment.helper.FragmentStarter
import com.velvono.ui.fragment.publish.PublishFragment
import com.velvono.ui.fragment.publish.PublishListFragment
import com.velvono.ui.fragment.publish.ReaderNameResolver
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Game list, game detail, publishing, on the readers shipped in assets/config. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class GamePublishTest {
    /**
     * Set by start; layout and every helper using the window need start first.
     */
    private lateinit var act: com.velvono.miniworld.MainActivity

    /**
     * Waits until the root fragment belongs to this new activity.
     */
    private fun start() { act = AppRun.start(); assertTrue(AppRun.idleUntil { FragmentStarter.rootFragment()?.activity === act }) }

    private fun layout(): Boolean {
        val root = act.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        // Returns true so it can run inside idleUntil conditions.
        return true
    }

    private fun holderAt(f: RoleFragment<*, *>, pick: (IRole) -> Boolean): View {
        // On timeout the message lists every row's name and type.
        assertTrue("" + rows(f).map { it.name + ":" + it.type }, AppRun.idleUntil { rows(f).any(pick) })
        val pos = rows(f).indexOfFirst(pick)
        // Scrolling, then laying out, binds the holder even for a row below the screen; otherwise
        // the lookup returns null and !! throws.
        f.mRecycleView.scrollToPosition(pos)
        layout()
        return f.mRecycleView.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /**
     * Idles first so a dialog opened by the last click exists before the latest one is read.
     */
    private fun dialog(): AlertDialog { AppRun.idleUntil(300) { false }; return ShadowAlertDialog.getLatestAlertDialog() as AlertDialog }

    private inline fun <reified T : android.support.v4.app.Fragment> top(): T {
        // Waits for both the type on top and its created view.
        assertTrue("top " + FragmentStarter.topFragment(), AppRun.idleUntil { FragmentStarter.topFragment() is T && (FragmentStarter.topFragment() as T).view != null })
        return FragmentStarter.topFragment() as T
    }

    private fun rows(f: RoleFragment<*, *>) = f.mAdapter.mElements

    /** Taps the row as a user does: laid out, scrolled to, clicked. */
    private fun tap(f: RoleFragment<*, *>, pick: (IRole) -> Boolean) {
        holderAt(f, pick).performClick()
        // The short idle lets the click's fragment transaction or dialog settle.
        AppRun.idleUntil(300) { false }
    }

    /**
     * Matches JsonInfo rows whose JSON "key" equals k.
     */
    private fun key(k: String): (IRole) -> Boolean = { it is JsonInfo && it.mJSONObject.getString("key") == k }

    private fun games(f: RoleFragment<*, *>) = rows(f).filterIsInstance<GameItemInfo>().map { it.mJSONObject.getString("key") }

    @Test
    fun gameListFiltersSortsAndOpensOrPicks() {
        start()
        // A null handler means tapping a game opens its detail instead of picking it.
        FragmentStarter.start(GameListFragment.newInstance(QueryReader.getReader("mandi_games")!!, null))
        val list = top<GameListFragment>()
        assertTrue(AppRun.idleUntil { games(list).size == 3 })
        assertEquals(listOf("全部", "动作", "角色扮演", "策略"), rows(list).filterIsInstance<FilterInfo>().map { it.name })
        assertEquals("全部(3)", rows(list).filterIsInstance<BlockTitleInfo>().single().name)
        assertEquals(listOf("game_knight_2", "game_knight", "game_castle"), games(list)) // price 45, 30, 12
        // Each game spans 2 of 8 columns, so four fit per row.
        assertEquals(8, list.getSpanCount()); assertEquals(2, rows(list).filterIsInstance<GameItemInfo>()[0].layoutSpanSize)
        // A filter row narrows the games to its category.
        tap(list) { it is FilterInfo && it.name == "角色扮演" }
        assertTrue(AppRun.idleUntil { games(list) == listOf("game_knight") })
        // The search also matches pinyin, and the block title becomes the query with the match
        // count.
        list.mEditText.setText("chengbao"); list.mSend.performClick()     // typed pinyin
        assertTrue(AppRun.idleUntil { games(list) == listOf("game_castle") && rows(list).any { it.name == "chengbao(1)" } })
        // The one game left opens a detail pager whose first title is the game's name.
        tap(list) { it is GameItemInfo }
        assertEquals("城堡守卫", top<GameDetailViewPagerFragment>().fragmentTitles[0])

        // pick mode: the game goes to the waiting handler and the list closes
        var picked: BaseGameInfo? = null
        // Created on the test thread, whose looper is the main looper; the pick arrives under
        // pickKey as a BaseGameInfo.
        val handler = object : Handler() { override fun handleMessage(m: Message) { picked = m.data.getSerializable(GameListFragment.pickKey) as BaseGameInfo } }
        FragmentStarter.start(GameListFragment.newInstance(QueryReader.getReader("mandi_items")!!, handler))
        val pick = top<GameListFragment>()
        tap(pick, key("item_shield"))
        // Picking delivers the item and removes the list.
        assertTrue(AppRun.idleUntil { picked != null && !pick.isAdded })
        assertEquals("圆盾", picked!!.name)
    }

    @Test
    fun gameDetailPagerShowsDetailAndComments() {
        start()
        var posted = false
        // One comment on the games topic gives the detail page a hot comment row.
        CommentAPI.postJsonData("mandi_games", "mandi_games", "", "好玩", "{}", object : OnSocialCallBack() {
            override fun OnFail(msg: String) {}
            override fun OnSucceed() { posted = true }
        })
        assertTrue(AppRun.idleUntil { posted })
        val item = BaseGameInfo().apply { initJson(QueryReader.query("item_sword")) }
        // An item's pager gets two titles, without the middle tab a game gets.
        assertEquals(listOf("长剑", "视频"), GameDetailViewPagerFragment.newInstance(item).arguments!!.getStringArrayList(ViewPagerFragment.getTitlesArgKey()))
        FragmentStarter.start(GameDetailViewPagerFragment.newInstance(GameItemInfo().apply { initJson(QueryReader.query("game_knight_2")) }))
        val pager = top<GameDetailViewPagerFragment>()
        assertEquals(listOf("骑士之路2", "发布", "视频"), pager.fragmentTitles)
        var detail: GameDetailFragment? = null
        // The detail page is a child of the pager, created once laid out.
        assertTrue(AppRun.idleUntil { layout(); AppRun.find(pager.childFragmentManager, GameDetailFragment::class.java).also { detail = it }?.view != null })
        val d = detail!!
        assertTrue(AppRun.idleUntil { rows(d).any { it.type == IRole.TYPE.COMMENT } })
        assertEquals("mandi_games", d.commentPresenter.topicKey)
        // AD rows are dropped, as native ads may be placed among the rows.
        val shown = rows(d).filter { it.type != IRole.TYPE.AD }
        assertEquals(listOf(IRole.TYPE.TITLE, IRole.TYPE.GAME_ITEM_PARENT, IRole.TYPE.TITLE, IRole.TYPE.GAME_DETAIL, IRole.TYPE.TITLE, IRole.TYPE.COMMENT), shown.map { it.type })
        assertEquals(listOf("上级", "骑士之路2", "热门评论", "好玩"), listOf(shown[0].name, shown[2].name, shown[4].name, shown[5].content))
        val head = holderAt(d) { it.type == IRole.TYPE.GAME_DETAIL }
        assertEquals("续作，新增双人合作", head.findViewById<TextView>(R.id.head)!!.text.toString())
        // The head fills contain_childs with at least one view.
        assertTrue((head.findViewById<ViewGroup>(R.id.contain_childs)!!).childCount > 0)
        // Tapping the parent row opens a second pager, for the parent game.
        tap(d) { it.type == IRole.TYPE.GAME_ITEM_PARENT }
        assertTrue(AppRun.idleUntil { FragmentStarter.topFragment().let { it is GameDetailViewPagerFragment && it !== pager } })
        val parent = top<GameDetailViewPagerFragment>()
        assertEquals("骑士之路", parent.fragmentTitles[0])
        assertTrue(AppRun.idleUntil { layout(); AppRun.find(parent.childFragmentManager, GameDetailFragment::class.java).also { detail = it }?.view != null })
        // The parent's detail lists two SKILL rows and a BIGPICTURE row.
        assertTrue(AppRun.idleUntil { rows(detail!!).count { it.type == IRole.TYPE.SKILL } == 2 && rows(detail!!).any { it.type == IRole.TYPE.BIGPICTURE } })
    }

    @Test
    fun publishPicksGameFillsBlocksAndPosts() {
        start()
        FragmentStarter.start(PublishListFragment.newInstance("publish_games", null))
        val list = top<PublishListFragment>()
        // Create opens the game list first; the picked game leads to the form.
        list.mBtnCreate.performClick()
        tap(top<GameListFragment>(), key("game_knight"))
        val form = top<PublishFragment>()
        // The four blocks exist only once the form is laid out.
        assertTrue(AppRun.idleUntil { layout(); form.publishItemHolder?.mBlockDelegates?.size == 4 })
        val b = form.publishItemHolder!!.mBlockDelegates
        assertEquals("游戏心得", rows(form)[0].name)
        assertTrue(rows(form).any { it.type == IRole.TYPE.PUBLISH_SELECT_IMG } && rows(form).any { it.name == "先选游戏，再写心得" })
        // Block 3 starts with the value "5".
        assertEquals(listOf("写个标题", "5"), listOf(b[0].mEdit!!.hint.toString(), b[3].mEdit!!.text.toString()))
        assertEquals(android.text.InputType.TYPE_CLASS_NUMBER, b[3].mEdit!!.inputType)
        // The title's first input filter caps it at 30 characters.
        assertEquals(30, (b[0].mEdit!!.filters[0] as android.text.InputFilter.LengthFilter).max)
        b[0].mEdit!!.setText("好")
        // The error hint updates as soon as the text changes.
        assertEquals(" 标题至少两个字", b[0].mErrorHint!!.text.toString())
        form.view!!.findViewById<View>(R.id.btn_submit)!!.performClick()
        // Submit with an error shows the same text as a toast and leaves the form open.
        assertEquals(" 标题至少两个字", ShadowToast.getTextOfLatestToast())
        b[0].mEdit!!.setText("好玩")
        assertEquals("", b[0].mErrorHint!!.text.toString())
        assertEquals("至少选一件装备", b[1].check())
        b[1].mBtnSelectItems!!.performClick()                  // the game's extension list
        // The second entry of the extension-list dialog is equip_boots.
        shadowOf(dialog()).clickOnItem(1)
        assertEquals(listOf("equip_boots"), b[1].getItemsJsonArray().toList())
        b[2].mBtnSelectItems!!.performClick()                  // the source reader's list
        // Block 2 picks from its source reader's list in pick mode; the tapped item goes back into
        // the block.
        tap(top<GameListFragment>(), key("item_sword"))
        assertTrue(AppRun.idleUntil { b[2].getItemsJsonArray().toList() == listOf("item_sword") })
        b[3].mBtnSelectEdit!!.performClick()
        // The fourth choice sets des to "4".
        shadowOf(dialog()).clickOnItem(3)
        assertEquals("4", b[3].des)
        // An empty error message means every block passes its check.
        assertEquals("", form.publishItemHolder!!.getErrorMsg())

        val png = File.createTempFile("shot", ".png")
        form.onActivityResult(RequestCode.INSTANCE.getPICK_AVATAR(), Activity.RESULT_OK, Intent().putStringArrayListExtra("result", arrayListOf(png.path)))
        // Waits until the picked image is set as imageUrl and sending has ended.
        assertTrue(AppRun.idleUntil { !form.sending && form.imageUrl == png.absolutePath })

        act.onBackPressed()                                    // back asks first
        // Back opens a confirmation; its negative button keeps the form.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertTrue(form.isAdded)
        form.view!!.findViewById<View>(R.id.btn_submit)!!.performClick()
        // A successful submit closes the form.
        assertTrue(AppRun.idleUntil { !form.isAdded })
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast())
        val post = holderAt(list) { it is CommentInfo }
        // the comment's text is what the blocks say
        assertEquals("标题:好玩.推荐装备:.搭配道具:.评分:4.", list.mAdapter.mElements.filterIsInstance<CommentInfo>().first().content)
        assertEquals("骑士之路", post.findViewById<TextView>(R.id.game_item_des)!!.text.toString())
        assertEquals(4, post.findViewById<ViewGroup>(R.id.contain_block)!!.childCount)
        assertEquals(View.VISIBLE, post.findViewById<View>(R.id.img_pretty)!!.visibility)
    }

    @Test
    fun rulesOfGamesAndPublishForms() {
        val g = GameItemInfo().apply { mJSONObject = QueryReader.query("game_knight") }
        // One game matches the "all" filter, part of its name, its pinyin and its category.
        assertTrue(g.filter("全部") && g.filter("骑士") && g.filter("qishi") && g.filter("角色扮演"))
        assertFalse(g.filter("策略"))
        // QueryReader: the readers app_data lists, then registered objects; unknown keys give {}
        assertEquals("圆盾", QueryReader.query("item_shield").getString("name"))
        // An unknown key gives an empty object and an unknown reader gives null.
        assertTrue(QueryReader.query("nope").isEmpty() && QueryReader.getReader("mandi_publish") == null)
        // register makes an object queryable by its key.
        QueryReader.register(JSONObject().fluentPut("key", "equip_x").fluentPut("name", "X"))
        assertEquals("X", QueryReader.query("equip_x").getString("name"))
        // A game resolves to its publish reader; an item resolves to an empty name.
        assertEquals("publish_games", ReaderNameResolver.INSTANCE.resolveReaderName(g))
        assertEquals("", ReaderNameResolver.INSTANCE.resolveReaderName(JsonInfo().initJson(QueryReader.query("item_sword"))))
        // buildKey adds _ and the game key; a blank key leaves the base name alone.
        assertEquals(listOf("publish_games_game_knight", "publish_games"),
            listOf(PublishPresenter.buildKey("publish_games", "game_knight"), PublishPresenter.buildKey("publish_games", " ")))
        val form = PublishItemInfo.newInstance("publish_games").apply { mGameItemKey = "game_knight" }
        // newInstance fills the reader keys and block sources from the config.
        assertEquals(listOf("mandi_games", "equips", "mandi_items"), listOf(form.mSelectGameItemReaderKey, form.mGameItemExtensionKey, form.mBlocks[2].mItemsSource))
        val blocks = JSONArray().fluentAdd(JSONObject().fluentPut("name", "标题").fluentPut("des", "好玩").fluentPut("items", JSONArray().fluentAdd("equip_x")))
        // toJson followed by initPublishInfo restores the topic, game, block and image fields.
        val back = PublishItemInfo().initPublishInfo(com.alibaba.fastjson.JSON.parseObject(form.toJson(blocks, JSONArray().fluentAdd("u")).toString()))
        assertEquals(listOf("publish_games", "游戏心得", "game_knight", "equips", "好玩", "equip_x", "u"),
            listOf(back.topicKey, back.topicTitle, back.mGameItemKey, back.mGameItemExtensionKey, back.mBlocks[0].mDes, back.mBlocks[0].mItems[0], back.mImgs.getString(0)))
        // An unknown name still sets topicKey to that name.
        assertEquals("publish_x", PublishItemInfo.newInstance("publish_x").topicKey)
    }
}

/*
 * Runs a chat or search input bar made of an edit box, a send button, a panel with a grid of up to
 * nine picked images, and a status hint. attach must run before the panel or send paths, because
 * it assigns the lateinit keyboard lambdas and the picker host. When there is no host, hidePanel
 * returns early. Typing enables the send button and passes the text to textListener. send checks
 * the text, hides the panel through hideForSend, saves the image count for showSending's progress
 * text, and calls mClickSend with the prefix plus the text and the image list.
 */
package com.velvono.chat

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AbsoluteLayout
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.content.Context
import android.view.inputmethod.InputMethodManager
import com.velvono.magnet.link.R
import com.velvono.data.RequestCode
import com.velvono.data.Res
import com.velvono.glide.ImageLoader
import com.velvono.ui.view.KeyboardListener
import com.velvono.ui.view.SimpleGridView
import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.toast

class RoleListPresenter {
    /**
     * Must be set before the first send. It receives prefix plus the edit text and the same list
     * object that getImages returns.
     */
    lateinit var mClickSend: (String, ArrayList<String>) -> Unit
    private lateinit var showSoftInput: () -> Unit
    private lateinit var hideSoftInput: () -> Unit
    private var pickerHost: Any? = null       // Activity 或 Fragment，用于图片选取

    var mEdit: EditText? = null
        private set
    var sendButton: TextView? = null
        private set
    private var layout: AbsoluteLayout? = null
    private var expandView: ImageView? = null
    var hintView: TextView? = null
        private set
    val mSimpleGridView = SimpleGridView()
    private val urls = ArrayList<String>()
    /**
     * pickImages lets the picker choose only the remaining room: with 3 images held, maxNum
     * becomes 9 - 3 = 6.
     */
    private val maxImages = 9
    /**
     * Set only by setEditHint with fix = true, and prepended to the message text in send.
     */
    private var prefix: String = ""

    /**
     * Set in send to the number of images, and used as the denominator in showSending.
     */
    private var totalCount = 0

    fun attach(activity: FragmentActivity, fragment: Fragment?) {
        // The back press closes the panel only when the activity implements KeyboardListener.
        if (activity is KeyboardListener) {
            activity.setOnBackPress {
                hidePanel()
            }
        }

        showSoftInput = {
            mEdit?.let {
                it.requestFocus()
                (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(it, 0)
            }
        }
        hideSoftInput = {
            (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
        }
        // A non-null fragment wins over the activity; a non-null host is also what noHost checks
        // before hidePanel does any work.
        pickerHost = fragment ?: activity
    }

    var defaultReplyId = 0L
    var customReplyId = 0L
    /**
     * A positive customReplyId wins over defaultReplyId. hidePanel resets customReplyId to 0.
     */
    fun currentReplyId() = if (customReplyId > 0) customReplyId else defaultReplyId

    fun bindEditText(edit: EditText?, hint: CharSequence = "") {
        mEdit = edit
        if (hint.isNotEmpty()) {
            mEdit?.hint = hint
        }
        mEdit?.let { editText ->
            editText.setOnClickListener { showPanel() }
            // Gaining focus opens the panel just like a click does.
            editText.setOnFocusChangeListener { _, focus -> if (focus) showPanel() }
            editText.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Whitespace-only text still enables the button, but send rejects blank text
                    // with a toast.
                    sendButton?.isEnabled = s != null && s.isNotEmpty()
                    textListener(s.toString())
                }
            })

            // Enter and search both send, and returning false leaves the key event unconsumed.
            editText.setOnKeyListener { v, keyCode, event ->
                when (keyCode) {
                    KeyEvent.KEYCODE_ENTER -> {
                        send()
                    }
                    KeyEvent.KEYCODE_SEARCH -> {
                        send()
                    }
                }
                false
            }
        }
    }

    var textListener: (String) -> Unit = {}

    fun bindSendButton(button: TextView?, hint: String = "") {
        sendButton = button
        sendButton?.setOnClickListener { send() }
        sendButton?.isEnabled = false
        if (hint.isNotEmpty()) {
            sendButton?.text = hint
        }
        // setChatMode acts on mEdit, so bindEditText should run before this for the chat IME
        // action and hint to apply.
        setChatMode()
    }

    fun showSending(index: Int) {
        // Posting through the hint view's context lets this be called off the UI thread; with
        // index 2 and totalCount 5 it shows the sending string followed by "( 2 / 5 )".
        hintView?.context?.runOnUiThread {
            hintView?.text = "${Res.str(R.string.hint_sending)} ( $index / $totalCount )"
        }
    }

    // 括展面板，用于添加图片
    fun bindExpandView(view: ImageView?) {
        expandView = view
        expandView?.setOnClickListener { pickImages() }
    }

    fun setEditHint(hint: String, fix: Boolean = false) {
        mEdit?.hint = hint
        if (fix) {
            prefix = hint
        }
    }

    fun bindHintView(view: TextView) {
        hintView = view
    }

    fun getImages() = urls

    fun setImages(images: ArrayList<String>) {
        // addAll appends to the URLs already held instead of replacing them, and the grid is
        // rebuilt from the full list.
        urls.addAll(images)
        mSimpleGridView.addImgs(urls)
        for (i in 0 until urls.size) {
            val img = mSimpleGridView.getImg(i)
            // The index is stored as a view tag so the shared click handler knows which URL to
            // drop.
            img.setTag(R.id.view_index, i)
            img.setOnClickListener { v ->
                val index = v.getTag(R.id.view_index) as Int
                // Removes urls[index], rebuilds the grid from what is left and reloads every image
                // by position.
                urls.remove(urls[index])
                mSimpleGridView.addImgs(urls)
                loadImages()
            }
        }
        loadImages()
    }


    fun bindLayout(group: ViewGroup?) {
        // The cast needs a non-null AbsoluteLayout, and any other value throws here.
        layout = group as AbsoluteLayout
        layout?.setOnClickListener { hidePanel() }
        mSimpleGridView.bindParent(layout)
        mSimpleGridView.setFixedColumns(4)
    }

    private val noHost: Boolean
        get() = pickerHost == null

    /**
     * Returns true only when a host exists and the layout was visible before the call.
     */
    fun hidePanel(): Boolean {
        if (noHost) {
            return false
        }
        customReplyId = 0
        val old = layout?.visibility == View.VISIBLE
        layout?.let {
            it.removeAllViews()
            // After the views are removed, setImages with an empty list rebuilds the grid from the
            // URLs still held in urls.
            setImages(ArrayList())
        }
        layout?.visibility = View.GONE
        expandView?.visibility = View.GONE

        // With clearOnHide false, the text and the disabled state left by hideForSend stay as they
        // are.
        if (clearOnHide) {
            sendButton?.isEnabled = false
            mEdit?.isEnabled = true
            mEdit?.setText("")
            mEdit?.clearFocus()
        }
        // Resets the hint to the plain sending string without the counter that showSending adds.
        hintView?.text = Res.str(R.string.hint_sending)
        hintView?.visibility = View.GONE
        hideSoftInput()
        return old
    }

    // 在编辑框获得焦点或者点击时调用
    fun showPanel() {
        // The default hint is inserted only into an empty edit box, with the cursor placed after
        // it.
        if (defaultHint.isNotEmpty() && (mEdit?.text?.length ?: 0) == 0) {
            mEdit?.setText(defaultHint)
            mEdit?.setSelection(defaultHint.length)
        }
        layout?.visibility = View.VISIBLE
        expandView?.visibility = View.VISIBLE
        showSoftInput()
    }

    fun hideForSend() {
        hideSoftInput()
        layout?.visibility = View.GONE
        expandView?.visibility = View.GONE
        // The hint view becomes visible at once so that showSending's progress can appear.
        hintView?.visibility = View.VISIBLE // 立即更新状态
        sendButton?.isEnabled = false
        // Of the methods shown, only hidePanel with clearOnHide true turns editing back on.
        mEdit?.isEnabled = false
    }

    // region quick set
    fun setSearchMode() {
        mEdit?.imeOptions = EditorInfo.IME_ACTION_SEARCH
        mEdit?.inputType = InputType.TYPE_CLASS_TEXT
        mEdit?.hint = Res.str(R.string.hint_searh)
    }

    fun setChatMode() {
        mEdit?.imeOptions = EditorInfo.IME_ACTION_SEND
        mEdit?.inputType = InputType.TYPE_CLASS_TEXT
        mEdit?.hint = Res.str(R.string.hint_chat)
    }

    // endregion

    fun pickImages() {
        val maxAdd = maxImages - getImages().size
        // When all nine slots are used, the picker is not opened.
        if (maxAdd == 0) return
        val config = com.yuyh.library.imgsel.config.ISListConfig.Builder()
                .multiSelect(true)
                .rememberSelected(false)
                .btnBgColor(Res.color(R.color.colorPrimary))
                .btnTextColor(Res.color(R.color.colorActive))
                .statusBarColor(Res.color(R.color.colorPrimary))
                .backResId(R.drawable.ic_arrow)
                .title(Res.str(R.string.hint_select_picture))
                .titleColor(Res.color(R.color.colorPrimary))
                .titleBgColor(Res.color(R.color.colorPrimary))
                .needCamera(false)
                .maxNum(maxAdd)
                .build()
        // The picker starts from pickerHost with the PICK_IMGS request code.
        com.yuyh.library.imgsel.ISNav.getInstance().toListActivity(pickerHost, config, RequestCode.INSTANCE.getPICK_IMGS())
    }

    fun selectAll() {
        mEdit?.selectAll()
    }

    private fun loadImages() {
        // Each URL is loaded into the grid cell with the same index.
        urls.forEachIndexed { i, url -> ImageLoader.load(url, mSimpleGridView.getImg(i)) }
    }

    private fun send() {
        // Blank or whitespace-only text shows a toast and stops before anything is hidden or sent.
        if ((mEdit?.text).toString().isBlank()) {
            sendButton?.context?.let { it.toast(Res.str(R.string.hint_no_blank)) }
            return
        }
        hideForSend()
        // The count is captured before mClickSend runs, so progress updates during sending use the
        // right total.
        totalCount = getImages().size
        mClickSend(prefix + (mEdit?.text).toString(), getImages())
    }

    /**
     * Read by showPanel to prefill an empty edit box.
     */
    var defaultHint = ""
    /**
     * Defaults to true, so hidePanel clears and re-enables the edit box unless this is turned off.
     */
    var clearOnHide = true

}

/*
 * Shows a post-writing screen and sends the post. onActivityCreated reads the topic key and game
 * info from the arguments. It then registers a form row holder and an image-selector row holder
 * with mFactory, binds the exit and submit buttons and loads the page through PublishPresenter.
 * Picking an image goes through onActivityResult, which uploads the file with
 * CommentAPI.uploadPic, keeps `sending` true until the upload answers and stores the returned URL
 * in imageUrl. Submit reads the form from publishItemHolder, adds imageUrl and calls
 * presenter.publish. On success it pops the fragment and signals the shared mHandler, which
 * newInstance must have set beforehand.
 */
package com.velvono.ui.fragment.publish

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import com.alibaba.fastjson.JSONArray
import com.bumptech.glide.request.RequestOptions
import com.velvono.magnet.link.R
import com.velvono.data.RequestCode
import com.velvono.data.Res
import com.velvono.data.changyan.CommentAPI
import com.velvono.data.changyan.OnSocialCallBack
import com.velvono.data.info.BaseGameInfo
import com.velvono.data.info.SimpleRoleInfo
import com.velvono.data.info.adapter.holder.PublishItemHolder
import com.velvono.data.info.base.AbsViewHolder
import com.velvono.data.info.base.IRole
import com.velvono.glide.ImageLoader
import com.velvono.mvp.Presenter
import com.velvono.ui.base.RoleContract
import com.velvono.ui.base.RoleFragment
import com.velvono.ui.fragment.SettingFragment
import com.velvono.ui.fragment.comment.PublishPresenter
import com.sohu.cyan.android.sdk.exception.CyanException
import com.sohu.cyan.android.sdk.http.CyanRequestListener
import com.sohu.cyan.android.sdk.http.response.AttachementResp
import org.jetbrains.anko.alert
import org.jetbrains.anko.noButton
import org.jetbrains.anko.toast
import org.jetbrains.anko.yesButton

class PublishFragment : RoleFragment<RoleContract.RoleView, PublishPresenter>(), RoleContract.RoleView {
    /**
     * Only hides the refresh indicator; nothing is reloaded.
     */
    override fun onXRefresh() {
        stopRefresh()
    }

    /**
     * Stays null until the factory lambda below builds the form row. While it is null, submit gets
     * empty JSON and shows "unknown error".
     */
    var publishItemHolder: PublishItemHolder? = null
    override val presenter = PublishPresenter()
    /**
     * True from the start of an upload until either upload callback runs; submit is refused while
     * it is set.
     */
    var sending = false
    var selectImgHolder: SelectImgHolder? = null
    /**
     * Blank means no image. A successful upload replaces it, and a failed upload leaves the
     * earlier value.
     */
    var imageUrl = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_role_transparent
    }

    /**
     * Returning true consumes the back press, so the fragment closes only if the dialog's yes
     * button is chosen.
     */
    override fun onBackPressed2(): Boolean {
        showExitDialog()
        return true
    }

    override fun clearAdapter() {
        stopRefresh()
    }

    override fun loadMore() {
        stopLoadMore()
    }

    fun showExitDialog() {
        _mActivity.alert {
            message = Res.str(R.string.btn_exit) + "?"
            yesButton { pop() }
            // The empty no handler just closes the dialog and keeps the fragment open.
            noButton { }
        }.show()
    }

    fun bindButtons() {
        // Listeners are bound only if the view exists; this runs from onActivityCreated, after the
        // view is created.
        view?.let { rootView->
            val sendingView = rootView.findViewById<View>(R.id.publish_sending)
            rootView.findViewById<View>(R.id.btn_exit).setOnClickListener {
                showExitDialog()
            }
            rootView.findViewById<View>(R.id.btn_submit).let { submitBtn->
                submitBtn.setOnClickListener {
                    // an image upload is still running
                    if (this@PublishFragment.sending) {
                        context?.let {
                            it.toast(Res.str(R.string.hint_update_wait))
                        }
                        return@setOnClickListener
                    } else {
                        // A null holder gives an empty message, so this check passes and the
                        // blank-JSON check below stops the submit.
                        val errMsg = publishItemHolder?.let { holder ->
                            holder.getErrorMsg()
                        } ?: ""
                        if (errMsg.isNotBlank()) {
                            context?.let { context->
                                context.toast(errMsg)
                            }
                            return@setOnClickListener
                        }
                        // Disabling the button blocks a second publish while one is pending. Only
                        // OnFail enables it again.
                        submitBtn.isEnabled = false
                        // sendingView is the progress view from the enclosing let, not the
                        // upload flag checked above. It stays visible until the publish callback
                        // answers.
                        sendingView.visibility = View.VISIBLE
                        // Tapping the progress view only hides it; the publish request keeps
                        // running and the button stays disabled.
                        sendingView.setOnClickListener {
                            sendingView.visibility = View.GONE
                        }


                        // With one uploaded URL the array holds exactly that one string. With no
                        // image, null is passed to getPostJson.
                        val imgs = if (imageUrl.isBlank()) {
                            null
                        } else {
                            JSONArray()
                                    .apply{
                                        add(imageUrl)
                                    }
                        }


                        val jsonText = publishItemHolder?.getPostJson(imgs) ?: ""
                        val baseText = publishItemHolder?.getPostContent() ?: ""
                        if (jsonText.isBlank()) {
                            context?.let { context->
                                context.toast("unknown error")
                            }
                            return@setOnClickListener
                        }
                        // presenter.publish receives both the JSON form of the post and its plain
                        // content text.
                        presenter.publish(jsonText, baseText, object : OnSocialCallBack() {
                            override fun OnSucceed() {
                                context?.let{
                                    it.toast(Res.str(R.string.hint_send_succeed))
                                }
                                // The fragment is popped first, then the message is sent. mHandler
                                // is static and may be null, in which case no message goes out.
                                pop()
                                // tell the opener that a post was sent
                                mHandler?.sendEmptyMessage(0)
                            }

                            override fun OnFail(msg: String) {
                                context?.let{
                                    it.toast(msg)
                                }

                                submitBtn.isEnabled = true
                                sendingView.visibility = View.GONE
                            }
                        })
                    }
                }

            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A missing argument leaves the topic key as an empty string.
        presenter.topicKey = arguments?.getString(publishKeyArg) ?: ""
        // gameInfo is set only when the argument is present; otherwise the presenter keeps its own
        // value.
        arguments?.getSerializable(publishGameInfoKey)?.let {
            presenter.gameInfo = it as BaseGameInfo
        }

        // The factory calls these lambdas when it builds the rows, so the fields point at the live
        // holders. The cast lets each holder be returned as an IRole holder.
        mFactory.registerHolder(IRole.TYPE.PUBLISH_ITEM) { view ->
            publishItemHolder = PublishItemHolder(view)
            publishItemHolder as AbsViewHolder<IRole>
        }
        mFactory.registerLayout(IRole.TYPE.PUBLISH_ITEM, R.layout.item_publish)


        mFactory.registerLayout(IRole.TYPE.PUBLISH_SELECT_IMG, R.layout.item_select_img)
        mFactory.registerHolder(IRole.TYPE.PUBLISH_SELECT_IMG) { view ->
            selectImgHolder = SelectImgHolder(view)
            // The image tap opens the picker. Its result comes back through onActivityResult
            // below.
            selectImgHolder?.onImageClick = {
                SettingFragment.openImagePicker(this,false)
            }
            selectImgHolder as AbsViewHolder<IRole>
        }

        bindButtons()

        // The empty callback means nothing extra runs after the page loads.
        presenter.loadPage {  }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other request code, a cancelled result or missing data goes to the superclass.
        if (requestCode == RequestCode.INSTANCE.getPICK_AVATAR() && resultCode == Activity.RESULT_OK && data != null) {
            val pathList = data.getStringArrayListExtra("result")
            // An upload starts only when exactly one non-empty path came back. Two paths, or one
            // empty path, are ignored without a message.
            if (pathList.size == 1 && pathList[0].isNotEmpty()) {
                sending = true
                CommentAPI.uploadPic(pathList[0],
                        object : CyanRequestListener<AttachementResp> {
                            override fun onRequestFailed(exception: CyanException?) {
                                sending = false
                                context?.let { context ->
                                    context.toast(exception?.error_msg ?: "")
                                }
                            }

                            override fun onRequestSucceeded(resp: AttachementResp?) {
                                sending = false
                                // A null response or null URL keeps the previous imageUrl instead
                                // of clearing it.
                                imageUrl = resp?.url ?: imageUrl

                                // The preview is shown only if the selector row already exists and
                                // has an image view.
                                selectImgHolder?.let{ holder->
                                    holder.mImgView?.let{ view->
                                        ImageLoader.Loader.load(imageUrl, view)
                                    }
                                }
                            }
                        })
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * bind attaches whatever onImageClick holds at that moment, so the factory must set it before
     * the row is bound.
     */
    class SelectImgHolder(itemView: View) : AbsViewHolder<SelectImgInfo>(itemView) {
        var onImageClick: (View) -> Unit = {}

        override fun bind(element: SelectImgInfo) {
            super.bind(element)
            mImgView?.setOnClickListener(onImageClick)
        }

        /**
         * Left empty, so this row loads no avatar.
         */
        override fun onLoadAvatar(url: String, imageView: ImageView) {

        }

        override fun onLoadImgs(url: String, imageView: ImageView) {
            // The options are built on first use and, because they live in the companion, are
            // shared by every SelectImgHolder.
            if (mRequestOptions == null) {
                mRequestOptions = ImageLoader.Loader.createOptions(0, 0)
            }
            ImageLoader.Loader.load(url, imageView, mRequestOptions)
        }

        companion object {
            var mRequestOptions: RequestOptions? = null
        }
    }

    class SelectImgInfo : SimpleRoleInfo() {
        /**
         * This type sends the row to the PUBLISH_SELECT_IMG layout and holder registered in
         * onActivityCreated.
         */
        override var type: IRole.TYPE = IRole.TYPE.PUBLISH_SELECT_IMG
    }

    companion object {
        var publishKeyArg = "arg_publish_key"
        var publishGameInfoKey = "arg_publish_game_info"
        /**
         * Shared by all instances; each newInstance call overwrites the handler with its own.
         */
        var mHandler: Handler? = null

        /**
         * Game info goes into the bundle only when it is not null, which matches the optional read
         * in onActivityCreated.
         */
        fun newInstance(publishKey: String, handler: Handler, gameInfo:BaseGameInfo? = null): PublishFragment {
            PublishFragment.mHandler = handler
            val args = Bundle().apply {
                putString(publishKeyArg, publishKey)
                gameInfo?.let{
                    this.putSerializable(publishGameInfoKey, it)
                }
            }

            return PublishFragment().apply {
                this.arguments = args
            }
        }
    }
}

/*
 * Shows the details of one message, either a timely or an official one, chosen by intent extras.
 * initBundleData reads the type, id, read flag and list position, and initViews relies on those
 * fields: it creates the presenter and requests the details that match the type. The presenter
 * answers through the View callbacks. For an unread official message the activity then asks the
 * presenter to log the read, and on leaving it returns the position, read state and has_msg to the
 * caller. In timely content, eleven-digit numbers starting with 1 become blue links that place a
 * call after the CALL_PHONE permission check.
 */
package com.talnevel.bigpos.ui.home.message

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.socks.library.KLog
import com.talnevel.bigpos.R
import com.talnevel.bigpos.constant.AppConfig
import com.talnevel.bigpos.entity.response.InsertReadLogResponse
import com.talnevel.bigpos.entity.response.OfficialMessageDetailsResponse
import com.talnevel.bigpos.entity.response.TimelyMessageDetailsResponse
import com.talnevel.bigpos.ui.base.UenBaseActivity
import com.talnevel.bigpos.util.extension.hide
import com.talnevel.bigpos.util.extension.show

import java.util.ArrayList
import java.util.regex.Pattern

import org.jetbrains.anko.alert
import org.jetbrains.anko.makeCall

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions

/**
 *@Package: com.talnevel.bigpos.ui.home.message
 *@Description: 消息详情的页面
 */
@RuntimePermissions
class MessageDetailsActivity : UenBaseActivity(), MessageDetailsContract.View {
    /**
     * Extra keys shared with the launching screen; KEY_POSITION and KEY_IS_READ are also written
     * back into the result intent when leaving.
     */
    companion object {

        const val KEY_TYPE = "type"
        const val KEY_TYPE_ID = "id"
        const val KEY_IS_READ = "is_read"
        const val KEY_POSITION = "position"

        /**
         * Values of the KEY_TYPE extra; any other value, or none, matches no branch in initViews,
         * so no details request is sent.
         */
        const val TYPE_TIMELY_MESSAGE = "0"
        const val TYPE_OFFICIAL_MESSAGE = "1"
    }

    private var type: String? = null
    private var id: String? = null
    private var isRead: Boolean = false
    /**
     * -1 means no list position was passed; in that case back and onBackPressed set no result.
     */
    private var position: Int = -1
    /**
     * Set from the read-log response and returned to the caller as the has_msg extra.
     */
    private var hasMsg: Boolean = false

    private var presenter: MessageDetailsContract.Presenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            setSetSystemBarColor(false)
        }
        super.onCreate(savedInstanceState)
        setSystemBarLightStyle(false)
    }

    override fun initBundleData() {
        intent?.run {
            this@MessageDetailsActivity.type = getStringExtra(KEY_TYPE) // Intent.type would shadow the field
            id = getStringExtra(KEY_TYPE_ID)
            isRead = getBooleanExtra(KEY_IS_READ, false)
            position = getIntExtra(KEY_POSITION, -1)
        }
    }

    override fun initViews() {
        findViewById<TextView>(R.id.tvCenter)?.setText("详情")
        presenter = MessageDetailsPresenter(this, this)

        when (type) {
            TYPE_TIMELY_MESSAGE -> {
                // Timely messages hide the picture view; official ones show it.
                findViewById<ImageView>(R.id.ivMessagePicture)?.hide()
                id?.let { presenter?.timelyMessageDetails(it)
                }
            }
            TYPE_OFFICIAL_MESSAGE -> {
                findViewById<ImageView>(R.id.ivMessagePicture)?.show()
                id?.let {
                    presenter?.officialMessageDetails(it)
                }
            }
        }
    }

    override fun initListeners() {

    }

    override fun closeLoading() {
        dismissLoadingDialog()
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    /**
     * Fills in time and content. The content becomes call links only when it is not blank;
     * otherwise the content view keeps whatever text it already had.
     */
    override fun timelyMessageDetailsSuccess(data: TimelyMessageDetailsResponse?) {
        if (null != data){

            findViewById<TextView>(R.id.tvMessageTime)?.run { text = data.createTime }

            if (!data.content.isNullOrBlank()){
                // A zero highlight colour stops a tapped link from being painted with a highlight
                // background.
                findViewById<TextView>(R.id.tvMessageContent)?.run { highlightColor = 0 }
                findViewById<TextView>(R.id.tvMessageContent)?.run {  text = conversionTelUrl(data.content)}
                // LinkMovementMethod forwards taps to the ClickableSpan objects; without it the
                // links are drawn but cannot be clicked.
                findViewById<TextView>(R.id.tvMessageContent)?.run { movementMethod = LinkMovementMethod.getInstance() }
            }
        }
    }

    override fun officialMessageDetailsSuccess(data: OfficialMessageDetailsResponse?) {
        if (null != data){
            findViewById<TextView>(R.id.tvMessageContent)?.run { text = data.msgContent }
            findViewById<TextView>(R.id.tvMessageTime)?.run { text = data.msgTime }

            // Logs the read only when the message was unread. isRead comes from the extra and
            // becomes true in readLogInsert, and nothing is sent while pmmerId is null.
            if (!isRead){
                AppConfig.pmmerId?.let {
                    // id is non-null here because officialMessageDetails is only requested from
                    // inside id?.let.
                    presenter?.insertReadLog(id!!, it)
                }
            }
        }
    }

    /**
     * Called by the presenter after the read is logged. hasMsg is true only when the response
     * field equals the string "1", so a null response leaves it false.
     */
    override fun readLogInsert(response: InsertReadLogResponse?) {
        isRead = true
        hasMsg = response?.hasMsg == "1"
    }

    /**
     * Returns RESULT_OK with the position, read flag and has_msg only for an official message
     * opened from a list position; in every other case it finishes without a result.
     */
    override fun back(view: View) {
        if (type == TYPE_OFFICIAL_MESSAGE && position != -1){
            val intent = Intent()
            intent.putExtra(KEY_POSITION, position)
            intent.putExtra(KEY_IS_READ, isRead)
            intent.putExtra("has_msg", hasMsg)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }else{
            finish()
        }
    }

    /**
     * Sets the same result as back(). It is set before super.onBackPressed, which finishes the
     * activity, so the caller receives it.
     */
    override fun onBackPressed() {
        if (type == TYPE_OFFICIAL_MESSAGE && position != -1){
            val intent = Intent()
            intent.putExtra(KEY_POSITION, position)
            intent.putExtra(KEY_IS_READ, isRead)
            intent.putExtra("has_msg", hasMsg)
            setResult(Activity.RESULT_OK, intent)
        }
        super.onBackPressed()
    }

    override fun getContentViewId(): Int {
        return R.layout.home_activity_message_details
    }


    //===============================================拨打电话=====================================================================

    @NeedsPermission(Manifest.permission.CALL_PHONE)
    fun callPhone(tel: String?){
        // On the link path, tel is the matched number passed through the dispatcher or the pending
        // request.
        makeCall(tel!!)
    }

    @OnShowRationale(Manifest.permission.CALL_PHONE)
    fun rationaleForPhone(request: PermissionRequest) {
        // The dialog cannot be cancelled, so its only way out is the button, which continues with
        // the system permission request.
        val dialog = alert("请确认提供通话权限以便进行拨号", "提示"){
            positiveButton("我知道了"){
                request.proceed()
            }
        }.build()
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * 取拒绝的情况下的回调
     */
    @OnPermissionDenied(Manifest.permission.CALL_PHONE)
    fun deniedForPhone() {
        val toast = Toast.makeText(this, "拒绝通话权限将无法进行拨号", Toast.LENGTH_SHORT)
        toast.show()
    }

    /**
     * Hands the result to the dispatcher's two-argument extension function, which either completes
     * or drops the pending call.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
//         NOTE: delegate the permission handling to generated function
        onRequestPermissionsResult(requestCode, grantResults)
    }

    ///数据转电话链接
    private fun conversionTelUrl(strTel: String): SpannableString {
        // Gives each number from getNumber a clickable span over its 11 characters, placed with
        // indexOf. For example, with content "call 10000000000 now" the span covers indices 5 to
        // 16, and a tap passes that number to callPhoneWithPermissionCheck.
        val spanableInfo = SpannableString(strTel)
        val list = getNumber(strTel)
        val max: Int
        list.run {
            if (!list.isEmpty()){
                max = list.size
                for (i in 0 until max) {
                    spanableInfo.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            val tel = list[i]
                            KLog.d("MessageDetailsActivity", "tel = $tel")
                            if (!tel.isNullOrBlank() && tel.length == 11){
                                this@MessageDetailsActivity.callPhoneWithPermissionCheck(tel)
                            }
                        }

                        // Draws each link in blue with an underline, whatever link colour the text
                        // view has.
                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.color = Color.BLUE
                            ds.isUnderlineText = true
                        }
                    }, strTel.indexOf(list[i]), strTel.indexOf(list[i]) + 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
        return spanableInfo
    }

    //获取数据种的电话号
    private fun getNumber(content: String): List<String> {
        val list = ArrayList<String>()
        // Matches a 1 followed by ten digits. The pattern is not anchored, so in a longer run such
        // as 123456789012 it takes the first eleven digits, 12345678901.
        val pattern = Pattern.compile("[1]\\d{10}")
        val matcher = pattern.matcher(content)
        // find() scans left to right without overlapping matches, so the list keeps the numbers in
        // the order they appear in the text.
        while (matcher.find()) {
            val group = matcher.group()
            KLog.d("MessageDetailsActivity", "find = $group")
            list.add(group)
        }
        return list
    }

    /**
     * Null messages are ignored rather than shown as an empty toast.
     */
    override fun showToast(msg: String?) {
        if (msg != null) {
            val toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT)
            toast.show()
        }
    }
}

/*
 * Builds share images by drawing a QR code for the agent's registration link onto each drawable in
 * shareResId, saving them as JPEGs and showing them as cards in a pager, from which the user
 * shares or saves the selected card. The init block fixes shareUrl, and initViews binds the
 * adapter to imgList before starting generation behind a storage permission check. Each saved path
 * is appended to imgList on the main thread, then the adapter and indicator refresh.
 * onPageSelected keeps mSelected in step with the pager, and both the share button and a card
 * click read imgList[mSelected].
 */
package com.talnevel.bigpos.ui.business.user.share

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.socks.library.KLog
import com.talnevel.bigpos.App
import com.talnevel.bigpos.R
import com.talnevel.bigpos.constant.H5_BASE_URL
import com.talnevel.bigpos.constant.User
import com.talnevel.bigpos.ui.base.UenBaseActivity
import com.talnevel.bigpos.util.BitmapUtil
import com.talnevel.bigpos.util.QrCodeGenerator
import com.talnevel.bigpos.widget.viewpager.BezierViewPager
import com.talnevel.bigpos.widget.viewpager.CardPagerAdapter
import com.talnevel.sharelib.ShareType
import com.talnevel.sharelib.ui.Share
import com.talnevel.utilslib.tools.UAppUtils
import com.talnevel.utilslib.tools.UDensityUtils
import com.talnevel.utilslib.tools.UEncryptUtils
import com.talnevel.utilslib.tools.UFileUtil
import com.talnevel.utilslib.tools.UImageUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileNotFoundException
import org.jetbrains.anko.alert
import org.jetbrains.anko.dip
import org.jetbrains.anko.toast
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions

/**
 *@Function：二维码生成及分享
 */
@RuntimePermissions
class SCodeShareActivity : UenBaseActivity(), View.OnClickListener, ViewPager.OnPageChangeListener {

    companion object {
        const val TAG = "SCodeShareActivity"
    }

    private var cardAdapter: CardPagerAdapter? = null
    /**
     * Index into imgList of the page on screen; starts at 0 and is changed only by onPageSelected.
     */
    var mSelected = 0
    private var share: Share? = null

    /** 分享图片路径 */
    var imgList: ArrayList<String> = arrayListOf()

    /** 分享图片高度 */
    private var shareHeight = floatArrayOf(0.6f)

    /** 分享图片资源 */
    private var shareResId = intArrayOf(R.drawable.img_share_qrcode_1)

    /** 分享地址 */
    private var shareUrl: String?

    init {
        // A null agentAccno still gives a URL, one that ends in "code=" with nothing after it.
        val code = User.agentAccno ?: ""
        shareUrl = H5_BASE_URL + "/H5/registerEPOS/send.html?code=$code"
    }

    override fun getContentViewId() = R.layout.user_activity_share_promote

    override fun initBundleData() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            setSetSystemBarColor(false)
        }
        super.onCreate(savedInstanceState)
        setSystemBarLightStyle(false)
    }

    override fun initViews() {
        findViewById<TextView>(R.id.tvCenter)?.text = "分享推广"
        // The adapter gets this same imgList instance, so paths added later in generateCodes show
        // up once notifyDataSetChanged is called.
        cardAdapter = CardPagerAdapter(this, imgList)
        cardAdapter?.setMaxElevationFactor(45)

        findViewById<BezierViewPager>(R.id.viewPage)?.clipToPadding = false
        findViewById<BezierViewPager>(R.id.viewPage)?.adapter = cardAdapter
        findViewById<BezierViewPager>(R.id.viewPage)?.showTransformer(0.2f)

        // Runs generateCodes at once if write storage is already granted, otherwise asks for it
        // first, possibly after the rationale dialog.
        generateCodesWithPermissionCheck()
    }

    override fun initListeners() {
        findViewById<BezierViewPager>(R.id.viewPage)?.addOnPageChangeListener(this)
        findViewById<Button>(R.id.btnShare)?.setOnClickListener(this)

        cardAdapter?.setOnCardItemClickListener(object : CardPagerAdapter.OnCardItemClickListener {
            override fun onClick(position: Int) {
                // The clicked position is ignored; saveAlbum saves whichever image mSelected
                // points at.
                saveAlbumWithPermissionCheck()
            }
        })
    }

    override fun onClick(p0: View?) {
        // Nothing can be shared until at least one image has been generated.
        if (imgList.size == 0) return
        // Kept in a field so onActivityResult can pass results back to it.
        share = Share.Builder(this)
                .setImagePath(imgList[mSelected], null)
                .setShareType(ShareType.IMAGE_FILE)
                .setWxAppId(getString(R.string.wx_app_id))
                .setQqAppId(getString(R.string.qq_app_id))
                .create()
        share?.showDialog()
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        mSelected = position
        initIndicator()
    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun saveAlbum() {
        alert {
            title = "提示"
            message = "保存图片到本地相册"
            positiveButton("确定", {
                // Read when the user confirms, so it is the page selected at that moment.
                val path = imgList[mSelected]
                KLog.d(TAG, "path=" + path)
                //获取文件
                val localFile = File(path)
                try {
                    // Copies the file into the system image store; if the file is missing, the
                    // exception is only printed and the toast below still appears.
                    val insertedUrl = MediaStore.Images.Media.insertImage(App.application.contentResolver, localFile.absolutePath, localFile.name, null)
                    KLog.d(TAG, "newpath=" + insertedUrl)
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }
                // Asks the media scanner to index the file at its own path as well.
                val uri = Uri.fromFile(localFile)
                val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                scanIntent.data = uri
                App.application.sendBroadcast(scanIntent)
                toast("图片已保存至相册中")
            })
            negativeButton("取消", { _ -> })
            show()
        }
    }

    /**
     * 处理多张图片时底部显示指示点
     */
    private fun initIndicator() {
        // With one image no dots are drawn, and any dots already present are left as they are.
        if (imgList.size <= 1) return
        findViewById<LinearLayout>(R.id.indicator)?.removeAllViews()
        for (i in imgList.indices) {
            val v = View(this)
            val params: LinearLayout.LayoutParams
            // The selected dot is 22 dp wide and the others are 10 dp, all 5 dp high with 5 dp on
            // each side.
            if (i == mSelected) {
                params = LinearLayout.LayoutParams(dip(22), dip(5))
                v.setBackgroundResource(R.drawable.indicator_selected)
            } else {
                params = LinearLayout.LayoutParams(dip(10), dip(5))
                v.setBackgroundResource(R.drawable.indicator_default)
            }
            params.leftMargin = dip(5)
            params.rightMargin = dip(5)
            v.layoutParams = params
            findViewById<LinearLayout>(R.id.indicator).addView(v)
        }
    }

    /**
     *  QRCODE＋图片＝分享文案
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun generateCodes() {
        val qrCodeDesignWidth = UDensityUtils.dp2px(applicationContext, 500f)
        // One square QR bitmap is built here and drawn onto every image.
        val qrCode = QrCodeGenerator.createQRCodeBitmap(shareUrl, qrCodeDesignWidth, qrCodeDesignWidth)
        val saveDir = "${UFileUtil.getAppExternalDirectory(applicationContext)}${File.separator}share"
        // Clears earlier output so the folder only holds files from this run.
        if (UFileUtil.isDir(saveDir)) {
            UFileUtil.deleteFilesInDir(saveDir)
        }
        // Emits 0 until shareResId.size, one index per image, and maps each on an io thread.
        Observable.range(0, shareResId.size)
                .map {
                    // Files are named from shareUrl, the app version and the index, so a new URL
                    // or version gives new names.
                    val imageName = getEncryptImageName(shareUrl, it)
                    val savePath = saveDir + File.separator + imageName
                    //创建图片
                    val desImage = BitmapFactory.decodeResource(resources, shareResId[it])//读取resources目录
                    // Emits savePath if the save works, otherwise an empty string, which is still
                    // added to imgList below.
                    if (UImageUtils.save(BitmapUtil.drawBitmapOn(desImage, qrCode, shareHeight[it]), savePath, Bitmap.CompressFormat.JPEG)) savePath else ""
                }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    KLog.d(TAG, "imagePath = $it")
                    // Paths arrive in emission order, so imgList[i] comes from shareResId[i].
                    imgList.add(it)
                    cardAdapter?.notifyDataSetChanged()

                    // Redrawn after each image; dots first appear once a second image arrives.
                    initIndicator()
                }
    }

    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun showRationaleForWriteStorage(request: PermissionRequest) {
        alert {
            title = "温馨提示"
            message = "请提供文件读写权限以便我们进行图片分享"
            positiveButton("我知道了", {
                // Continues to the system permission prompt.
                request.proceed()
            })
            // The dialog can only be closed with its button, so the request always goes on.
            isCancelable = false
        }.show()
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun onWriteStorageDenied() {
        toast("拒绝文件读写权限将无法进行图片生成分享")
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result to the permission dispatcher, which then runs the granted method or
        // onWriteStorageDenied.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // share is null until the share button has been used once, and then nothing is passed on.
        share?.onActivityResult(requestCode, resultCode, data)
    }

    private fun getEncryptImageName(content: String?, index: Int): String {
        val imageName = content + "_" + UAppUtils.getAppVersionName(applicationContext) + "_" + index
        // Hashes the joined string so the URL itself never becomes a file name.
        return UEncryptUtils.encryptMD5ToString(imageName)
    }
}

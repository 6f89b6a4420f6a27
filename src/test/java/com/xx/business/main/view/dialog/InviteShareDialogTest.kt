/*
 * Tests the invite share dialog opened from MainActivity with a signed-in account: its name,
 * avatar and QR code, and what its share button does. The button either hands a JPEG file to
 * ChatShare or toasts a failure. setUp empties ChatShare before building the activity, so each
 * test sees only its own shares. tearDown takes the activity through pause, stop and destroy. The
 * fixed w400dp-h800dp qualifiers lay the dialog out on the same screen size in every run.
 */
package com.xx.business.main.view.dialog

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.TextView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.xx.business.app.account.manager.AccountManager
import com.xx.business.main.view.activity.MainActivity
import com.xx.business.support.AppTestSupport
import com.xx.duoduoyundong.R
import com.xx.lib.common.utils.FileUtils
import com.xx.stubs.share.ChatShare
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp")
class InviteShareDialogTest {
    @get:Rule
    val standIn = AppTestSupport.StandInServer()
    private lateinit var controller: ActivityController<MainActivity>

    @Before
    fun setUp() {
        ChatShare.shared().clear()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        AppTestSupport.signIn(controller.get())
    }

    @After
    fun tearDown() {
        controller.pause().stop().destroy()
    }

    @Test
    fun showsQrCodeAndSharesCardJpegToChat() {
        AppTestSupport.tap(controller.get().findViewById(R.id.ld))
        AppTestSupport.tap(controller.get().findViewById(R.id.rl_invite_friend_bar))
        val dialog = ShadowDialog.getLatestDialog()
        val account = AccountManager.getInstance(null)
        assertEquals(account.getNickname(), dialog.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals(account.getAvatarUrl(), dialog.findViewById<ImageView>(R.id.iv_head).tag)
        // The QR code is checked by decoding it. The bitmap's ARGB pixels feed ZXing's
        // RGBLuminanceSource, HybridBinarizer turns them into black and white, and QRCodeReader
        // must read back the expected link.
        val qr = (dialog.findViewById<ImageView>(R.id.iv_share_qrcode).drawable as BitmapDrawable).bitmap
        val pixels = IntArray(qr.width * qr.height).also { qr.getPixels(it, 0, qr.width, 0, 0, qr.width, qr.height) }
        val code = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(qr.width, qr.height, pixels)))
        assertEquals("https://www.baidu.com", QRCodeReader().decode(code).text)

        // Unlike the other taps, this one passes false. The next lines read the loading dialog
        // before waiting on anything.
        AppTestSupport.tap(dialog.findViewById(R.id.tv_share_btn), false)
        val loading = ShadowDialog.getLatestDialog()
        assertEquals("图片生成中...", loading.findViewById<TextView>(R.id.tv_loading_msg).text.toString())
        assertTrue(AppTestSupport.idleUntil { ChatShare.shared().isNotEmpty() })
        // Each ChatShare entry destructures into channel, type and image; the first entry must
        // have the expected channel, type 2, and a File as its image.
        val (channel, type, image) = ChatShare.shared()[0]
        assertEquals("weChat", channel)
        assertEquals(2, type)
        val bytes = (image as File).readBytes()
        // A JPEG file starts with the bytes FF D8, so these two bytes show the shared card was
        // encoded as JPEG.
        assertTrue(bytes.size > 2 && bytes[0] == 0xFF.toByte() && bytes[1] == 0xD8.toByte())
        assertFalse(dialog.isShowing || loading.isShowing)
    }

    @Test
    fun failedImageFromWalkPageToastsAndSharesNothing() {
        // A plain file now sits where the invite_share_dir folder would be, leaving no folder to
        // save the card into; this is what makes the image step fail here.
        FileUtils.getExternalFilesDirectory(null, "invite_share_dir").writeText("not a folder")
        AppTestSupport.tap(controller.get().findViewById(R.id.lu))
        val dialog = ShadowDialog.getLatestDialog()
        AppTestSupport.tap(dialog.findViewById(R.id.tv_share_btn))
        assertTrue(AppTestSupport.idleUntil { ShadowToast.getTextOfLatestToast() == "图片生成失败" })
        assertTrue(ChatShare.shared().isEmpty())
        assertTrue(dialog.isShowing)
    }
}

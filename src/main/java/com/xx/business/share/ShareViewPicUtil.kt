/*
 * Renders a laid-out View into an RGB_565 bitmap on the main thread, then writes it as a JPEG
 * named share_invite_one.jpg under invite_share_dir on the IO dispatcher. The optional callback
 * gets the save result back on the main thread. getInviteShareFile returns the File that FileUtils
 * resolves for that same relative path.
 */
package com.xx.business.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.xx.business.ktx.appScope
import com.xx.lib.common.utils.BitmapUtils
import com.xx.lib.common.utils.FileUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

//分享图生成
object ShareViewPicUtil {
    /**
     * This path must match the directory and file name literals passed to saveImage, or
     * getInviteShareFile points at a different file than the one written.
     */
    private val INVITE_SHARE_PATH =
        "invite_share_dir" + File.separator + "share_invite_one.jpg"

    fun generatePicCallback(
        context: Context?,
        view: View,
        callBack: ((Boolean) -> Unit)?
    ) {

        appScope.launch(Dispatchers.Main) {
            // The view must already be measured and laid out, because a zero width or height makes
            // createBitmap throw.
            val bitmap = Bitmap.createBitmap(
                view.width, view.height,
                Bitmap.Config.RGB_565
            )

            view.draw(Canvas(bitmap))

            val result = async(Dispatchers.IO) {
                saveImage(
                    context,
                    "invite_share_dir",
                    "share_invite_one.jpg",
                    bitmap
                )
            }
            // await suspends the main-thread coroutine until the IO write finishes, so the
            // callback runs on Main.
            callBack?.invoke(result.await())
        }

    }


    fun getInviteShareFile(context: Context?): File {
        return FileUtils.getExternalFilesDirectory(context, INVITE_SHARE_PATH)
    }

    //内部调用接口
    private fun saveImage(
        context: Context?,
        dirName: String,
        fileName: String,
        bitmap: Bitmap
    ): Boolean {
        return BitmapUtils.saveBitmap(context, dirName, fileName, bitmap, false)
    }

}

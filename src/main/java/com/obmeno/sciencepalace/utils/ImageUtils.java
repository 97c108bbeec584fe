/*
 * Two independent static helpers. One reads a whole file and returns it as single-line Base64. The
 * other copies the top-left part of a bitmap and blurs it with a RenderScript intrinsic. Neither
 * keeps state between calls, and each blur call creates and destroys its own RenderScript context.
 */
package com.obmeno.sciencepalace.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Base64;

import com.obmeno.sciencepalace.utils.base.MxLogger;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具类
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * 把文件整个编码为一行 Base64（不换行），用于上传图片
     *
     * @param filePath 文件路径
     * @return Base64 字符串，读取文件失败时返回 null
     */
    public static String encode(String filePath) {
        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
            // The whole file is held in memory before encoding, and the Base64 text adds about
            // another third on top of that.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // NO_WRAP leaves out the line breaks that the DEFAULT flag inserts every 76
            // characters.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            MxLogger.e("ImageUtils", "读取文件失败：" + filePath, e);
            // Callers must handle null. A missing file also ends here, since FileNotFoundException
            // is an IOException.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 用 RenderScript 高斯模糊图片左上角 width x height 的区域，原图不变
     *
     * @param radius 模糊半径，取值 (0, 25]
     * @return 模糊后的新图片，大小为 width x height
     */
    public static Bitmap blurBitmapByRender(Context context, Bitmap src, int width, int height, float radius) {
        // createBitmap throws IllegalArgumentException when width or height is not positive or
        // goes past the bounds of src.
        Bitmap input = Bitmap.createBitmap(src, 0, 0, width, height);
        // 模糊脚本按 U8_4 处理，只接受 ARGB_8888
        if (input.getConfig() != Bitmap.Config.ARGB_8888) {
            input = input.copy(Bitmap.Config.ARGB_8888, false);
        }
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Creates a new context for each call. The destroy call at the end releases it.
        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation allIn = Allocation.createFromBitmap(rs, input);
        Allocation allOut = Allocation.createFromBitmap(rs, output);
        // setRadius throws for values outside (0, 25].
        blurScript.setRadius(radius);
        blurScript.setInput(allIn);
        blurScript.forEach(allOut);
        // Copies the blurred pixels from the allocation back into the output bitmap.
        allOut.copyTo(output);
        rs.destroy();
        return output;
    }
}

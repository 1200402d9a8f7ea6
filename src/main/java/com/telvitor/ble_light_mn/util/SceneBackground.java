/*
 * Sets a view's background to a scene picture, optionally in grayscale. The picture is either one
 * of 26 built-in drawables chosen by number or an image file given by path. The grayscale look
 * comes from a color-matrix filter applied to a drawable built from a decoded bitmap. So the
 * grayscale path decodes the picture itself, while the color path for built-in scenes hands the
 * resource id to the view. One string argument carries both kinds of source, and its length
 * decides which one it is.
 */
package com.telvitor.ble_light_mn.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.telvitor.ble_light_mn.R;

/**
 * Static helpers only; nothing is kept between calls except the constant matrix.
 */
public class SceneBackground {
    /**
     * 灰度颜色过滤矩阵 {@link SceneBackground#grayscaleDrawable(Context, Bitmap)}
     */
    private static final float[] grayscaleMatrix = new float[]{
            0.308f, 0.609f, 0.082f, 0f, 0f,// R
            0.308f, 0.609f, 0.082f, 0f, 0f,// G
            0.308f, 0.609f, 0.082f, 0f, 0f,// B
            0f, 0f, 0f, 1f, 0f//A
    };

    /**
     * Wraps the bitmap in a drawable and applies grayscaleMatrix. In that 4x5 matrix the R, G and
     * B rows are identical, so every output channel gets the same weighted sum 0.308R + 0.609G +
     * 0.082B with no offset, and the last row passes alpha through. A pixel (200, 100, 50) gives
     * 61.6 + 60.9 + 4.1 = 126.6, about 127 in all three channels. The weights add up to 0.999, so
     * white stays near 255.
     */
    private static Drawable grayscaleDrawable(Context ctx, Bitmap bitmap) {
        // 将位图转换成Drawable
        Drawable d = new BitmapDrawable(ctx.getResources(), bitmap);
        // 灰化处理
        d.mutate();
        // mutate() above gives the drawable its own state before its filter is changed; clearing
        // first drops any filter it already had.
        d.clearColorFilter();
        d.setColorFilter(new ColorMatrixColorFilter(grayscaleMatrix));
        // A new drawable is returned on every call, so the filter affects only the view it is set
        // on.
        return d;
    }

    /**
     * 设置场景背景
     */
    public static void setSceneBackground(Context ctx, View editPanel, String sceneIndex, boolean isMonoEffect) {
        // Stays null on the color path for built-in scenes, which never decodes a bitmap.
        Bitmap bitmap = null;

        // A string of one or two characters is parsed as a scene number and a longer one is
        // treated as a file path. For example, "7" selects scene_08, while a full file path is
        // decoded from storage.
        if (sceneIndex.length() <= 2) {
            // The grayscale path decodes the bitmap here because the color filter needs a drawable
            // instance to work on.
            if (isMonoEffect) {
                // Scene numbers are zero-based: each case n decodes scene_(n+1), so cases 0 to 25
                // cover scene_01 to scene_26.
                switch (Integer.parseInt(sceneIndex)) {
                    case 0:
                        // Each decodeResource() call reads the picture afresh from resources; no
                        // bitmap is cached between calls.
                        bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.scene_01);
                        break;
                    case 1:
                        bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.scene_02);
                        break;
                    case 2:
                        bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.scene_03);
                        break;
                    case 3:
                        bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.scene_04);
                        break;
                    case 4:
                        bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.scene_05);
                        break;
                    case 5:
                        bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.scene_06);
                        break;
                    case 6:
                        bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.scene_07);
                        break;
                    case 7:
                        bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.scene_08);
                        break;
                    case 8:
                        bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.scene_09);
                        break;
                    case 9:
                        bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.scene_10);
                        break;
                    case 10:
                        bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.scene_11);
                        break;
                    case 11:
                        bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.scene_12);
                        break;
                    case 12:
                        bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.scene_13);
                        break;
                    case 13:
                        bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.scene_14);
                        break;
                    case 14:
                        bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.scene_15);
                        break;
                    case 15:
                        bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.scene_16);
                        break;
                    case 16:
                        bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.scene_17);
                        break;
                    case 17:
                        bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.scene_18);
                        break;
                    case 18:
                        bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.scene_19);
                        break;
                    case 19:
                        bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.scene_20);
                        break;
                    case 20:
                        bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.scene_21);
                        break;
                    case 21:
                        bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.scene_22);
                        break;
                    case 22:
                        bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.scene_23);
                        break;
                    case 23:
                        bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.scene_24);
                        break;
                    case 24:
                        bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.scene_25);
                        break;
                    case 25:
                        bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.scene_26);
                        break;
                }

                // setBackground() replaces whatever background the view had with the filtered
                // drawable, which is stretched to the view's bounds.
                editPanel.setBackground(grayscaleDrawable(ctx, bitmap));
            } else {
                // 针对设置面板背景图片
                switch (Integer.parseInt(sceneIndex)) {
                    // Same zero-based mapping as the grayscale switch, but setBackgroundResource()
                    // hands the id to the view, which loads the drawable itself without any
                    // filter. A number outside 0 to 25 leaves the background as it was.
                    case 0:
                        editPanel.setBackgroundResource(R.drawable.scene_01);
                        break;
                    case 1:
                        editPanel.setBackgroundResource(R.drawable.scene_02);
                        break;
                    case 2:
                        editPanel.setBackgroundResource(R.drawable.scene_03);
                        break;
                    case 3:
                        editPanel.setBackgroundResource(R.drawable.scene_04);
                        break;
                    case 4:
                        editPanel.setBackgroundResource(R.drawable.scene_05);
                        break;
                    case 5:
                        editPanel.setBackgroundResource(R.drawable.scene_06);
                        break;
                    case 6:
                        editPanel.setBackgroundResource(R.drawable.scene_07);
                        break;
                    case 7:
                        editPanel.setBackgroundResource(R.drawable.scene_08);
                        break;
                    case 8:
                        editPanel.setBackgroundResource(R.drawable.scene_09);
                        break;
                    case 9:
                        editPanel.setBackgroundResource(R.drawable.scene_10);
                        break;
                    case 10:
                        editPanel.setBackgroundResource(R.drawable.scene_11);
                        break;
                    case 11:
                        editPanel.setBackgroundResource(R.drawable.scene_12);
                        break;
                    case 12:
                        editPanel.setBackgroundResource(R.drawable.scene_13);
                        break;
                    case 13:
                        editPanel.setBackgroundResource(R.drawable.scene_14);
                        break;
                    case 14:
                        editPanel.setBackgroundResource(R.drawable.scene_15);
                        break;
                    case 15:
                        editPanel.setBackgroundResource(R.drawable.scene_16);
                        break;
                    case 16:
                        editPanel.setBackgroundResource(R.drawable.scene_17);
                        break;
                    case 17:
                        editPanel.setBackgroundResource(R.drawable.scene_18);
                        break;
                    case 18:
                        editPanel.setBackgroundResource(R.drawable.scene_19);
                        break;
                    case 19:
                        editPanel.setBackgroundResource(R.drawable.scene_20);
                        break;
                    case 20:
                        editPanel.setBackgroundResource(R.drawable.scene_21);
                        break;
                    case 21:
                        editPanel.setBackgroundResource(R.drawable.scene_22);
                        break;
                    case 22:
                        editPanel.setBackgroundResource(R.drawable.scene_23);
                        break;
                    case 23:
                        editPanel.setBackgroundResource(R.drawable.scene_24);
                        break;
                    case 24:
                        editPanel.setBackgroundResource(R.drawable.scene_25);
                        break;
                    case 25:
                        editPanel.setBackgroundResource(R.drawable.scene_26);
                        break;
                }
            }

        } else {
            // 自定义图片文件路径
            bitmap = BitmapFactory.decodeFile(sceneIndex);
            // Custom files get the same grayscale or color choice as built-in scenes.
            if (isMonoEffect) {
                editPanel.setBackground(grayscaleDrawable(ctx, bitmap));
            } else {
                // On the color path for files, the decoded bitmap is wrapped without any filter.
                editPanel.setBackground(new BitmapDrawable(ctx.getResources(), bitmap));
            }
        }
    }
}

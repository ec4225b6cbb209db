/*
 * Typed factory for Glide request options: bitmapTransform starts from empty options and applies
 * one bitmap transformation.
 */
package cigar.jjw.com.cigarvip.homepage.util;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide 请求参数（Glide 注解处理器生成的 GlideOptions 的手写版本，本构建不运行注解处理器）
 */
public final class GlideOptions extends RequestOptions {

    @NonNull
    public static GlideOptions bitmapTransform(@NonNull Transformation<Bitmap> transformation) {
        // transform returns the options it was called on, here the new instance, so the cast
        // holds.
        return (GlideOptions) new GlideOptions().transform(transformation);
    }
}

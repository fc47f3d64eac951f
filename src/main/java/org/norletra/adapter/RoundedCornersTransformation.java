/*
 * A Glide transformation that redraws a bitmap with rounded corners and keeps its width and
 * height. The constructor converts the radius from dp to px using the system display density.
 * transform draws the source through a shader into a pooled or newly allocated ARGB_8888 bitmap.
 * getId gives Glide a cache key that includes the radius.
 */
package org.norletra.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RoundedCornersTransformation extends BitmapTransformation {

    /**
     * The radius of this instance, in px.
     */
    private float cornerRadius = 0f;

    /**
     * The density comes from the system resources, not from the context passed in. For example, a
     * radius of 50 on a device with density 3.0 gives 150 px.
     */
    public RoundedCornersTransformation(Context context, int cornerRadius) {
        super(context);
        // 转换dp为px
        this.cornerRadius = Resources.getSystem().getDisplayMetrics().density * cornerRadius;
    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        // A reusable bitmap of the same size is taken from the pool first; if the pool returns
        // none, a new one is allocated.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // 初始化着色器
        BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0, 0, source.getWidth(), source.getHeight());
        // 画一个圆角矩形
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        return result;
    }

    /**
     * outWidth and outHeight are ignored, so the result always has the same size as the source.
     */
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundBitmap(pool, toTransform);
    }

    /**
     * The rounded px radius is part of the key, so transforms with different radii are cached
     * separately.
     */
    @Override
    public String getId() {
        return getClass().getName() + Math.round(cornerRadius);
    }

}

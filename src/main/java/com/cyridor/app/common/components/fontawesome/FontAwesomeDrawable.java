/*
 * Draws a single glyph from the bundled Font Awesome font asset as an Android Drawable, so an icon
 * can be used wherever an image is expected. The nested Builder collects optional styling with
 * defaults and passes it to the constructor. The constructor scales the requested size by screen
 * density, fixes the intrinsic width and height to that size, and configures one Paint with the
 * font, color, anti-aliasing, fake bold and shadow. draw() resolves the icon's string resource on
 * each call and renders it centered horizontally. setAlpha and setColorFilter only change that
 * shared Paint.
 */
package com.cyridor.app.common.components.fontawesome;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

/**
 * The Font Awesome Drawable stores an Icon drawable so it can be attached as image
 */
public class FontAwesomeDrawable extends Drawable {

    private final Context context;
    /**
     * String resource id whose text is the glyph to draw; it is resolved on every draw rather than
     * stored as text.
     */
    private final int icon;
    private final int color;
    private final int width;
    private final int height;
    private final boolean antiAlias;
    private final boolean fakeBold;
    private final float shadowRadius;
    private final float shadowDx;
    private final float shadowDy;
    private final int shadowColor;
    /**
     * Text size in pixels: ICON_SCALE times the density-scaled size, so the glyph is a little
     * smaller than the drawable's square; draw() also uses it as the baseline y.
     */
    private final float size;
    private final Paint paint;

    /**
     * Constructor
     *
     * @param icon  Id of the icon
     */

    public FontAwesomeDrawable(int icon, int size, int color, boolean antiAlias, boolean fakeBold, float shadowRadius, float shadowDx, float shadowDy, int shadowColor, Context context) {
        super();
        // context must be assigned before the scaleForDensity calls below, because that method
        // reads display metrics through it.
        this.context = context;
        this.icon = icon;
        // Example: size 32 on a screen with xdpi 320 gives scale 2, so width and height are 64
        // pixels and the text size is 0.88 * 64 = 56.32.
        this.size = ICON_SCALE * scaleForDensity(size);
        this.height = scaleForDensity(size);
        this.width = scaleForDensity(size);
        this.color = color;
        this.antiAlias = antiAlias;
        this.fakeBold = fakeBold;
        this.shadowRadius = shadowRadius;
        this.shadowDx = shadowDx;
        this.shadowDy = shadowDy;
        this.shadowColor = shadowColor;

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(this.color);
        paint.setTextSize(this.size);

        // The font is loaded from the app's assets on every construction, and a missing asset
        // makes the constructor throw.
        paint.setTypeface(Typeface.createFromAsset(context.getAssets(),
                "fontawesome-webfont.ttf"));
        paint.setAntiAlias(this.antiAlias);
        paint.setFakeBoldText(this.fakeBold);
        // With the Builder's default radius of 0 the shadow layer is removed, so no shadow is
        // drawn.
        paint.setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy,
                this.shadowColor);
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public void draw(Canvas canvas) {
        // Center alignment on the Paint makes x the glyph's horizontal midpoint, and y is the
        // baseline placed at the text size. Coordinates start at the canvas origin; the drawable's
        // bounds are not consulted.
        float xPos = width / 2.0F;
        canvas.drawText(context.getResources().getString(icon), xPos, size, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the glyph covers only part of its square and the rest
        // stays transparent.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Converts a size in density-independent units to pixels using the horizontal physical dpi
     * over the 160 dpi baseline, rounded to the nearest pixel. xdpi is a measured value, so it can
     * differ from the device's density bucket.
     */
    private int scaleForDensity(int size) {
        float scale = context.getResources().getDisplayMetrics().xdpi
                / DisplayMetrics.DENSITY_DEFAULT;
        return Math.round(size * scale);
    }

    private static final float ICON_SCALE = 0.88f;
    /**
     * Builder
     */
    public static class Builder {
        private Context context;
        private int icon;
        /**
         * Defaults: 32 units, gray, anti-aliased, fake bold, and a zero-radius white shadow, which
         * draws nothing.
         */
        private int size = 32;
        private int color = Color.GRAY;
        private boolean antiAlias = true;
        private boolean fakeBold = true;
        private float shadowRadius = 0.0f;
        private float shadowDx = 0.0f;
        private float shadowDy = 0.0f;
        private int shadowColor = Color.WHITE;

        public Builder(Context context, int icon) {
            this.context = context;
            this.icon = icon;
        }

        /**
         * The setters return void, so they cannot be chained; call them one by one before build().
         */
        public void setSize(int size) {
            this.size = size;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void setAntiAlias(boolean antiAlias) {
            this.antiAlias = antiAlias;
        }

        public void setFakeBold(boolean fakeBold) {
            this.fakeBold = fakeBold;
        }

        public void setShadow(float shadowRadius, float shadowDx, float shadowDy, int shadowColor) {
            this.shadowRadius = shadowRadius;
            this.shadowDx = shadowDx;
            this.shadowDy = shadowDy;
            this.shadowColor = shadowColor;

        }

        /**
         * Each call creates a new drawable with its own Paint and loads the font asset again.
         */
        public FontAwesomeDrawable build() {
            return new FontAwesomeDrawable(icon, size, color, antiAlias, fakeBold, shadowRadius, shadowDx, shadowDy, shadowColor, context);
        }
    }

}

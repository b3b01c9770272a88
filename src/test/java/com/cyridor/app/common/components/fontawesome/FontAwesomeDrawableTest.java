/*
 * Builds a FontAwesomeDrawable from a string resource at xhdpi and records what it draws on a
 * canvas. It checks that the size is scaled by screen density. It also checks that the colour,
 * anti-aliasing, shadow and icon typeface set on the builder reach the paint used to draw the
 * text.
 */
package com.cyridor.app.common.components.fontawesome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowPaint;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class FontAwesomeDrawableTest {

    @Test
    public void drawsTheResourceGlyphScaledForDensityWithThePaintAsSet() {
        // The glyph drawn is the resource's text, so android.R.string.ok draws "OK".
        FontAwesomeDrawable.Builder builder =
                new FontAwesomeDrawable.Builder(RuntimeEnvironment.getApplication(), android.R.string.ok);
        builder.setColor(Color.RED);
        builder.setAntiAlias(false);
        // The arguments go radius, dx, dy, colour, as the shadow checks below show.
        builder.setShadow(2f, 1f, 3f, Color.BLUE);
        FontAwesomeDrawable drawable = builder.build();

        // Default size 32 at xdpi 320: 64x64 bounds, glyph at 88%.
        assertEquals(64, drawable.getIntrinsicWidth());
        assertEquals(64, drawable.getIntrinsicHeight());

        // The bitmap is the same 64 × 64 px as the intrinsic bounds, so draw() lays the glyph out
        // over that whole area.
        Canvas canvas = new Canvas(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        drawable.draw(canvas);
        ShadowCanvas.TextHistoryEvent text = shadowOf(canvas).getDrawnTextEvent(0);
        assertEquals("OK", text.text);
        // x is half the 64 px width, so the glyph is centred horizontally. The baseline y and the
        // text size are both 64 × 0.88 = 56.32.
        assertEquals(32f, text.x, 0.001f);
        assertEquals(56.32f, text.y, 0.001f);

        Paint paint = text.paint;
        assertEquals(56.32f, paint.getTextSize(), 0.001f);
        assertEquals(Color.RED, paint.getColor());
        assertFalse(paint.isAntiAlias());
        assertEquals("fontawesome-webfont.ttf",
                shadowOf(paint.getTypeface()).getFontDescription().getFamilyName());
        ShadowPaint shadow = shadowOf(paint);
        assertEquals(2f, shadow.getShadowRadius(), 0f);
        assertEquals(1f, shadow.getShadowDx(), 0f);
        assertEquals(3f, shadow.getShadowDy(), 0f);
        assertEquals(Color.BLUE, shadow.getShadowColor());
    }
}

/*
 * Checks that TextMaterial views use the icon font, and that both constructors hand out the very
 * same Typeface instance. The font is therefore loaded once and shared, not created per view.
 */
package com.cyridor.app.common.components.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextMaterialTest {

    @Test
    public void usesTheIconFontLoadedOnceForAllViews() {
        Typeface first = new TextMaterial(RuntimeEnvironment.getApplication()).getTypeface();
        Typeface second = new TextMaterial(RuntimeEnvironment.getApplication(), null).getTypeface();

        assertEquals("Material-Design-Iconic-Font.ttf",
                shadowOf(first).getFontDescription().getFamilyName());
        // This uses assertSame rather than assertEquals, so the check is for one shared object,
        // not two equal ones.
        assertSame(first, second);
    }
}

/*
 * TextView that renders its text in the Material Design Iconic Font asset, so its characters
 * appear as that font's icons. Both constructors call init(), which loads the typeface once into a
 * cache shared by all instances and reuses it afterwards.
 */
package com.cyridor.app.common.components.material;

import android.content.Context;
import android.graphics.Typeface;
import android.util.LruCache;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that uses the Material Design Iconic Font
 */

public class TextMaterial extends TextView {

    /**
     * Process-wide cache keyed by font name. Only NAME is ever stored, so the capacity of 12 is
     * never reached.
     */
    private static LruCache<String, Typeface> typefaceCache = new LruCache<String, Typeface>(12);
    private static final String NAME = "MATERIAL";

    public TextMaterial(Context context) {
        super(context);
        init();
    }

    public TextMaterial(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init(){
        // In the layout editor preview the asset is not loaded and the view keeps its default
        // typeface.
        if(!isInEditMode()){
            Typeface tf = typefaceCache.get(NAME);
            if(tf == null) {
                tf = Typeface.createFromAsset(getContext().getAssets(), "Material-Design-Iconic-Font.ttf");
                typefaceCache.put(NAME, tf);
            }
            setTypeface(tf);
        }
    }
}

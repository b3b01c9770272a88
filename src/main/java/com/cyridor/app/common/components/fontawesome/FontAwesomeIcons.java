/*
 * Holds Font Awesome glyphs as XML numeric character references: text for markup or string
 * resources, where the entity is expanded into the font's character.
 */
package com.cyridor.app.common.components.fontawesome;

/**
 * Static references that stores XML Unicodes from Font Awesome
 */
public class FontAwesomeIcons {

    public static String ICON_CHECK = "&#xf00c;";
    public static String ICON_SEARCH = "&#xf002;";
    public static String ICON_MAP_MARKER = "&#xf041;";
    public static String ICON_PENCIL = "&#xf040;";
    public static String ICON_STAR = "&#xf005;";
    public static String ICON_STAR_OUTLINE = "&#xf006;";

    public static String ICON_AMBULANCE = "&#xf12d;";
    public static String ICON_PHONE = "&#xf095;";
}

/*
 * Groups integer resource identifiers into nested constant holders, one per kind: view ids,
 * strings, booleans, integers, layouts, drawables, dimensions, colors, styles and attributes.
 * There are no methods and no instance state; every member is a static final field, and only
 * Styleable has a static initializer. Styleable ties attribute ids together: each int[] lists ids
 * in a fixed order, and the matching int constants are positions within those arrays. Code that
 * reads through those arrays relies on the arrays and the index constants staying in step.
 */
package com.widget.resources;

/**
 * Within each nested class the upper sixteen bits of every value are the same, and they differ
 * from one class to the next, so no constant in one nested class equals a constant in another.
 */
public final class ResourceIds {

    /**
     * All values here are distinct, so any one of them can serve as an unambiguous lookup key
     * among view ids.
     */
    public static final class Id {
        public static final int action_container = 0x7f090014;
        public static final int action_divider = 0x7f090016;
        public static final int action_image = 0x7f090018;
        public static final int action_text = 0x7f09001f;
        public static final int actions = 0x7f090022;
        public static final int async = 0x7f09002e;
        public static final int blocking = 0x7f090032;
        public static final int chronometer = 0x7f09004c;
        public static final int forever = 0x7f090071;
        public static final int icon = 0x7f090075;
        public static final int icon_group = 0x7f090076;
        public static final int info = 0x7f09008e;
        public static final int italic = 0x7f09008f;
        public static final int line1 = 0x7f0900a2;
        public static final int line3 = 0x7f0900a3;
        public static final int normal = 0x7f0900c4;
        public static final int notification_background = 0x7f0900c5;
        public static final int notification_main_column = 0x7f0900c6;
        public static final int notification_main_column_container = 0x7f0900c7;
        public static final int right_icon = 0x7f0900ea;
        public static final int right_side = 0x7f0900eb;
        public static final int text = 0x7f09013a;
        public static final int text2 = 0x7f09013b;
        public static final int time = 0x7f090154;
        public static final int title = 0x7f090155;
    }

    /**
     * StringRes, BoolRes and IntegerRes each hold exactly one constant.
     */
    public static final class StringRes {
        public static final int status_bar_notification_info_overflow = 0x7f0e007f;
    }

    public static final class BoolRes {
        public static final int abc_action_bar_embed_tabs = 0x7f050000;
    }

    public static final class IntegerRes {
        public static final int status_bar_notification_info_maxnum = 0x7f0a000a;
    }

    public static final class Layout {
        public static final int notification_action = 0x7f0b004b;
        public static final int notification_action_tombstone = 0x7f0b004c;
        public static final int notification_template_custom_big = 0x7f0b0053;
        public static final int notification_template_icon_group = 0x7f0b0054;
        public static final int notification_template_part_chronometer = 0x7f0b0058;
        public static final int notification_template_part_time = 0x7f0b0059;
    }

    public static final class Drawable2 {
        public static final int notification_action_background = 0x7f0800d3;
        public static final int notification_bg = 0x7f0800d5;
        public static final int notification_bg_low = 0x7f0800d6;
        public static final int notification_bg_low_normal = 0x7f0800d7;
        public static final int notification_bg_low_pressed = 0x7f0800d8;
        public static final int notification_bg_normal = 0x7f0800d9;
        public static final int notification_bg_normal_pressed = 0x7f0800da;
        public static final int notification_icon_background = 0x7f0800db;
        public static final int notification_template_icon_bg = 0x7f0800dc;
        public static final int notification_template_icon_low_bg = 0x7f0800dd;
        public static final int notification_tile_bg = 0x7f0800de;
        public static final int notify_panel_notification_icon_bg = 0x7f0800df;
    }

    public static final class Dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f070071;
        public static final int compat_button_inset_vertical_material = 0x7f070072;
        public static final int compat_button_padding_horizontal_material = 0x7f070073;
        public static final int compat_button_padding_vertical_material = 0x7f070074;
        public static final int compat_control_corner_material = 0x7f070075;
        public static final int notification_action_icon_size = 0x7f0700b0;
        public static final int notification_action_text_size = 0x7f0700b1;
        public static final int notification_big_circle_margin = 0x7f0700b2;
        public static final int notification_content_margin_start = 0x7f0700b3;
        public static final int notification_large_icon_height = 0x7f0700b4;
        public static final int notification_large_icon_width = 0x7f0700b5;
        public static final int notification_main_column_padding_top = 0x7f0700b6;
        public static final int notification_media_narrow_margin = 0x7f0700b7;
        public static final int notification_right_icon_size = 0x7f0700b8;
        public static final int notification_right_side_padding_top = 0x7f0700b9;
        public static final int notification_small_icon_background_padding = 0x7f0700ba;
        public static final int notification_small_icon_size_as_large = 0x7f0700bb;
        public static final int notification_subtext_size = 0x7f0700bc;
        public static final int notification_top_pad = 0x7f0700bd;
        public static final int notification_top_pad_large_text = 0x7f0700be;
    }

    public static final class Color2 {
        public static final int notification_action_color_filter = 0x7f060065;
        public static final int notification_icon_bg_color = 0x7f060066;
        public static final int ripple_material_light = 0x7f060073;
        public static final int secondary_text_default_material_light = 0x7f060076;
    }

    public static final class Style {
        public static final int TextAppearance_Compat_Notification = 0x7f0f00fb;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0f00fc;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0f00fe;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0f0101;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0f0103;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0f017d;
        public static final int Widget_Compat_NotificationActionText = 0x7f0f017e;
    }

    /**
     * The animatedSvg group runs from 0x7f04002e to 0x7f040038 with no gaps, which is the same
     * sequence that Styleable.AnimatedSvgView lists in order.
     */
    public static final class Attr {
        public static final int animatedSvgFillColors = 0x7f04002e;
        public static final int animatedSvgFillStart = 0x7f04002f;
        public static final int animatedSvgFillTime = 0x7f040030;
        public static final int animatedSvgGlyphStrings = 0x7f040031;
        public static final int animatedSvgImageSizeX = 0x7f040032;
        public static final int animatedSvgImageSizeY = 0x7f040033;
        public static final int animatedSvgTraceColors = 0x7f040034;
        public static final int animatedSvgTraceMarkerLength = 0x7f040035;
        public static final int animatedSvgTraceResidueColors = 0x7f040036;
        public static final int animatedSvgTraceTime = 0x7f040037;
        public static final int animatedSvgTraceTimePerGlyph = 0x7f040038;
        public static final int font = 0x7f0400c2;
        public static final int fontProviderAuthority = 0x7f0400c4;
        public static final int fontProviderCerts = 0x7f0400c5;
        public static final int fontProviderFetchStrategy = 0x7f0400c6;
        public static final int fontProviderFetchTimeout = 0x7f0400c7;
        public static final int fontProviderPackage = 0x7f0400c8;
        public static final int fontProviderQuery = 0x7f0400c9;
        public static final int fontStyle = 0x7f0400ca;
        public static final int fontWeight = 0x7f0400cb;
    }

    /**
     * Each int[] here lists attribute ids, and each companion int gives the position of one
     * attribute within its array. The values stored at those positions equal the Attr constants of
     * the same name, except for the first three entries of FontFamilyFont.
     */
    public static final class Styleable {
        /**
         * This array and the eleven AnimatedSvgView_ indices are blank finals assigned in the
         * static block. They are therefore not compile-time constants: callers read them at run
         * time, and they cannot be used as switch case labels, unlike the FontFamily indices that
         * have inline values.
         */
        public static final int[] AnimatedSvgView;
        public static final int AnimatedSvgView_animatedSvgFillColors;
        public static final int AnimatedSvgView_animatedSvgFillStart;
        public static final int AnimatedSvgView_animatedSvgFillTime;
        public static final int AnimatedSvgView_animatedSvgGlyphStrings;
        public static final int AnimatedSvgView_animatedSvgImageSizeX;
        public static final int AnimatedSvgView_animatedSvgImageSizeY;
        public static final int AnimatedSvgView_animatedSvgTraceColors;
        public static final int AnimatedSvgView_animatedSvgTraceMarkerLength;
        public static final int AnimatedSvgView_animatedSvgTraceResidueColors;
        public static final int AnimatedSvgView_animatedSvgTraceTime;
        public static final int AnimatedSvgView_animatedSvgTraceTimePerGlyph;
        /**
         * These are the six provider attribute ids. FontFamily_fontProviderAuthority through
         * FontFamily_fontProviderQuery index them as 0 to 5.
         */
        public static final int[] FontFamily;
        /**
         * Indices 0 to 2 refer to FontFamilyFont entries that do not appear among Attr's
         * constants, and indices 3 to 5 refer to Attr.font, Attr.fontStyle and Attr.fontWeight.
         * The android_ entries run font, weight, style, while the unprefixed ones run font, style,
         * weight. For example, FontFamilyFont[FontFamilyFont_fontStyle] is FontFamilyFont[4],
         * which is 0x7f0400ca, or Attr.fontStyle.
         */
        public static final int FontFamilyFont_android_font = 0;
        /**
         * This field is declared among its own index constants and assigned in the static block.
         */
        public static final int[] FontFamilyFont;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        /**
         * Worked example: FontFamily[FontFamily_fontProviderQuery] is FontFamily[5], which is
         * 0x7f0400c9, the same value as Attr.fontProviderQuery.
         */
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        static {
            // The indices are assigned in the same order as the array entries below, so index 0
            // selects 0x7f04002e (Attr.animatedSvgFillColors) and index 10 selects 0x7f040038
            // (Attr.animatedSvgTraceTimePerGlyph). Reordering either list without the other makes
            // a lookup return a different attribute.
            AnimatedSvgView_animatedSvgFillColors = 0;
            AnimatedSvgView_animatedSvgFillStart = 1;
            AnimatedSvgView_animatedSvgFillTime = 2;
            AnimatedSvgView_animatedSvgGlyphStrings = 3;
            AnimatedSvgView_animatedSvgImageSizeX = 4;
            AnimatedSvgView_animatedSvgImageSizeY = 5;
            AnimatedSvgView_animatedSvgTraceColors = 6;
            AnimatedSvgView_animatedSvgTraceMarkerLength = 7;
            AnimatedSvgView_animatedSvgTraceResidueColors = 8;
            AnimatedSvgView_animatedSvgTraceTime = 9;
            AnimatedSvgView_animatedSvgTraceTimePerGlyph = 10;
            // The array repeats the Attr values as literals rather than referring to the Attr
            // fields, so changing an Attr constant does not update this array. Its length is
            // eleven, which covers indices 0 to 10.
            AnimatedSvgView = new int[]{0x7f04002e, 0x7f04002f, 0x7f040030, 0x7f040031, 0x7f040032, 0x7f040033, 0x7f040034, 0x7f040035, 0x7f040036, 0x7f040037, 0x7f040038};
            // The six entries line up with FontFamily_fontProviderAuthority at 0 through
            // FontFamily_fontProviderQuery at 5, in the same order as the matching Attr constants.
            FontFamily = new int[]{0x7f0400c4, 0x7f0400c5, 0x7f0400c6, 0x7f0400c7, 0x7f0400c8, 0x7f0400c9};
            // The array has six entries, so every FontFamilyFont_ index from 0 to 5 is within
            // bounds. The last three entries equal Attr.font, Attr.fontStyle and Attr.fontWeight.
            FontFamilyFont = new int[]{0x01010532, 0x01010533, 0x0101053f, 0x7f0400c2, 0x7f0400ca, 0x7f0400cb};
        }
    }
}

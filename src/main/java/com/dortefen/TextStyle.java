/*
 * Holds one set of text, spacing, size, icon and color values, filled through the nested Builder.
 * Setters store one value each and return the builder so calls chain; build() passes the builder
 * to the constructor, which copies every field across. Primitive values are copied, so changing
 * the builder later does not touch a style already built, but the Drawable and Typeface references
 * are shared with the builder. All fields are public and non-final, so code holding a built style
 * can still overwrite them directly, bypassing the getters.
 */
package com.dortefen;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * 文本样式类，支持链式调用，动态设置文本样式。
 * 定义了文本样式的各种属性。
 *
 */
public class TextStyle {
    /**
     * The three text sizes are independent; no unit is fixed here, and -1 means the builder was
     * never given a value, or was given -1.
     */
    public int titleTextSize;
    public int subtitleTextSize;
    public int buttonTextSize;
    /**
     * Padding and margin are kept per side, so each of the eight values can be set or left at -1
     * on its own.
     */
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    public int marginLeft;
    public int marginTop;
    public int marginRight;
    public int marginBottom;
    /**
     * Unlike most ints here, the three color fields always hold a real color after building,
     * because the builder gives them parsed defaults rather than -1.
     */
    public int textColor;
    /**
     * May be null when the builder's typeface was never set; readers must handle null, as with
     * boldTypeface.
     */
    public Typeface typeface;
    public int gravity;
    public int width;
    public int height;
    /**
     * Nothing checks that min is at most max or that width falls between them; the values are
     * stored exactly as given.
     */
    public int minWidth;
    public int minHeight;
    public int maxWidth;
    public int maxHeight;
    /**
     * Resource ids default to -1, so a reader can tell "no icon" from a real id by checking for
     * -1.
     */
    public int iconResId;
    public int iconWidth;
    public int iconHeight;
    public int iconPaddingLeft;
    public int iconPaddingRight;
    public int drawablePadding;
    public int lineSpacing;
    public int letterSpacing;
    public int maxLines;
    public int ellipsisCount;
    public int shadowRadius;
    /**
     * Both background and backgroundColor can be set together; this class keeps both and does not
     * pick one over the other.
     */
    public Drawable background;
    public int backgroundColor;
    public int leftIconResId;
    public int rightIconResId;
    public int dividerHeight;
    public int borderColor;
    public Typeface boldTypeface;



    /**
     * Public, so a Builder can be passed in directly as well as through build(); it copies every
     * field with no range or null checks.
     */
    public TextStyle(Builder builder) {
        this.titleTextSize = builder.titleTextSize;
        this.subtitleTextSize = builder.subtitleTextSize;
        this.buttonTextSize = builder.buttonTextSize;
        this.paddingLeft = builder.paddingLeft;
        this.paddingTop = builder.paddingTop;
        this.paddingRight = builder.paddingRight;
        this.paddingBottom = builder.paddingBottom;
        this.marginLeft = builder.marginLeft;
        this.marginTop = builder.marginTop;
        this.marginRight = builder.marginRight;
        this.marginBottom = builder.marginBottom;
        this.textColor = builder.textColor;
        this.typeface = builder.typeface;
        this.gravity = builder.gravity;
        this.width = builder.width;
        this.height = builder.height;
        this.minWidth = builder.minWidth;
        this.minHeight = builder.minHeight;
        this.maxWidth = builder.maxWidth;
        this.maxHeight = builder.maxHeight;
        this.iconResId = builder.iconResId;
        this.iconWidth = builder.iconWidth;
        this.iconHeight = builder.iconHeight;
        this.iconPaddingLeft = builder.iconPaddingLeft;
        this.iconPaddingRight = builder.iconPaddingRight;
        this.drawablePadding = builder.drawablePadding;
        this.lineSpacing = builder.lineSpacing;
        this.letterSpacing = builder.letterSpacing;
        this.maxLines = builder.maxLines;
        this.ellipsisCount = builder.ellipsisCount;
        this.shadowRadius = builder.shadowRadius;
        this.background = builder.background;
        this.backgroundColor = builder.backgroundColor;
        this.leftIconResId = builder.leftIconResId;
        this.rightIconResId = builder.rightIconResId;
        this.dividerHeight = builder.dividerHeight;
        this.borderColor = builder.borderColor;
        this.boldTypeface = builder.boldTypeface;
    }

    /**
     * Each instance starts from the same defaults, so two builders never share state unless they
     * share the same Drawable or Typeface objects.
     */
    public static class Builder {
        /**
         * -1 is the builder's default for nearly every int field, marking it as not set by the
         * caller.
         */
        public int titleTextSize = -1;
        public int subtitleTextSize = -1;
        public int buttonTextSize = -1;
        public int paddingLeft = -1;
        public int paddingTop = -1;
        public int paddingRight = -1;
        public int paddingBottom = -1;
        public int marginLeft = -1;
        public int marginTop = -1;
        public int marginRight = -1;
        public int marginBottom = -1;
        /**
         * Color.parseColor with a six-digit hex string yields a fully opaque ARGB int; "#666666"
         * becomes 0xFF666666.
         */
        public int textColor = Color.parseColor("#666666");
        public Typeface typeface = null;
        public int gravity = -1;
        public int width = -1;
        public int height = -1;
        public int minWidth = -1;
        public int minHeight = -1;
        public int maxWidth = -1;
        public int maxHeight = -1;
        public int iconResId = -1;
        public int iconWidth = -1;
        public int iconHeight = -1;
        public int iconPaddingLeft = -1;
        public int iconPaddingRight = -1;
        public int drawablePadding = -1;
        public int lineSpacing = -1;
        public int letterSpacing = -1;
        public int maxLines = -1;
        public int ellipsisCount = -1;
        public int shadowRadius = -1;
        /**
         * Parsed once per Builder created, like the other two default colors, so an invalid
         * literal here would throw when the builder is constructed.
         */
        public int backgroundColor = Color.parseColor("#F4F5F6");
        /**
         * Null by default, so a style built without setBackground has only backgroundColor to go
         * on.
         */
        public Drawable background = null;
        public int leftIconResId = -1;
        public int rightIconResId = -1;
        public int dividerHeight = -1;
        /**
         * Like textColor, a six-digit string, so the alpha byte is always 0xFF unless
         * setBorderColor supplies another value.
         */
        public int borderColor = Color.parseColor("#C4C4C4");
        public Typeface boldTypeface = null;


        /**
         * Every setter simply overwrites its field and returns the builder; calling one twice
         * keeps only the last value, and no setter validates its argument.
         */
        public Builder setTitleTextSize(int titleTextSize) {
            this.titleTextSize = titleTextSize;
            return this;
        }

        public Builder setSubtitleTextSize(int subtitleTextSize) {
            this.subtitleTextSize = subtitleTextSize;
            return this;
        }

        public Builder setButtonTextSize(int buttonTextSize) {
            this.buttonTextSize = buttonTextSize;
            return this;
        }

        public Builder setPaddingLeft(int paddingLeft) {
            this.paddingLeft = paddingLeft;
            return this;
        }

        public Builder setPaddingTop(int paddingTop) {
            this.paddingTop = paddingTop;
            return this;
        }

        public Builder setPaddingRight(int paddingRight) {
            this.paddingRight = paddingRight;
            return this;
        }

        public Builder setPaddingBottom(int paddingBottom) {
            this.paddingBottom = paddingBottom;
            return this;
        }

        public Builder setMarginLeft(int marginLeft) {
            this.marginLeft = marginLeft;
            return this;
        }

        public Builder setMarginTop(int marginTop) {
            this.marginTop = marginTop;
            return this;
        }

        public Builder setMarginRight(int marginRight) {
            this.marginRight = marginRight;
            return this;
        }

        public Builder setMarginBottom(int marginBottom) {
            this.marginBottom = marginBottom;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        /**
         * Accepts null, which restores the default.
         */
        public Builder setTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setMinWidth(int minWidth) {
            this.minWidth = minWidth;
            return this;
        }

        public Builder setMinHeight(int minHeight) {
            this.minHeight = minHeight;
            return this;
        }

        public Builder setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder setMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder setIconResId(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        public Builder setIconWidth(int iconWidth) {
            this.iconWidth = iconWidth;
            return this;
        }

        public Builder setIconHeight(int iconHeight) {
            this.iconHeight = iconHeight;
            return this;
        }

        public Builder setIconPaddingLeft(int iconPaddingLeft) {
            this.iconPaddingLeft = iconPaddingLeft;
            return this;
        }

        public Builder setIconPaddingRight(int iconPaddingRight) {
            this.iconPaddingRight = iconPaddingRight;
            return this;
        }

        public Builder setDrawablePadding(int drawablePadding) {
            this.drawablePadding = drawablePadding;
            return this;
        }

        public Builder setLineSpacing(int lineSpacing) {
            this.lineSpacing = lineSpacing;
            return this;
        }

        public Builder setLetterSpacing(int letterSpacing) {
            this.letterSpacing = letterSpacing;
            return this;
        }

        public Builder setMaxLines(int maxLines) {
            this.maxLines = maxLines;
            return this;
        }

        public Builder setEllipsisCount(int ellipsisCount) {
            this.ellipsisCount = ellipsisCount;
            return this;
        }

        public Builder setShadowRadius(int shadowRadius) {
            this.shadowRadius = shadowRadius;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /**
         * Stores the reference as given, so any later change to that Drawable is visible through
         * every style built from this builder.
         */
        public Builder setBackground(Drawable background) {
            this.background = background;
            return this;
        }

        public Builder setLeftIconResId(int leftIconResId) {
            this.leftIconResId = leftIconResId;
            return this;
        }

        public Builder setRightIconResId(int rightIconResId) {
            this.rightIconResId = rightIconResId;
            return this;
        }

        public Builder setDividerHeight(int dividerHeight) {
            this.dividerHeight = dividerHeight;
            return this;
        }

        public Builder setBorderColor(int borderColor) {
            this.borderColor = borderColor;
            return this;
        }

        public Builder setBoldTypeface(Typeface boldTypeface) {
            this.boldTypeface = boldTypeface;
            return this;
        }

        /**
         * Each call makes a fresh TextStyle from the builder's current values, so one builder can
         * be tweaked and built again to get a second style without affecting the first.
         */
        public TextStyle build() {
            return new TextStyle(this);
        }
    }

    // Getter methods for all attributes

    public int getTitleTextSize() {
        // Each getter returns its public field as is, so a value changed directly on the field is
        // what the getter reports.
        return titleTextSize;
    }

    public int getSubtitleTextSize() {
        return subtitleTextSize;
    }

    public int getButtonTextSize() {
        return buttonTextSize;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public int getTextColor() {
        return textColor;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public int getGravity() {
        return gravity;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getIconWidth() {
        return iconWidth;
    }

    public int getIconHeight() {
        return iconHeight;
    }

    public int getIconPaddingLeft() {
        return iconPaddingLeft;
    }

    public int getIconPaddingRight() {
        return iconPaddingRight;
    }

    public int getDrawablePadding() {
        return drawablePadding;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public int getLetterSpacing() {
        return letterSpacing;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public int getEllipsisCount() {
        return ellipsisCount;
    }

    public int getShadowRadius() {
        return shadowRadius;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public Drawable getBackground() {
        return background;
    }

    public int getLeftIconResId() {
        return leftIconResId;
    }

    public int getRightIconResId() {
        return rightIconResId;
    }

    public int getDividerHeight() {
        return dividerHeight;
    }

    public int getBorderColor() {
        // Returns the parsed default unless the builder was given another color.
        return borderColor;
    }

    public Typeface getBoldTypeface() {
        return boldTypeface;
    }


}

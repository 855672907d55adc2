/*
 * Pairs each custom view's array of attribute ids, passed when obtaining styled attributes, with
 * the positions at which each value is read back.
 */
package unnamed;

/**
 * Wrapper class for attribute's declared in attrs.xml. Contains constants for specifying the index
 * of each attribute in a TypedArray.
 *
 */
public final class Styleable {

	/**
	 * The id array and its index constants must stay in step: index n reads the value for the nth
	 * id, so reordering or removing an id shifts every later attribute.
	 */
	public static final int AppGLSurfaceView[] = {
		0x7f010000
	};
	public static final int AppGLSurfaceView_glbackground = 0;
	/**
	 * Here the three indexes follow declaration order, so minTextSize reads the first id.
	 */
	public static final int AutofitTextView[] = {
		0x7f010001, 0x7f010002, 0x7f010003
	};
	public static final int AutofitTextView_minTextSize = 0;
	public static final int AutofitTextView_precision = 1;
	public static final int AutofitTextView_sizeToFit = 2;
	public static final int BlurColor[] = {
		0x7f010004
	};
	public static final int BlurColor_blurColor = 0;
	/**
	 * Index constants need not follow declaration order: guidelines is 0 and reads the first id,
	 * while aspectRatioX is 2 and reads the third.
	 */
	public static final int CropImageView[] = {
		0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009
	};
	public static final int CropImageView_aspectRatioX = 2;
	public static final int CropImageView_aspectRatioY = 3;
	public static final int CropImageView_fixAspectRatio = 1;
	public static final int CropImageView_guidelines = 0;
	public static final int CropImageView_imageResource = 4;
	/**
	 * Indexes run in reverse here: imageAspectRatioAdjust is 0 and circleCrop is 2.
	 */
	public static final int LoadingImageView[] = {
		0x7f01000a, 0x7f01000b, 0x7f01000c
	};
	public static final int LoadingImageView_circleCrop = 2;
	public static final int LoadingImageView_imageAspectRatio = 1;
	public static final int LoadingImageView_imageAspectRatioAdjust = 0;
	/**
	 * Thirteen ids pair with thirteen distinct indexes from 0 to 12, so each index must stay below
	 * the array length of 13.
	 */
	public static final int PagerSlidingTabStrip[] = {
		0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019
	};
	public static final int PagerSlidingTabStrip_PagerSlidingTabStrip_dividerPadding = 3;
	public static final int PagerSlidingTabStrip_dividerColor = 2;
	public static final int PagerSlidingTabStrip_indicatorColor = 0;
	public static final int PagerSlidingTabStrip_indicatorHeight = 4;
	public static final int PagerSlidingTabStrip_pagerdividerPadding = 6;
	public static final int PagerSlidingTabStrip_pagertextAllCaps = 11;
	public static final int PagerSlidingTabStrip_scrollOffset = 8;
	public static final int PagerSlidingTabStrip_shouldExpand = 10;
	public static final int PagerSlidingTabStrip_tabBackground = 9;
	public static final int PagerSlidingTabStrip_tabPaddingLeftRight = 7;
	public static final int PagerSlidingTabStrip_transColor = 12;
	public static final int PagerSlidingTabStrip_underlineColor = 1;
	public static final int PagerSlidingTabStrip_underlineHeight = 5;
	/**
	 * Likewise thirteen ids and indexes 0 to 12: numDigits 0 reads the first id and pinInputType
	 * 12 reads the last.
	 */
	public static final int PinEntryView[] = {
		0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026
	};
	public static final int PinEntryView_accentType = 11;
	public static final int PinEntryView_accentWidth = 10;
	public static final int PinEntryView_digitBackground = 4;
	public static final int PinEntryView_digitElevation = 7;
	public static final int PinEntryView_digitHeight = 2;
	public static final int PinEntryView_digitSpacing = 3;
	public static final int PinEntryView_digitTextColor = 6;
	public static final int PinEntryView_digitTextSize = 5;
	public static final int PinEntryView_digitWidth = 1;
	public static final int PinEntryView_mask = 8;
	public static final int PinEntryView_numDigits = 0;
	public static final int PinEntryView_pinAccentColor = 9;
	public static final int PinEntryView_pinInputType = 12;
	/**
	 * Three ids, indexed 0 to 2 in declaration order.
	 */
	public static final int SignInButton[] = {
		0x7f010027, 0x7f010028, 0x7f010029
	};
	public static final int SignInButton_buttonSize = 0;
	public static final int SignInButton_colorScheme = 1;
	public static final int SignInButton_scopeUris = 2;
}

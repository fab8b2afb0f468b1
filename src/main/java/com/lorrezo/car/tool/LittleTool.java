/*
 * Builds TextView text in which only the leading label is colored, accepting both six-digit and
 * three-digit hex colors.
 */
package com.lorrezo.car.tool;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * 小工具
 */
public class LittleTool {

	/**
	 * tv显示为：label（颜色colorHex）+ content
	 * 
	 * @param colorHex
	 *            "#rrggbb"或简写"#rgb"
	 */
	public static void setMyText(String label, String content, String colorHex, TextView tv) {
		// A null content becomes empty, so the text is the label alone.
		String text = label + (content == null ? "" : content);
		SpannableString ss = new SpannableString(text);
		// The span covers only indices 0 to label.length(), so the content keeps the view's own
		// color.
		ss.setSpan(new ForegroundColorSpan(parseColor(colorHex)), 0, label.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(ss);
	}

	private static int parseColor(String colorHex) {
		// Example: "#f80" becomes "#ff8800" by doubling each digit, since Color.parseColor does
		// not take the three-digit form.
		if (colorHex.length() == 4) {// #rgb -> #rrggbb
			char r = colorHex.charAt(1), g = colorHex.charAt(2), b = colorHex.charAt(3);
			colorHex = "#" + r + r + g + g + b + b;
		}
		return Color.parseColor(colorHex);
	}
}

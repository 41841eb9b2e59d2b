/*
 * Text helpers used for display. autoSplitText inserts hard line breaks so each line fits a
 * TextView's measured width. The remaining methods are standalone: they check, filter, convert
 * character width, or parse hex strings. Like the screen helpers, each method first lets m__m take
 * over the call through its own redirect index.
 */
package com.landaRen.support.utils;

import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    public static RuntimeDirector m__m;

    /**
     * 根据控件宽度自动分段
     */
    public static String autoSplitText(final TextView textView) {
    	RuntimeDirector director = m__m;
		if (director != null && director.isRedirect(0)) {
			 return (String)director.invocationDispatch(0, (Object) null, new Object[]{textView});
		}else{
			final String rawText = textView.getText().toString(); //原始文本
			final Paint tvPaint = textView.getPaint(); //paint，包含字体等信息
			// The width available for text excludes horizontal padding; if the view is not laid
			// out yet its width is 0, so this can be zero or negative.
			final float tvWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight(); //控件可用宽度

			//将原始文本按行拆分
			String [] rawTextLines = rawText.replaceAll("\r", "").split("\n");
			StringBuilder sbNewText = new StringBuilder();
			for (String rawTextLine : rawTextLines){
				// Lines that already fit are copied whole; only longer lines are measured
				// character by character.
				if (tvPaint.measureText(rawTextLine) <= tvWidth){
					//如果整行宽度在控件可用宽度之内，就不处理了
					sbNewText.append(rawTextLine);
				}else{
					//如果整行宽度超过控件可用宽度，则按字符测量，在超过可用宽度的前一个字符处手动换行
					float lineWidth = 0;
					for (int cnt = 0; cnt != rawTextLine.length(); ++cnt){
						char ch = rawTextLine.charAt(cnt);
						float chWidth = tvPaint.measureText(String.valueOf(ch));
						lineWidth += chWidth;
						// A 30-pixel margin is kept, so a line breaks before it reaches the full
						// available width. The first character of a line is always kept on it.
						if (lineWidth + 30 <= tvWidth || lineWidth == chWidth){
							if (sbNewText.toString().endsWith("\n")){
								sbNewText.append(ch);
							}else {
								sbNewText.append(ch);
							}
						}else{
							sbNewText.append("\n");
							lineWidth = 0;
							// Decrementing the counter makes the loop measure the same character
							// again at the start of the new line, so no character is lost.
							--cnt;
						}
					}
				}
				// Every source line, wrapped or not, ends with a newline here, so the output
				// always ends with one extra newline.
				sbNewText.append("\n");
			}

			//把结尾多余的\n去掉
			if (!rawText.endsWith("\n")){
				// Removes that extra trailing newline unless the original text itself ended with
				// one.
				sbNewText.deleteCharAt(sbNewText.length() - 1);
			}
			return sbNewText.toString();
		}

    }
	/**
	 * 全角转换为半角
	 */
	public static String ToDBC(String input) {
		RuntimeDirector director = m__m;
		if (director != null && director.isRedirect(3)) {
			return (String) director.invocationDispatch(3, null, new Object[]{input});
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			// Characters from 65281 to 65374 move down by 65248, e.g. 65281 becomes 33; code 12288
			// was already mapped to 32 above, and all other characters are left unchanged.
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	public static boolean isEmpty(String... values) {
		RuntimeDirector director = m__m;
		if (director != null && director.isRedirect(5)) {
			return (Boolean) director.invocationDispatch(5, (Object) null, new Object[]{values});
		} else if (values == null) {
			// A null array counts as empty; a zero-length array returns false, because there is no
			// element to test.
			return true;
		} else {
			String[] items = values;
			int count = values.length;

			// Returns true as soon as any one argument is null or has zero length.
			for (int index = 0; index < count; ++index) {
				String str = items[index];
				if (TextUtils.isEmpty(str)) {
					return true;
				}
			}
			return false;
		}
	}

	/*
     * 判断是不是一个数字
     */
	public static boolean isNumeric(String str) {
		RuntimeDirector director = m__m;
		if (director != null && director.isRedirect(2)) {
			Object result = (Boolean) director.invocationDispatch(2, (Object) null, new Object[]{str});
			return ((Boolean) result).booleanValue();
		} else {
			// Accepts only characters that Character.isDigit reports as digits, so signs and
			// decimal points fail; an empty string returns true.
			for (int i = 0; i < str.length(); i++) {
				System.out.println(str.charAt(i));
				if (!Character.isDigit(str.charAt(i))) {
					return false;
				}
			}
			return true;
		}
	}

	private static boolean isPat(char ch) {
		RuntimeDirector director = m__m;
		if (director != null && director.isRedirect(1)) {
			return (Boolean) director.invocationDispatch(1, (Object) null, new Object[]{Character.valueOf(ch)});
		} else {
			// The trailing $ plus find() on a one-character string means the result is true only
			// when that character is in the class; the pattern is compiled again on every call.
			String regEx = "[`~!@#$^&*()=|{}\':;\',\\[\\].<>/?~！@#￥……&*（）——|{}【】‘；：”“\'。，、？]$";
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(String.valueOf(ch));
			return m.find();
		}
	}

	public static long str2Hex(String str) {
		RuntimeDirector director = m__m;
		if (director != null && director.isRedirect(7)) {
			return ((Long) director.invocationDispatch(7, (Object) null, new Object[]{str})).longValue();
		} else if (TextUtils.isEmpty(str)) {
			return 0L;
		} else {
			// Removes every "0x" anywhere in the string, then parses base 16, e.g. "0x1F" gives
			// 31; non-hex text or values beyond the long range throw NumberFormatException.
			str = str.replace("0x", "");
			return Long.parseLong(str, 16);
		}
	}

	public static String stringFilter(String input) {
		RuntimeDirector director = m__m;
		if (director != null && director.isRedirect(4)) {
			return (String) director.invocationDispatch(4, (Object) null, new Object[]{input});
		} else {
			// Replaces the full-width forms with their ASCII counterparts, then removes the corner
			// brackets and trims the ends.
			String filtered = input.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!").replaceAll("：", ":");
			String regEx = "[『』]";
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(filtered);
			return m.replaceAll("").trim();
		}
	}

	public static String unicode2String(String src) {
		RuntimeDirector director = m__m;
		String ret;
		if (director != null && director.isRedirect(6)) {
			ret = (String) director.invocationDispatch(6, (Object) null, new Object[]{src});
			return ret;
		} else if (TextUtils.isEmpty(src)) {
			return "";
		} else {
			// Encodes to UTF-8 bytes and decodes them again; if that throws, the input is returned
			// unchanged.
			try {
				byte[] bytes = src.getBytes("UTF-8");
				ret = new String(bytes, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				return src;
			}

			return ret;
		}
	}

	/**
	 * String.format that never throws: a bad pattern or argument gives the pattern itself, and null
	 * arguments are formatted as empty texts.
	 */
	public static String safeFormat(String format, Object... args) {
		if (format == null) {
			return "";
		}
		Object[] values = new Object[args == null ? 0 : args.length];
		for (int i = 0; i < values.length; i++) {
			values[i] = args[i] == null ? "" : args[i];
		}
		try {
			return String.format(format, values);
		} catch (Exception e) {
			return format;
		}
	}
}

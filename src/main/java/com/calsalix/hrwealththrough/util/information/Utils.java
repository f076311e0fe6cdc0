/*
 * Static helpers for the information screens. They convert HTML to plain or styled text, wrap an
 * article into a full page for a web view, show a centred toast with an icon, throttle refreshes,
 * open full-screen popups and read the screen width. Refresh throttling uses second stamps in the
 * "GetDataTime" preferences, and getTimeUnix reads the stamp that setTimeUnix writes under the
 * same key.
 */
package com.calsalix.hrwealththrough.util.information;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.calsalix.baiyin.R;

import java.util.Date;

public class Utils {

	/**
	 * Line-break tags become newlines before every other tag is deleted, so breaks survive; e.g.
	 * "a<br />b<p>c</p>" becomes "a\nbc".
	 */
	public static String replcText(String content) {
		content = content.replace("<br />", "\n");
		content = content.replaceAll("</?[^>]+>", "");
		return content;
	}

	/**
	 * Renders the HTML with a coloured "[全文]" marker appended; getCharSequences renders it without
	 * the marker.
	 */
	@SuppressWarnings("deprecation")
	public static CharSequence getCharSequence(String content) {

		return Html.fromHtml(content
				+ "<font color='#3dafeb'>[全文]</font>");
	}

	@SuppressWarnings("deprecation")
	public static CharSequence getCharSequences(String content) {

		return Html.fromHtml(content);
	}

	/**
	 * 
	 * @param doc
	 *            文章
	 * @param font_sizes
	 *            字号
	 */
	public static String getHtmlContent(String doc, String font_sizes) {
		// Runs two passes over doc, restyling every img tag and then resizing every table tag, and
		// wraps the result in a full HTML page whose paragraph font size is font_sizes in rem.
		String text = doc;
		String tail = null;

		StringBuffer html = new StringBuffer();

		// 图片
		StringBuffer imgContent = new StringBuffer();
		if (text.indexOf("<img") != -1) {
			while (true) {
				if (text.indexOf("<img") == -1) {
					imgContent.append(tail);
					break;
				} else {
					int index = text.indexOf("<img");
					// Copies through "<img" plus one more character, normally a space, so the new
					// style attribute lands right after the tag name.
					String head = text.substring(0, index + 5);
					imgContent.append(head);
					text = text.substring(index + 5);
					// Splits at the first "/>": text keeps this tag's attributes, and tail keeps
					// what follows for the next round.
					index = text.indexOf("/>");
					tail = text.substring(index + 2);
					text = text.substring(0, index + 2);

					// With no single-quoted style, the fixed style goes before the existing
					// attributes. Otherwise the old style='...' value is cut out up to its closing
					// quote and replaced.
					if (text.indexOf("style='") == -1) {
						imgContent.append("style=\"border:#d1d1d1 1px solid;padding:3px;margin:5px 0;\"");
						imgContent.append(text);
					} else {
						int a = text.indexOf("style='");
						imgContent.append(text.substring(0, a));
						text = text.substring(a + 7);
						a = text.indexOf("'");
						text = text.substring(a + 1);
						imgContent.append("style=\"border:#d1d1d1 1px solid;padding:3px;margin:5px 0;\"");
						imgContent.append(text);
					}
					text = tail;
				}
			}
		} else {

			imgContent.append(text);
		}

		// 表格
		tail = null;
		text = imgContent.toString();
		StringBuffer tableContent = new StringBuffer();
		if (text.indexOf("<table") != -1) {
			while (true) {
				if (text.indexOf("<table") == -1) {
					tableContent.append(tail);
					break;
				} else {
					int index = text.indexOf("<table");
					String head = text.substring(0, index + 7);
					tableContent.append(head);
					text = text.substring(index + 7);
					index = text.indexOf(">");
					tail = text.substring(index + 1);
					text = text.substring(0, index + 1);
					// A table without a single-quoted width gets width="90%" inserted; an existing
					// value is swapped while its quotes stay, e.g. width='600' becomes
					// width='90%'.
					if (text.indexOf("width='") == -1) {

						tableContent.append("width=\"90%\"");
						tableContent.append(text);
					} else {
						int a = text.indexOf("width='");
						tableContent.append(text.substring(0, a + 7));
						tableContent.append("90%");
						text = text.substring(a + 7);
						a = text.indexOf("'");
						tableContent.append(text.substring(a));
					}
					text = tail;
				}
			}
		} else {

			tableContent.append(text);
		}

		html.append("<html style=\"background:#ffffff\"><head><meta charset=\"UTF-8\">");
		html.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=yes\">");
		html.append("<meta name=\"wap-font-scale\" content=\"no\"><meta name=\"apple-mobile-web-app-capable\" content=\"yes\" />");
		html.append("<meta name=\"apple-mobile-web-app-status-bar-style\" content=\"black\"/>");
		html.append("<style type=\"text/css\">img{width:90%;height:auto; }table{width:100%;}p{line-height:150%;font-size:");
		html.append(font_sizes);
		html.append("rem;color:#666;}</style></head><body style=\"font-family:'微软雅黑'\">");
		html.append(tableContent);
		html.append("</body></html>");
		return html.toString();
	}

	public static void initToast(Context context, String string) {

		// Centres the toast and inserts the face image at index 0 of its view, so the icon shows
		// before the message.
		Toast toast = Toast.makeText(context, string, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		LinearLayout toastView = (LinearLayout) toast.getView();
		ImageView faceImage = new ImageView(context);
		faceImage.setImageResource(R.drawable.face);
		toastView.addView(faceImage, 0);

		toast.show();
	}

	/**
	 * True when more than time minutes have passed since the stamp stored under key; e.g. time 5
	 * with a stamp 301 seconds old gives 301 > 300. An unset key reads as 0, an old stamp.
	 */
	public static boolean getTimeUnix(Context context, String key, int time) {

		SharedPreferences mySheZhiSharedPreferences = context
				.getSharedPreferences("GetDataTime", Context.MODE_PRIVATE);

		long lastTime = mySheZhiSharedPreferences.getLong(key, 0);

		if (Utils.getUnix() - lastTime > time * 60) {

			return true;
		}

		return false;
	}

	public static void setTimeUnix(Context context, String key) {

		SharedPreferences mySheZhiSharedPreferences = context
				.getSharedPreferences("GetDataTime", Context.MODE_PRIVATE);

		// commit writes synchronously, so a getTimeUnix call right after sees the new stamp.
		mySheZhiSharedPreferences.edit()
				.putLong(key, Utils.getUnix()).commit();

	}

 
	public static long getUnix() {
		return new Date().getTime() / 1000;
	}
	
	   
    /**
     * Both popup helpers build a focusable window filling the parent and show it at once; they
     * differ only in gravity, bottom here and centre in getPopupWindow2.
     */
    public static PopupWindow getPopupWindow(Context context, View contentView, View parent) {  
          
        PopupWindow window = new PopupWindow(contentView,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT, true);
        window.setAnimationStyle(R.style.PopupAnimation);  
        window.setBackgroundDrawable(new BitmapDrawable());  
        window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);  
        window.update();  
          
        return window;  
    }  
    
    public static PopupWindow getPopupWindow2(Context context, View contentView, View parent) {  
        
        PopupWindow window = new PopupWindow(contentView,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT, true);
        window.setAnimationStyle(R.style.PopupAnimation);  
        window.setBackgroundDrawable(new BitmapDrawable());  
        window.showAtLocation(parent, Gravity.CENTER, 0, 0);  
        window.update();  
        
        return window;  
    } 
    
    
    public static float getWidth(Context mContext) {
    	  
    	        WindowManager wm = (WindowManager) mContext
    	                .getSystemService(Context.WINDOW_SERVICE);
    	        Display display = wm.getDefaultDisplay();
    	        return display.getWidth();
    	    }
}

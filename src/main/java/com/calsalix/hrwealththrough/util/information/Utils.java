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

	public static String replcText(String content) {
		content = content.replace("<br />", "\n");
		content = content.replaceAll("</?[^>]+>", "");
		return content;
	}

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
		String s1 = doc;
		String s11 = null;

		StringBuffer sb3 = new StringBuffer();

		// 图片
		StringBuffer sb1 = new StringBuffer();
		if (s1.indexOf("<img") != -1) {
			while (true) {
				if (s1.indexOf("<img") == -1) {
					sb1.append(s11);
					break;
				} else {
					int index = s1.indexOf("<img");
					String s2 = s1.substring(0, index + 5);
					sb1.append(s2);
					s1 = s1.substring(index + 5);
					index = s1.indexOf("/>");
					s11 = s1.substring(index + 2);
					s1 = s1.substring(0, index + 2);

					if (s1.indexOf("style='") == -1) {
						sb1.append("style=\"border:#d1d1d1 1px solid;padding:3px;margin:5px 0;\"");
						sb1.append(s1);
					} else {
						int a = s1.indexOf("style='");
						sb1.append(s1.substring(0, a));
						s1 = s1.substring(a + 7);
						a = s1.indexOf("'");
						s1 = s1.substring(a + 1);
						sb1.append("style=\"border:#d1d1d1 1px solid;padding:3px;margin:5px 0;\"");
						sb1.append(s1);
					}
					s1 = s11;
				}
			}
		} else {

			sb1.append(s1);
		}

		// 表格
		s11 = null;
		s1 = sb1.toString();
		StringBuffer sb2 = new StringBuffer();
		if (s1.indexOf("<table") != -1) {
			while (true) {
				if (s1.indexOf("<table") == -1) {
					sb2.append(s11);
					break;
				} else {
					int index = s1.indexOf("<table");
					String s2 = s1.substring(0, index + 7);
					sb2.append(s2);
					s1 = s1.substring(index + 7);
					index = s1.indexOf(">");
					s11 = s1.substring(index + 1);
					s1 = s1.substring(0, index + 1);
					if (s1.indexOf("width='") == -1) {

						sb2.append("width=\"90%\"");
						sb2.append(s1);
					} else {
						int a = s1.indexOf("width='");
						sb2.append(s1.substring(0, a + 7));
						sb2.append("90%");
						s1 = s1.substring(a + 7);
						a = s1.indexOf("'");
						sb2.append(s1.substring(a));
					}
					s1 = s11;
				}
			}
		} else {

			sb2.append(s1);
		}

		sb3.append("<html style=\"background:#ffffff\"><head><meta charset=\"UTF-8\">");
		sb3.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=yes\">");
		sb3.append("<meta name=\"wap-font-scale\" content=\"no\"><meta name=\"apple-mobile-web-app-capable\" content=\"yes\" />");
		sb3.append("<meta name=\"apple-mobile-web-app-status-bar-style\" content=\"black\"/>");
		sb3.append("<style type=\"text/css\">img{width:90%;height:auto; }table{width:100%;}p{line-height:150%;font-size:");
		sb3.append(font_sizes);
		sb3.append("rem;color:#666;}</style></head><body style=\"font-family:'微软雅黑'\">");
		sb3.append(sb2);
		sb3.append("</body></html>");
		return sb3.toString();
	}

	public static void initToast(Context context, String string) {

		Toast toast = Toast.makeText(context, string, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		LinearLayout toastView = (LinearLayout) toast.getView();
		ImageView imageCodeProject = new ImageView(context);
		imageCodeProject.setImageResource(R.drawable.face);
		toastView.addView(imageCodeProject, 0);

		toast.show();
	}

	public static boolean getTimeUnix(Context context, String str2, int time) {

		SharedPreferences mySheZhiSharedPreferences = context
				.getSharedPreferences("GetDataTime", Context.MODE_PRIVATE);

		long i = mySheZhiSharedPreferences.getLong(str2, 0);

		if (Utils.getUnix() - i > time * 60) {

			return true;
		}

		return false;
	}

	public static void setTimeUnix(Context context, String str) {

		SharedPreferences mySheZhiSharedPreferences = context
				.getSharedPreferences("GetDataTime", Context.MODE_PRIVATE);

		mySheZhiSharedPreferences.edit()
				.putLong(str, Utils.getUnix()).commit();

	}

 
	public static long getUnix() {
		Date date = new Date();
		return (date.getTime() / 1000);
	}
	
	   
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
    	        float width = display.getWidth();
    	          
    	        return width;
    	    }
}

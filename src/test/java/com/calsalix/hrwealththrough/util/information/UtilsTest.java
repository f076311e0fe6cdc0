/*
 * Checks the Utils article HTML rewriting, the minute-based refresh timer kept in the GetDataTime
 * preferences, and the icon toast.
 */
package com.calsalix.hrwealththrough.util.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void articleHtmlFramesImagesNarrowsTablesAndSetsTheFontSize() {
		String html = Utils.getHtmlContent("<p>正文</p><img style='width:600px' src='a.png'/>"
				+ "<table width='500'><tr><td>1</td></tr></table>", "1.2");
		// Image styles become a grey border, a table width becomes 90%, and the second argument
		// becomes the rem font size.
		assertTrue(html.contains("<p>正文</p><img style=\"border:#d1d1d1 1px solid;padding:3px;margin:5px 0;\" src='a.png'/>"
				+ "<table width='90%'><tr><td>1</td></tr></table>"));
		assertTrue(html.contains("font-size:1.2rem;"));
		String many = Utils.getHtmlContent("<img src='a.png'/>".repeat(10) + "<p>结尾</p>", "1.2");
		// Ten images must not cut off the tail: the body still ends with the last paragraph.
		assertTrue(many.endsWith("<p>结尾</p></body></html>"));
		assertEquals("第一行\n第二行", Utils.replcText("<p>第一行<br />第二行</p>"));
	}

	@Test
	public void refreshIsDueOnlyAfterTheInterval() {
		assertTrue(Utils.getTimeUnix(context, "news", 5));
		Utils.setTimeUnix(context, "news");
		assertFalse(Utils.getTimeUnix(context, "news", 5));
		context.getSharedPreferences("GetDataTime", Context.MODE_PRIVATE).edit()
				.putLong("news", Utils.getUnix() - 5 * 60 - 1).commit();
		assertTrue(Utils.getTimeUnix(context, "news", 5));
	}

	@Test
	public void toastCarriesTheFaceIcon() {
		Utils.initToast(context, "提示");
		assertEquals("提示", ShadowToast.getTextOfLatestToast());
		LinearLayout view = (LinearLayout) ShadowToast.getLatestToast().getView();
		// The toast view is a LinearLayout with an ImageView first, and ShadowToast finds the text
		// in it.
		assertTrue(view.getChildAt(0) instanceof ImageView);
	}
}

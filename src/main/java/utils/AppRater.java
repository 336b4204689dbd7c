/*
 * Prompts the user to rate the app once it has been launched at least five times and three days
 * have passed since the first launch. Launch count, first-launch time and the opt-out flag are
 * kept in the private "apprater" preferences. Dialog text is Russian for a Russian locale and
 * English for any other.
 */
package utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Locale;

public class AppRater
{
    /**
     * The dialog needs both thresholds to be met. "Later" only dismisses it, so it reappears on
     * every launch after that until "No" is tapped.
     */
    private final static int DAYS_UNTIL_PROMPT = 3;
    private final static int LAUNCHES_UNTIL_PROMPT = 5;
	
	/**
	 * Both values are set on each app_launched call, and showRateDialog and t() depend on them.
	 */
	private static String APP_PNAME;
	private static String LANGUAGE;
	
	private static HashMap<String, HashMap<String,String>> translate = new HashMap<String, HashMap<String,String>>();

	public static void app_launched(Context mContext)
	{
		final SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		// After an opt-out, nothing is counted or shown.
		if (prefs.getBoolean("dontshowagain", false)) { return ; }
		final SharedPreferences.Editor editor = prefs.edit();
		
		APP_PNAME = mContext.getPackageName();
		initTranslate();
		
		// Increment launch counter
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);

		// Get date of first launch
		Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// A stored 0 means no first launch has been recorded yet.
		if (date_firstLaunch == 0)
		{
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}
		
		// Wait at least n days before opening
		if (launch_count >= LAUNCHES_UNTIL_PROMPT)
		{
			// 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, which fits in an int.
			if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000))
			{
				showRateDialog(mContext, editor);
			}
		}
		
		// Saves the count and date. The dialog's "No" button later commits the same editor again.
		editor.commit();
	}
	
	private static void initTranslate()
	{
		LANGUAGE = Locale.getDefault().getLanguage();
		if(!LANGUAGE.equals("ru")) LANGUAGE = "en";
		
		// Both tables are rebuilt on each call, replacing the previous ones.
		translate.put("ru", new HashMap<String,String>());
		translate.put("en", new HashMap<String,String>());
		
		
		translate.get("ru").put("title", "Будьте так добры");
		translate.get("en").put("title", "Rate me, please");
		
		
		translate.get("ru").put("text", "Пожалуйста, уделите полсекунды, оставьте свой отзыв о приложении. Спасибо, человек!");
		translate.get("en").put("text", "If you enjoy using me, please take a moment to rate it. Thanks for your support!");

		
		translate.get("ru").put("ok", "Оставить отзыв");
		translate.get("en").put("ok", "Rate");

		
		translate.get("ru").put("later", "Позже");
		translate.get("en").put("later", "Later");

		
		translate.get("ru").put("no", "Нет, спасибо");
		translate.get("en").put("no", "No, thanks");
	}
	
	/**
	 * Needs app_launched to have run first, or t() finds no table and the package name is unset.
	 */
	public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
		dialog.setTitle(t("title"));

		LinearLayout ll = new LinearLayout(mContext);
		ll.setOrientation(LinearLayout.VERTICAL);

		TextView tv = new TextView(mContext);
		tv.setText(t("text"));
		tv.setWidth(240);
		tv.setPadding(4, 0, 4, 10);
		ll.addView(tv);

		Button b1 = new Button(mContext);
		b1.setText(t("ok"));
		b1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the store listing for this package through a market URI.
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
				dialog.dismiss();
			}
		});		
		ll.addView(b1);

		Button b2 = new Button(mContext);
		b2.setText(t("later"));
		b2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ll.addView(b2);
		
		Button b3 = new Button(mContext);
		b3.setText(t("no"));
		b3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With a null editor, "No" only closes the dialog.
				if (editor != null) {
					editor.putBoolean("dontshowagain", true);
					editor.commit();
				}
				dialog.dismiss();
			}
		});
		ll.addView(b3);

		dialog.setContentView(ll);
		dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, android.R.drawable.star_big_on);
		dialog.show();		
	}

	private static String t(String stringName) {
		return translate.get(LANGUAGE).get(stringName);
	}
}

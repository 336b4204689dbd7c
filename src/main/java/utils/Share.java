package utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Hands an image to other apps through a share chooser.
 */
public class Share
{
	public static void shareImage(Context context, Activity activity, Bitmap bitmap)
	{
		// External storage is where other apps can read the file.
		String filename = Utils.getExtention(context.getPackageName()) + "_share.jpg";
		Utils.saveBitmapToSD(context, bitmap, filename);

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		intent.putExtra(Intent.EXTRA_STREAM,
				Uri.fromFile(new File(Environment.getExternalStorageDirectory(), filename)));
		activity.startActivity(Intent.createChooser(intent, "Share"));
	}
}

package utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Small helpers shared by the gallery and the live wallpaper.
 */
public class Utils
{
	private static final String TAG = "Utils";

	/** A debug line to the log. */
	public static void p(String message)
	{
		Log.d(TAG, message);
	}

	/** The id of a resource named "type/name" in the package, 0 when there is none. */
	public static int getResourceIdByName(Context context, String name, String packageName)
	{
		return context.getResources().getIdentifier(name, null, packageName);
	}

	public static Bitmap getBitmap(Context context, int resourceId)
	{
		return BitmapFactory.decodeResource(context.getResources(), resourceId);
	}

	/** True when a network is connected. */
	public static boolean checkIntenetConnection(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The part after the last dot, for example "b" of "a.b". */
	public static String getExtention(String name)
	{
		return name.substring(name.lastIndexOf('.') + 1);
	}

	/** Writes the bitmap as a JPEG at the path under external storage. */
	public static void saveBitmapToSD(Context context, Bitmap bitmap, String path)
	{
		File file = new File(Environment.getExternalStorageDirectory(), path);
		try
		{
			FileOutputStream out = new FileOutputStream(file);
			try
			{
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			finally
			{
				out.close();
			}
		}
		catch (IOException e)
		{
			Log.e(TAG, "saveBitmapToSD " + file, e);
		}
	}

	public static void showToast(Context context, String text, int duration)
	{
		Toast.makeText(context, text, duration).show();
	}

	public static void showToast(Context context, String text)
	{
		showToast(context, text, Toast.LENGTH_SHORT);
	}

	public static void deleteFolderRecursive(File folder)
	{
		File[] children = folder.listFiles();
		if (children != null)
		{
			for (File child : children)
			{
				deleteFolderRecursive(child);
			}
		}
		folder.delete();
	}
}

package belvira.demos;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import belvira.ocrdemo.R;

/**
 * Starts the device's pickers; the picked item comes back to the activity's onActivityResult
 * with the request code given here.
 */
public final class DeviceUtils
{
	private DeviceUtils()
	{
	}

	/**
	 * Lets the user pick an image file through the system's document picker.
	 * 
	 * @param activity The activity that receives the result.
	 * @param requestCode The request code the result comes back with.
	 */
	public static void pickFile(AppCompatActivity activity, int requestCode)
	{
		// The document picker exists from API 19; older devices get the content chooser
		Intent intent = new Intent(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? Intent.ACTION_OPEN_DOCUMENT : Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		start(activity, intent, requestCode);
	}

	/**
	 * Lets the user pick an image from the device's gallery.
	 * 
	 * @param activity The activity that receives the result.
	 * @param requestCode The request code the result comes back with.
	 */
	public static void pickImageFromGallery(Activity activity, int requestCode)
	{
		start(activity, new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
	}

	private static void start(Activity activity, Intent intent, int requestCode)
	{
		try
		{
			activity.startActivityForResult(intent, requestCode);
		}
		catch (ActivityNotFoundException e)
		{
			Toast.makeText(activity, R.string.no_picker, Toast.LENGTH_SHORT).show();
		}
	}
}

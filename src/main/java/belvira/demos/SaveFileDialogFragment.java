package belvira.demos;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import belvira.ocrdemo.R;

/**
 * Asks for a file name and hands it to the host activity, which implements
 * {@link SaveFileDialogListener}.
 */
public class SaveFileDialogFragment extends AppCompatDialogFragment
{
	private SaveFileDialogListener _listener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_save_file, null);
		final EditText fileNameText = rootView.findViewById(R.id.et_file_name);
		fileNameText.selectAll();

		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.save_file_title)
				.setView(rootView)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// An empty name saves nothing
						String fileName = fileNameText.getText().toString().trim();
						if (!fileName.isEmpty())
							_listener.onSaveFile(fileName);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}

	/**
	 * The activity that shows this dialog implements this interface to receive the file name.
	 */
	public interface SaveFileDialogListener
	{
		/**
		 * Called when the user confirms a file name.
		 * 
		 * @param fileName The name the user entered, trimmed and not empty.
		 */
		void onSaveFile(String fileName);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		try
		{
			_listener = (SaveFileDialogListener) activity;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString()
					+ " must implement SaveFileDialogFragment.SaveFileDialogListener");
		}
	}
}

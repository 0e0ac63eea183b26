package belvira.ocrdemo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

import belvira.demos.InvertColorArrayAdapter;
import belvira.demos.SaveFileDialogFragment;
import belvira.ocrdemo.OcrDemoActivity;
import belvira.ocrdemo.R;

/**
 * Action menu built on MultichoiceDialogFragment. The item order in mListItems decides the action:
 * position 0 opens the save dialog and position 1 asks the host to recognize. Any other position
 * only closes the menu.
 */
public class RecognizeDialogFragment extends MultichoiceDialogFragment {

    private RecognizeDialogListener mListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * Setup listview
     */
    @Override
    protected void onSetupAdapter() {
        final ListView listview = mRootView.findViewById(R.id.listview_multi_choice);
        final InvertColorArrayAdapter invertColorArrayAdapter = new InvertColorArrayAdapter(getActivity(),
                new ArrayList<>(Arrays.asList(mListItems)));
        invertColorArrayAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every choice closes the menu first, and onDismiss then restores the recognize
                // button colors.
                dismiss();
                if (position == 0) {
                    SaveFileDialogFragment saveFileDialogFragment = new SaveFileDialogFragment();
                    saveFileDialogFragment.show(getActivity().getSupportFragmentManager(), "SaveFileDialog");
                } else if (position == 1) {
                    mListener.onRecognize();
                }
            }
        });
        listview.setAdapter(invertColorArrayAdapter);
    }

    /**
     * Listener interface
     */
    public interface RecognizeDialogListener{

        /**
         * On recognize from the dialog return
         */
        void onRecognize();
    }

    /**
     * Called when a fragment is first attached to its activity.
     * Used to make sure the activity implement the callback interface.
     */
    @Override
    public void onAttach(Activity activity) {

        // Fails fast with a message naming the host when it does not implement
        // RecognizeDialogListener.
        super.onAttach(activity);

        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the RecognizeDialogListener so we can send events to the host
            mListener = (RecognizeDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement RecognizeDialogFragment.RecognizeDialogListener");
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, with or without a choice, so the recognize button's highlight
        // is always undone. The host must be OcrDemoActivity and btn_recognize must carry a String
        // tag, or the casts throw.
        super.onDismiss(dialog);

        // Restore recognize button colors
        View recognizeBtn = getActivity().findViewById(R.id.btn_recognize);
        View[] buttons = new View[4];
        ((OcrDemoActivity)getActivity()).findBottomToolbarButtonViews(recognizeBtn, buttons);
        ((OcrDemoActivity)getActivity()).toggleBottomToolbarButtonColors(false, (String)recognizeBtn.getTag(), buttons);
    }
}

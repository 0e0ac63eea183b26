package belvira.ocrdemo.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;

import belvira.demos.InvertColorArrayAdapter;
import belvira.ocrdemo.R;

/**
 * Fragment-Dialog for displaying a multi choice when needed
 * Overriding this class is used for further customization.
 */
public class MultichoiceDialogFragment extends AppCompatDialogFragment {
    // argument keys
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_LIST_ITEMS = "key_list_items";

    /**
     * Defaults used when no list is passed in the arguments.
     */
    protected String[] mListItems = {"Yes", "No", "Maybe"};
    protected View mRootView; // the root layout for this dialog, inflated from dialog_multi_choice.xml

    /**
     * Use a custom dialog as root view for this dialog
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Must run before onSetupAdapter, which reads mRootView and mListItems.
        onInflateRootView();
        onSetupAdapter();

        builder.setView(mRootView);
        return builder.create();
    }

    /**
     * Inflate the root view
     */
    protected void onInflateRootView() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Null parent because the AlertDialog supplies the container once the view is set.
        mRootView = inflater.inflate(R.layout.dialog_multi_choice, null);
        // cancel button click
        mRootView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Requires an arguments Bundle. Title and list are each optional within it, and when
        // absent the layout title and the default items stay.
        String title = getArguments().getString(KEY_TITLE);
        String[] list = getArguments().getStringArray(KEY_LIST_ITEMS);
        if (title != null) {
            ((TextView) mRootView.findViewById(R.id.tv_title))
                    .setText(title);
        }
        if (list != null) {
            mListItems = list;
        }
    }

    /**
     * Setup the listview's adapter with given items
     */
    protected void onSetupAdapter() {
        ListView listview =
                (ListView) mRootView.findViewById(R.id.listview_multi_choice);
        InvertColorArrayAdapter adapter =
                new InvertColorArrayAdapter(getActivity(),
                        new ArrayList<String>(Arrays.asList(mListItems)));
        listview.setAdapter(adapter);
    }
}

/*
 * Shows image-loading options in the inherited multichoice dialog. A tap dismisses the dialog and
 * opens a file picker for position 0 or the gallery for position 1, each with a request code from
 * OcrDemoActivity. Every dismissal then resets the host activity's bottom toolbar colors around
 * the browse button.
 */
package belvira.ocrdemo.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;

import belvira.demos.DeviceUtils;
import belvira.demos.InvertColorArrayAdapter;
import belvira.ocrdemo.OcrDemoActivity;
import belvira.ocrdemo.R;

/**
 * Showcases a multichoice dialog for displaying 2 options for loading an
 * image to process.
 */
public class LoadImageDialogFragment extends MultichoiceDialogFragment
{
    public LoadImageDialogFragment()
    {
        super();
    }

    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState )
    {
        return super.onCreateDialog( savedInstanceState );
    }

    /**
     * Replaces the base adapter setup to add a click listener. The base onCreateDialog calls
     * onInflateRootView first, so mRootView and mListItems are already set here.
     */
    @Override
    protected void onSetupAdapter()
    {
        ListView listview =
                (ListView) mRootView.findViewById( R.id.listview_multi_choice );
        InvertColorArrayAdapter adapter =
                new InvertColorArrayAdapter( getActivity(),
                        new ArrayList<String>( Arrays.asList( mListItems ) ) );
        adapter.setOnItemClickListener( new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick( AdapterView<?> parent, View view,
                                     int position, long id )
            {
                // The dialog is dismissed before the picker opens, so onDismiss resets the toolbar
                // before the picker starts.
                dismiss();
                openDialog( position );
            }
        } );

        listview.setAdapter( adapter );
    }

    private void openDialog( int position )
    {
        // Positions follow the order of mListItems; any other position does nothing.
        switch ( position )
        {
            case 0:
                // This cast requires the host activity to be an AppCompatActivity.
                DeviceUtils.pickFile(
                        (AppCompatActivity) getActivity(),
                        OcrDemoActivity.REQUEST_FILE );
                break;

            case 1:
                DeviceUtils.pickImageFromGallery( getActivity(),
                        OcrDemoActivity.REQUEST_GALLERY );
                break;

            default:
                break;
        }
    }

    @Override
    public void onDismiss( DialogInterface dialog )
    {
        super.onDismiss( dialog );

        // This runs on every dismissal, whether by cancel, back or an item tap, and casts the host
        // to OcrDemoActivity.
        View browseBtn =
                getActivity().findViewById( R.id.btn_image_browse );
        // The four slots are filled by findBottomToolbarButtonViews. The browse button's tag is
        // then cast to String, so it must hold one.
        View[] buttons = new View[4];
        ( (OcrDemoActivity) getActivity() ).findBottomToolbarButtonViews( browseBtn, buttons );
        ( (OcrDemoActivity) getActivity() ).toggleBottomToolbarButtonColors( false, (String) browseBtn.getTag(), buttons );
    }
}

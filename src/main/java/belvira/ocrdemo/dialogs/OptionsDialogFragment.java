/*
 * Builds a custom options dialog for OCR settings and hands the edited settings back to the host
 * activity when it closes. onCreateDialog inflates the layout, wires each switch, toggle and list
 * to write one field of a shared OcrOptions object, then restores every control from options
 * passed in the arguments as JSON. The output-format and language labels each open a sliding panel
 * with a list, and the panel's back arrow slides it away again. The host activity is captured in
 * onAttach and receives the same OcrOptions instance in onDismiss, so every edit takes effect when
 * the dialog is closed by any means.
 */
package belvira.ocrdemo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.SwitchCompat;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import belvira.demos.InvertColorArrayAdapter;
import belvira.ocrdemo.OcrDemoActivity;
import belvira.ocrdemo.R;

public class OptionsDialogFragment extends AppCompatDialogFragment{

    /**
     * Key to pass OCR options as json to {@link OptionsDialogFragment}
     */
    public static final String KEY_OPTIONS = "key_options";

    /**
     * Host activity, assigned in onAttach; it receives the options each time the dialog is
     * dismissed.
     */
    private OptionsDialogListener mListener;

    /**
     * Inflated dialog layout; the anonymous listeners look up panels and labels through it when
     * they run, so it must be assigned before any listener fires.
     */
    private View mRootView;

    /**
     * Single options object shared by all control listeners: it is assigned only from the argument
     * JSON in onCreateDialog, each control writes one field of it, and onDismiss passes it to the
     * listener.
     */
    private OcrOptions mOcrOptions;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Declared final so the anonymous listeners can capture them; each toggle's listener
        // changes the other toggle, and each adapter's listener updates its own selection.
        final InvertColorArrayAdapter formatAdapter;
        final InvertColorArrayAdapter langAdapter;
        final ToggleButton selectionRectBtn;
        final ToggleButton touchDragBtn;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with no parent because the AlertDialog supplies the container through setView.
        mRootView = inflater.inflate(R.layout.dialog_options, null);

        // Setup output format button
        mRootView.findViewById(R.id.tv_format).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label stops taking taps while the panel slides in, so repeated taps cannot
                // restart the animation; the back arrow becomes clickable only once the slide-in
                // ends.
                v.setClickable(false);
                final LinearLayout outputFormatLayout = mRootView.findViewById(R.id.outputFormatLayout);
                // Display with animation
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_center_from_bottom);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mRootView.findViewById(R.id.tv_back_format).setClickable(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // The panel has to be visible before the animation starts, or nothing would be
                // drawn while it slides.
                outputFormatLayout.setVisibility(View.VISIBLE);
                outputFormatLayout.startAnimation(animation);
            }
        });

        // Setup back arrow button for output format
        mRootView.findViewById(R.id.tv_back_format).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the open handler: the arrow is disabled at once, and the format label is
                // enabled again only when the slide-out finishes.
                v.setClickable(false);

                // Dismiss with animation
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_bottom_from_center);
                final LinearLayout outputFormatLayout = mRootView.findViewById(R.id.outputFormatLayout);

                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Hidden only after the slide-out ends; setting GONE earlier would make
                        // the panel vanish before the animation could be seen.
                        outputFormatLayout.setVisibility(View.GONE);
                        mRootView.findViewById(R.id.tv_format).setClickable(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                outputFormatLayout.startAnimation(animation);
            }
        });

        // Setup lang button
        mRootView.findViewById(R.id.tv_lang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same open sequence as the format panel: the label is disabled until the back
                // arrow closes the panel, and the arrow becomes clickable at the end of the
                // slide-in.
                v.setClickable(false);
                final LinearLayout langLayout = mRootView.findViewById(R.id.langLayout);
                // Display with animation
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_center_from_bottom);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mRootView.findViewById(R.id.tv_back_lang).setClickable(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                langLayout.setVisibility(View.VISIBLE);
                langLayout.startAnimation(animation);
            }
        });

        // Setup back arrow button for lang
        mRootView.findViewById(R.id.tv_back_lang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The language label becomes clickable again only after the panel is GONE, so at
                // most one of the label and the arrow responds during a transition.
                v.setClickable(false);

                // Dismiss with animation
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_bottom_from_center);
                final LinearLayout langLayout = mRootView.findViewById(R.id.langLayout);

                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        langLayout.setVisibility(View.GONE);
                        mRootView.findViewById(R.id.tv_lang).setClickable(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                langLayout.startAnimation(animation);
            }
        });

        // Done button
        mRootView.findViewById(R.id.tv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing triggers onDismiss, which delivers the options; Done has no separate
                // apply step.
                dismiss();
            }
        });

        // Format settings listview
        final ListView formatList = mRootView.findViewById(R.id.listview_format_settings);
        // The position of each entry in ocr_result_format is used as the OutputFormat integer
        // value, so that array must list the formats in the same order as the enum values.
        formatAdapter = new InvertColorArrayAdapter(getActivity(), new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.ocr_result_format))), true, true, 0);
        formatAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                formatAdapter.setSelectedIndex(position);
                String output = formatAdapter.getValues().get(position);
                ((TextView)mRootView.findViewById(R.id.tv_format)).setText(output);
                // The list position is converted straight to the enum, for example tapping the
                // first entry gives fromInt(0); the restore code uses getValue() as the reverse
                // mapping.
                mOcrOptions.outputFormat = OcrDemoActivity.OutputFormat.fromInt(position);
                // Runs the back arrow's handler so that choosing a format also slides the panel
                // away.
                mRootView.findViewById(R.id.tv_back_format).performClick();
            }
        });
        formatList.setAdapter(formatAdapter);

        // Lang listview
        final ListView langList = mRootView.findViewById(R.id.listview_lang_settings);
        langAdapter = new InvertColorArrayAdapter(getActivity(), new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.langs))), true, true, 0);
        langAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                langAdapter.setSelectedIndex(position);
                // langs_short and langs are parallel arrays: the short code at a position is
                // stored in the options, and the display name at the same position is shown on the
                // label.
                String short_title = getResources().getStringArray(R.array.langs_short)[position];
                String output = getResources().getStringArray(R.array.langs)[position];
                ((TextView)mRootView.findViewById(R.id.tv_lang)).setText(output);

                mOcrOptions.language = short_title;

                // Closes the language panel through the back arrow's handler, just as the format
                // list does.
                mRootView.findViewById(R.id.tv_back_lang).performClick();
            }
        });
        langList.setAdapter(langAdapter);

        // Each switch listener copies the new checked state into one OcrOptions field, so options
        // are edited live and no collection step runs on close.
        SwitchCompat detectGraphicsSwitch = mRootView.findViewById(R.id.switch_detect_graphics);
        detectGraphicsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mOcrOptions.detectGraphics = isChecked;
            }
        });

        SwitchCompat detectInvertedRegionsSwitch = mRootView.findViewById(R.id.switch_detect_inverted_regions);
        detectInvertedRegionsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mOcrOptions.detectInvertedRegions = isChecked;
            }
        });

        SwitchCompat detectTablesSwitch = mRootView.findViewById(R.id.switch_detect_tables);
        detectTablesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mOcrOptions.detectTables = isChecked;
            }
        });

        SwitchCompat intelligentSelectAreaSwitch = mRootView.findViewById(R.id.switch_intelligent_select_area);
        intelligentSelectAreaSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mOcrOptions.intelligentSelectArea = isChecked;
            }
        });

        SwitchCompat autoInvertSwitch = mRootView.findViewById(R.id.switch_auto_invert);
        autoInvertSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mOcrOptions.autoInvert = isChecked;
            }
        });

        SwitchCompat autoRotateSwitch = mRootView.findViewById(R.id.switch_auto_orient);
        autoRotateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mOcrOptions.autoRotate = isChecked;
            }
        });

        SwitchCompat autoDetectDocumentSwitch = mRootView.findViewById(R.id.switch_auto_detect_documents);
        autoDetectDocumentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mOcrOptions.autoDetectDocument = isChecked;
            }
        });

        SwitchCompat discardNoisyZonesSwitch = mRootView.findViewById(R.id.switch_discard_noisy_zones);
        discardNoisyZonesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mOcrOptions.discardNoisyZones = isChecked;
            }
        });

        SwitchCompat showProgressSwitch = mRootView.findViewById(R.id.switch_progress);
        showProgressSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mOcrOptions.showProgress = isChecked;
            }
        });

        // The two toggles act as a pair of radio buttons whose state is kept in the single flag
        // useTouchAndDragSelection.
        selectionRectBtn = mRootView.findViewById(R.id.btn_selection_rect);
        touchDragBtn = mRootView.findViewById(R.id.btn_touch_drag);
        selectionRectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked here is the state after the click has toggled the button. If drag is
                // checked and the user taps rectangle, rectangle becomes checked, drag is
                // unchecked and the flag becomes false; tapping the already-checked button
                // unchecks it and checks the other one.
                touchDragBtn.setChecked(!((ToggleButton)v).isChecked());
                mOcrOptions.useTouchAndDragSelection = !((ToggleButton)v).isChecked();
            }
        });
        touchDragBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the rectangle handler: the flag equals drag's new checked state, and
                // rectangle is set to the opposite.
                selectionRectBtn.setChecked(!((ToggleButton)v).isChecked());
                mOcrOptions.useTouchAndDragSelection = ((ToggleButton)v).isChecked();
            }
        });

        // Arguments must carry KEY_OPTIONS, because the control listeners and onDismiss all use
        // mOcrOptions, which is only assigned here.
        Bundle args = getArguments();

        if (args != null) {
            Gson gson = new Gson();

            // Restore the options passed as json
            mOcrOptions = gson.fromJson(args.getString(KEY_OPTIONS), OptionsDialogFragment.OcrOptions.class);

            // The change listeners are already attached, so each setChecked that changes a switch
            // fires its listener, which writes the same value back; mOcrOptions therefore has to
            // be assigned before these calls.
            detectGraphicsSwitch.setChecked(mOcrOptions.detectGraphics);
            detectInvertedRegionsSwitch.setChecked(mOcrOptions.detectInvertedRegions);
            detectTablesSwitch.setChecked(mOcrOptions.detectTables);
            intelligentSelectAreaSwitch.setChecked(mOcrOptions.intelligentSelectArea);
            autoRotateSwitch.setChecked(mOcrOptions.autoRotate);
            autoInvertSwitch.setChecked(mOcrOptions.autoInvert);
            autoDetectDocumentSwitch.setChecked(mOcrOptions.autoDetectDocument);
            discardNoisyZonesSwitch.setChecked(mOcrOptions.discardNoisyZones);
            showProgressSwitch.setChecked(mOcrOptions.showProgress);

            // The stored short code is looked up in langs_short, and the index found selects both
            // the adapter row and the display name in langs. The language is therefore expected to
            // be one of the langs_short entries.
            int langIndex = Arrays.asList(getResources().getStringArray(R.array.langs_short)).indexOf(mOcrOptions.language);

            langAdapter.setSelectedIndex(langIndex);
            ((TextView)mRootView.findViewById(R.id.tv_lang)).setText(getResources().getStringArray(R.array.langs)[langIndex]);

            // getValue() serves as the index into both the adapter and its values list, for
            // example a value of 0 selects and shows the first format entry.
            formatAdapter.setSelectedIndex(mOcrOptions.outputFormat.getValue());
            ((TextView)mRootView.findViewById(R.id.tv_format)).setText(formatAdapter.getValues().get(mOcrOptions.outputFormat.getValue()));

            // The two toggles are restored as exact opposites, matching what their click handlers
            // keep.
            selectionRectBtn.setChecked(!mOcrOptions.useTouchAndDragSelection);
            touchDragBtn.setChecked(mOcrOptions.useTouchAndDragSelection);
        }

        // Only a custom view is set, with no builder buttons, so Done and the system dismiss
        // actions are the ways to close the dialog.
        builder.setView(mRootView);

        // Create the AlertDialog object and return it
        return builder.create();
    }

    /**
     * When the dialog is dismissed, pass the options to the listener.
     * @param dialog
     */
    @Override
    public void onDismiss(DialogInterface dialog) {

        // The superclass call comes first so the fragment finishes its dismissal before the host
        // reacts.
        super.onDismiss(dialog);

        // Runs on every dismissal, including back press or a tap outside, so edits always reach
        // the host; there is no cancel path that discards them.
        mListener.onSetOptions(mOcrOptions);
    }

    /**
     * The activity that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks.
     */
    public interface OptionsDialogListener {
        /**
         * Receives the same instance the dialog edited, not a copy.
         */
        void onSetOptions(OcrOptions options);
    }

    /**
     * Called when a fragment is first attached to its activity.
     * Used to make sure the activity implement the callback interface.
     */
    @Override
    public void onAttach(Activity activity) {

        // The host is expected to implement OptionsDialogListener; the rethrown exception names
        // the activity so a misconfigured host fails on attach rather than on dismiss.
        super.onAttach(activity);

        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the OptionsDialogListener so we can send events to the host
            mListener = (OptionsDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement OptionsDialogFragment.OptionsDialogListener");
        }

    }

    /**
     * Data class to store options selection at runtime
     */
    public static class OcrOptions {
        /**
         * Defaults used by a fresh instance; Gson builds this class with its no-argument
         * constructor, so fields missing from the JSON keep these values.
         */
        public boolean detectGraphics = true;
        public boolean detectInvertedRegions = true;
        public boolean detectTables = false;
        public boolean intelligentSelectArea = true;
        public boolean autoInvert = true;
        public boolean autoRotate = true;
        public boolean autoDetectDocument = true;
        public boolean discardNoisyZones = true;
        /**
         * Short language code, matched against the langs_short resource array.
         */
        public String language = "en";
        /**
         * Its getValue() doubles as the row index in the ocr_result_format list.
         */
        public OcrDemoActivity.OutputFormat outputFormat = OcrDemoActivity.OutputFormat.PDF;
        /**
         * False means rectangle selection; the dialog's two toggles are kept as opposites of this
         * flag.
         */
        public boolean useTouchAndDragSelection = false;
        public boolean showProgress = true;
    }
}

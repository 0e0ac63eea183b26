/*
 * Shows OCR text from the fragment arguments in a WebView, with buttons to close, copy, share and
 * speak it. The text is HTML-escaped, its line breaks become <br> tags, and the result is loaded
 * as a page. The speak toggle runs page JavaScript that reads the current selection and passes it
 * back through a bridge named "js". The bridge callback speaks the selection, or the whole text if
 * the selection is empty. A TextToSpeech engine is created in onCreateDialog, and its init status
 * goes to setupTTS, which sets the language, resets the toggle when an utterance ends, and hides
 * the toggle if speech can't be used; onDestroy stops the engine and shuts it down.
 */
package belvira.ocrdemo.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;
import java.util.Locale;

import belvira.ocrdemo.R;

/**
 * Fragment-Dialog for displaying OCR results back to the user
 */
public class DisplayTextResultsDialogFragment extends AppCompatDialogFragment
{
    // argument keys
    public static final String KEY_RESULTS = "key_results";
    /**
     * The value stored under this key is turned into a Locale in setupTTS and sets the speech
     * language.
     */
    public static final String KEY_LANGUAGE = "key_lang";

    /**
     * Raw recognized text; copy, share and speech of the whole text all read it.
     */
    private String mText;
    private String mLanguage;
    /**
     * Assigned only when the arguments carry KEY_RESULTS text; the speech toggle calls loadUrl on
     * it.
     */
    private WebView mWebView;
    protected View mRootView; // the root layout
    private TextToSpeech mTTS;
    private ToggleButton mSpeechBtn;
    /**
     * Cached so that utterance listeners, which may run off the UI thread, can post toggle updates
     * through runOnUiThread.
     */
    private Activity mActivity;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState )
    {
        this.mActivity = getActivity();
        LayoutInflater inflater = mActivity.getLayoutInflater();
        mRootView = inflater.inflate( R.layout.dialog_txt_results, null );

        Bundle input = this.getArguments();
        if ( input != null )
        {
            this.mText = input.getString( KEY_RESULTS );
            if ( this.mText != null )
            {
                // The text is escaped before the <br> tags are inserted, so the tags stay live
                // markup; for example "a<b\nc" becomes "a&lt;b<br>c" inside the body.
                String data = "<html><head></head><body>"
                        + TextUtils.htmlEncode( this.mText ).replace( "\n", "<br>" )
                        + "</body></html>";
                this.mWebView = (WebView) mRootView.findViewById( R.id.wv_results );
                this.mWebView.getSettings().setUseWideViewPort( true );
                this.mWebView.getSettings().setBuiltInZoomControls( true );
                this.mWebView.getSettings().setJavaScriptEnabled( true );
                // The page can call this object's @JavascriptInterface methods as "js". The
                // anonymous subclass overrides the base class's no-op callback, so only this
                // instance actually speaks.
                this.mWebView.addJavascriptInterface( new JavaScriptCallback() {
                    // One fixed id is used for every utterance; the listeners in setupTTS ignore
                    // the id.
                    private static final String UTTERANCE_ID = "UniqueID";
                    @JavascriptInterface
                    public void callback( String result )
                    {
                        HashMap<String, String> map = new HashMap<String, String>();
                        // On the older listener path, onUtteranceCompleted is only called when an
                        // utterance id is passed in the params, so the toggle is reset only
                        // because of this entry.
                        map.put( TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, UTTERANCE_ID );

                        // An empty selection means the whole text is spoken. QUEUE_FLUSH drops any
                        // speech still queued, so each press starts fresh.
                        if ( result == null || result.equals( "" ) )
                        {
                            // "BELVIRA" must be replaced before "LEAD", or it would become
                            // "leedTOOLS".
                            mTTS.speak( mText
                                            .replace( "BELVIRA", "leed tools" )
                                            .replace( "LEAD", "leed" ),
                                    TextToSpeech.QUEUE_FLUSH, map );
                        }
                        else
                        {
                            mTTS.speak( result
                                            .replace( "BELVIRA", "leed tools" )
                                            .replace( "LEAD", "leed" ),
                                    TextToSpeech.QUEUE_FLUSH, map );
                        }
                    }
                }, "js" );
                // setDisplayZoomControls exists only from Honeycomb on; it hides the on-screen
                // zoom buttons, while pinch zoom stays on.
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
                {
                    this.mWebView.getSettings().setDisplayZoomControls( false );
                }
                this.mWebView.loadDataWithBaseURL( "", data, "text/html", "utf-8", "" );
            }

            // Read even when no text was given; setupTTS uses it later.
            this.mLanguage = input.getString( KEY_LANGUAGE );
        }

        // Engine start is asynchronous, so language and listeners are set only once onInit reports
        // a status.
        this.mTTS = new TextToSpeech( getActivity(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit( int status )
            {
                setupTTS( status );
            }
        } );

        mRootView.findViewById( R.id.tv_close ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v )
            {
                dismiss();
            }
        } );

        mRootView.findViewById( R.id.btn_copy ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v )
            {
                // Before Honeycomb only the older android.text ClipboardManager is available;
                // newer devices get a ClipData with the label "OCR Results".
                if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB )
                {
                    android.text.ClipboardManager clipboard =
                            (android.text.ClipboardManager) getActivity().getSystemService( Context.CLIPBOARD_SERVICE );
                    clipboard.setText( mText );
                }
                else
                {
                    android.content.ClipboardManager clipboard =
                            (android.content.ClipboardManager) getActivity().getSystemService( Context.CLIPBOARD_SERVICE );
                    ClipData clip = ClipData.newPlainText( "OCR Results", mText );
                    clipboard.setPrimaryClip( clip );
                }
                Snackbar.make( mRootView.findViewById( R.id.optionsLayout ),
                        "Copied to clipboard",
                        Snackbar.LENGTH_SHORT ).show();
            }
        } );

        mRootView.findViewById( R.id.btn_share ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v )
            {
                Intent share = new Intent( Intent.ACTION_SEND );
                share.setType( "text/plain" );
                share.putExtra( Intent.EXTRA_SUBJECT, "OCR Results" );
                share.putExtra( Intent.EXTRA_TEXT, mText );
                startActivity( Intent.createChooser( share, "Share via" ) );
            }
        } );

        mSpeechBtn = (ToggleButton) mRootView.findViewById( R.id.btn_speech );
        mSpeechBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v )
            {
                // The toggle stops speech if it is running. Otherwise speech starts only once the
                // page answers through js.callback, because the selection lives in the WebView.
                if ( mTTS.isSpeaking() )
                {
                    mTTS.stop();
                }
                else
                {
                    mWebView.loadUrl( "javascript:js.callback(window.getSelection().toString())" );
                }
            }
        } );

        AlertDialog.Builder alertDialog = new AlertDialog.Builder( getActivity() );
        alertDialog.setView( mRootView );

        return alertDialog.create();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // mTTS is set to null after shutdown, so a later call skips this block.
        if ( this.mTTS != null )
        {
            if ( this.mTTS.isSpeaking() )
            {
                this.mTTS.stop();
            }

            this.mTTS.shutdown();
            this.mTTS = null;
        }
    }

    /**
     * Runs from the engine's onInit. The listener it installs resets the speech toggle when an
     * utterance ends, and any status other than SUCCESS hides the toggle.
     */
    public void setupTTS( int status )
    {
        if ( status == TextToSpeech.SUCCESS )
        {
            int result = this.mTTS.setLanguage( new Locale( this.mLanguage ) );
            // UtteranceProgressListener needs API 15 or later; older devices fall back to
            // OnUtteranceCompletedListener, which reports completion only.
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 )
            {
                this.mTTS.setOnUtteranceProgressListener( new UtteranceProgressListener()
                {
                    @Override
                    public void onStart( String utteranceId )
                    {
                        return;
                    }

                    @Override
                    public void onDone( String utteranceId )
                    {
                        // Views must be changed on the UI thread, so the uncheck is posted there.
                        mActivity.runOnUiThread( new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                mSpeechBtn.setChecked( false );
                            }
                        } );
                    }

                    @Override
                    public void onError( String utteranceId )
                    {
                        // Errors also reset the toggle, so it never stays checked after a failed
                        // utterance.
                        mActivity.runOnUiThread( new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                mSpeechBtn.setChecked( false );
                            }
                        } );
                    }
                } );
            }
            else
            {
                this.mTTS.setOnUtteranceCompletedListener( new TextToSpeech.OnUtteranceCompletedListener() {
                    @Override
                    public void onUtteranceCompleted( String utteranceId )
                    {
                        mActivity.runOnUiThread( new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                mSpeechBtn.setChecked( false );
                            }
                        } );
                    }
                } );
            }
            // The setLanguage result is checked after the listener is set; any other result, such
            // as a country or variant mismatch, leaves the toggle visible.
            if ( result == TextToSpeech.LANG_MISSING_DATA ||
                 result == TextToSpeech.LANG_NOT_SUPPORTED )
            {
                mSpeechBtn.setVisibility( View.GONE );
            }
        }
        else
        {
            mSpeechBtn.setVisibility( View.GONE );
        }
    }

    /**
     * Base type for the bridge; its callback does nothing, and the instance handed to the WebView
     * overrides it.
     */
    private static class JavaScriptCallback
    {
        public JavaScriptCallback()
        {
        }

        @JavascriptInterface
        public void callback( String result )
        {
            return;
        }
    }
}

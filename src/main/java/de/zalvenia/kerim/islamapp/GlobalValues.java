package de.zalvenia.kerim.islamapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Values and helpers the screens share: date formats, the text size setting, styled text between
 * tokens, and sharing. The formats are new instances on each call, as they are used from several
 * threads at once.
 */
public final class GlobalValues {

    public static final GlobalValues instance = new GlobalValues();

    private static final String TEXT_SIZE_KEY = "APPISLAM_DINIAPP_PROGRESS_VALUE";
    private static final int TEXT_SIZE_DEFAULT = 12;

    private GlobalValues() {
    }

    public static GlobalValues getInstance() {
        return instance;
    }

    /** The stored prayer dates' format, compared as text. */
    public SimpleDateFormat getSdfPatternDate() {
        return new SimpleDateFormat("dd.MM.yyyy", Locale.US);
    }

    /** The stored prayer times' format, compared as text. */
    public SimpleDateFormat getSdfPatternTime24Hour() {
        return new SimpleDateFormat("HH:mm", Locale.US);
    }

    public SimpleDateFormat getSdfPatternTimeAMPM() {
        return new SimpleDateFormat("hh:mm a", Locale.getDefault());
    }

    public DateFormat getSDFPatternDateByLocale() {
        return DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
    }

    public Locale getSystemLocale(Configuration config) {
        return config.getLocales().get(0);
    }

    public int loadPreferencesYazi(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(TEXT_SIZE_KEY, TEXT_SIZE_DEFAULT);
    }

    public void savePreferencesYazi(Context context, int size) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt(TEXT_SIZE_KEY, size).apply();
    }

    /** A dialog with a seek bar that sets the text size of the view and stores it. */
    public void changeTextSize(Activity activity, final TextView textView) {
        final SeekBar seekBar = new SeekBar(activity);
        seekBar.setMax(50);
        seekBar.setProgress(loadPreferencesYazi(activity));
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(String.format(activity.getString(R.string.yazi), seekBar.getProgress()))
                .setView(seekBar)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                dialog.setTitle(String.format(bar.getContext().getString(R.string.yazi), progress));
                textView.setTextSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (bar.getProgress() < 8) {
                    bar.setProgress(8);
                }
                savePreferencesYazi(bar.getContext(), bar.getProgress());
            }
        });
        dialog.show();
    }

    /**
     * Styles the text between the first two occurrences of the token and removes both tokens; the
     * spans already in the text stay. Without a pair of tokens the text comes back unchanged.
     */
    public CharSequence setSpanBetweenTokens(CharSequence text, String token, CharacterStyle... cs) {
        int tokenLen = token.length();
        int start = text.toString().indexOf(token);
        if (start < 0) {
            return text;
        }
        int end = text.toString().indexOf(token, start + tokenLen);
        if (end < 0) {
            return text;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        for (CharacterStyle c : cs) {
            ssb.setSpan(c, start + tokenLen, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ssb.delete(end, end + tokenLen);
        ssb.delete(start, start + tokenLen);
        return ssb;
    }

    public void share(Context context, String title, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}

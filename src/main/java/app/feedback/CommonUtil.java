/*
 * Reads the UI language and default shared preferences, writes preferences, and gives feedback by
 * vibrating and playing a bundled sound. The sound goes through the static feedbackPool, which
 * each new call replaces, and a SoundLoadListener starts playback once the sample has loaded.
 * Every method except getBooleanPref catches exceptions and only logs them, so callers get a
 * default value or nothing rather than an error.
 */
package app.feedback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.eldazo.exocobio.overseadist.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public final class CommonUtil {
	public static String getCurrentLanguage(Context context) {
		String lang = "en";
		
		try {
			Locale loc = context.getResources().getConfiguration().locale;
			lang = loc.getLanguage();
			// Only Chinese keeps the region, so a zh_TW locale gives "zh-TW" while fr_CA gives
			// just "fr".
			if(lang.equals("zh")) {
				lang = lang + "-" + loc.getCountry();
			}
		} catch (Exception e) {
			Log.e("CommonUtil", "getCurrentLanguage", e);
			lang = "en";
		}
		
		return lang;
	}

	public static boolean getBooleanPref(Context context, String key, boolean def) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		return prefs.getBoolean(key, def);
	}

	public static String getStringPref(Context context, String key) {
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			String value = "";
			value = prefs.getString(key, value);

			String trimmed = "";
            try {
                if (value != null) {
					trimmed = value.trim();
				}
            } catch (Exception e) {
                Log.e("trimString", e.toString());
            }
            // Blank values count as missing: "   " gives "", while " a " is kept and returned
            // untrimmed as " a ". A null value leaves trimmed empty and also gives "".
            return ! trimmed.equals("") ? value : "";
		} catch (Exception e) {
			Log.e("CommonUtil", e.toString());
		}
		
		return "";
	}

	/** The pool of the last feedback sound; the next one releases it, so one pool is held at a time. */
	public static SoundPool feedbackPool = null;

	@SuppressLint("MissingPermission")
	public static void playFeedback(AppCompatActivity context, boolean notify, boolean vibrate) {
		try {
			if(vibrate) {
				// API 31 and later reach the vibrator through VibratorManager; older versions ask
				// for it directly, with the same effect and attributes.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
					VibratorManager vibratorManager = (VibratorManager) context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
					Vibrator vibrator = vibratorManager.getDefaultVibrator();
					// One 500 ms step at amplitude 200 of 255; a repeat index of -1 means it runs
					// once.
					VibrationEffect effect = VibrationEffect.createWaveform(new long [] {500}, new int [] {200}, -1);
					AudioAttributes audio = new AudioAttributes.Builder().setContentType(
							AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(
									AudioAttributes.USAGE_ALARM).build();
					vibrator.vibrate(effect, audio);
				} else {
					Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
					VibrationEffect effect = VibrationEffect.createWaveform(new long [] {500}, new int [] {200}, -1);
					AudioAttributes audio = new AudioAttributes.Builder().setContentType(
							AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(
							AudioAttributes.USAGE_ALARM).build();
					vibrator.vibrate(effect,  audio);
				}
			}

			if(notify) {
				AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
				float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
				float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				// The ratio only decides whether to play: a zero notification volume skips the
				// sound, and the listener always plays at full volume.
				float volume = actualVolume / maxVolume;

				if(volume != 0) {
					if (feedbackPool != null) {
						feedbackPool.release();
					}
					SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_ALARM, 0);
					feedbackPool = soundPool;
					// load returns the sample id at once; playing waits for the completion
					// callback, since a sample cannot play before it is loaded.
					int soundId = soundPool.load(context, R.raw.received1, 1);

					soundPool.setOnLoadCompleteListener(new SoundLoadListener(soundPool, soundId));
				}
			}
		} catch(Exception e) {
			Log.e("CommonUtil", "makeSound error : " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}


	@SuppressWarnings("deprecation")
	public static void putBooleanPref(Context context, String key, boolean value) {
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
			prefsPrivateEditor.putBoolean(key, value);
			// commit writes synchronously and returns only after the value is stored, so it blocks
			// the calling thread.
			prefsPrivateEditor.commit();
		} catch(Exception e) {
			Log.e("CommonUtil", e.toString());
		}
	}

	@SuppressWarnings("deprecation")
	public static void putStringPref(Context context, String key, String value) {
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
			prefsPrivateEditor.putString(key, value);
			// Same synchronous commit; storing a null value removes the key.
			prefsPrivateEditor.commit();
		} catch(Exception e) {
			Log.e("CommonUtil", e.toString());
		}
	}
}

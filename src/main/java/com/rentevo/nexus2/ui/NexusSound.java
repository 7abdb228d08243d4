package com.rentevo.nexus2.ui;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * Static sound player for the game. Effects 1..15 are preloaded into a SoundPool; any other sound
 * (the background music) plays through one MediaPlayer at a time. Sound n is the raw resource
 * RAW_SOUND_BASE + n. The engine calls in from its own thread, so every method is synchronized on
 * the class. Nothing plays until init has been called.
 */
public class NexusSound
{
	/** Raw resource id of sound 0; sound n is RAW_SOUND_BASE + n. */
	public static final int RAW_SOUND_BASE = 2131099649;
	/** Effects 1..SFX_COUNT go through the SoundPool. */
	public static final int SFX_COUNT = 15;
	/** Highest value setVolume accepts; it maps to full volume. */
	public static final int MAX_VOLUME_LEVEL = 10;

	private static final int MAX_STREAMS = 8;
	private static final int SFX_PRIORITY = 1;

	private static Context sContext;
	private static SoundPool sSoundPool;
	/** SoundPool sound ids by effect number; index 0 is unused. */
	private static final int[] sSoundIds = new int[SFX_COUNT + 1];
	/** Last stream each effect played on, so stopAllSound can stop it; 0 when none. */
	private static final int[] sStreamIds = new int[SFX_COUNT + 1];
	private static MediaPlayer sBGMPlayer;
	private static float sVolume = 1.0f;

	/**
	 * Keeps the application context and loads effects 1..15. Calling it again releases the old
	 * pool first.
	 */
	public static synchronized void init(Context context)
	{
		Context app = context.getApplicationContext();
		sContext = (app != null) ? app : context;

		if (sSoundPool != null)
		{
			sSoundPool.release();
		}
		sSoundPool = createSoundPool();

		for (int n = 1; n <= SFX_COUNT; n++)
		{
			sSoundIds[n] = sSoundPool.load(sContext, RAW_SOUND_BASE + n, SFX_PRIORITY);
			sStreamIds[n] = 0;
		}
	}

	private static SoundPool createSoundPool()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			AudioAttributes attributes = new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_GAME)
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
					.build();
			return new SoundPool.Builder()
					.setMaxStreams(MAX_STREAMS)
					.setAudioAttributes(attributes)
					.build();
		}
		return new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
	}

	/**
	 * Level 0..10 (clamped) becomes volume level/10. It applies to the music already playing and
	 * to everything played afterwards.
	 */
	public static synchronized void setVolume(int v)
	{
		int level = Math.max(0, Math.min(MAX_VOLUME_LEVEL, v));
		sVolume = level / (float) MAX_VOLUME_LEVEL;

		if (sBGMPlayer != null)
		{
			sBGMPlayer.setVolume(sVolume, sVolume);
		}
	}

	/**
	 * Plays effect id (1..15) once at the current volume. Other ids, or a call before init, do
	 * nothing.
	 */
	public static synchronized void playSFXSound(int id)
	{
		if (sSoundPool == null || id < 1 || id > SFX_COUNT)
		{
			return;
		}
		sStreamIds[id] = sSoundPool.play(sSoundIds[id], sVolume, sVolume, SFX_PRIORITY, 0, 1.0f);
	}

	/**
	 * Plays the raw resource as music at the current volume, looping if asked. The music playing
	 * before is stopped and released first. A resource the player cannot open leaves no music
	 * playing.
	 */
	public static synchronized void playSound(int rawResId, boolean loop)
	{
		stopBGMSound();
		if (sContext == null)
		{
			return;
		}

		// create() returns the player already prepared, or null when the resource can't be played.
		MediaPlayer player = MediaPlayer.create(sContext, rawResId);
		if (player == null)
		{
			return;
		}
		player.setLooping(loop);
		player.setVolume(sVolume, sVolume);
		player.start();
		sBGMPlayer = player;
	}

	/**
	 * Stops and releases the music player, if any.
	 */
	public static synchronized void stopBGMSound()
	{
		if (sBGMPlayer == null)
		{
			return;
		}
		try {
			sBGMPlayer.stop();
		} catch (IllegalStateException e) {
			// The player is released below either way.
		}
		sBGMPlayer.release();
		sBGMPlayer = null;
	}

	/**
	 * Stops the music and every effect stream started by playSFXSound.
	 */
	public static synchronized void stopAllSound()
	{
		stopBGMSound();
		if (sSoundPool == null)
		{
			return;
		}
		for (int n = 1; n <= SFX_COUNT; n++)
		{
			if (sStreamIds[n] != 0)
			{
				sSoundPool.stop(sStreamIds[n]);
				sStreamIds[n] = 0;
			}
		}
	}

	/**
	 * Vibrates the device for ms milliseconds. Does nothing before init, for ms <= 0, or when the
	 * device has no vibrator service.
	 */
	public static synchronized void Vibrator(int ms)
	{
		if (sContext == null || ms <= 0)
		{
			return;
		}
		Vibrator vibrator = (Vibrator) sContext.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator == null)
		{
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			vibrator.vibrate(VibrationEffect.createOneShot(ms, VibrationEffect.DEFAULT_AMPLITUDE));
		}
		else
		{
			vibrator.vibrate(ms);
		}
	}
}

/*
 * Started service that plays the background music in a loop. The player is created and set to loop
 * in onCreate, started on each start command, and stopped and released in onDestroy. Binding
 * returns null.
 */
package de.ixvilio.nebesnayaakademiya;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

public class MyMusikService extends Service	{

	public MediaPlayer player;

	@Override
	public void onCreate()
	{
		player = MediaPlayer.create(this, R.raw.backgroundmusik);
		player.setLooping(true);
	}
	
	@Override
	public void onDestroy()
	{
		player.stop();
		player.release();
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		player.start();
		return super.onStartCommand(intent, flags, startId);
	}

}

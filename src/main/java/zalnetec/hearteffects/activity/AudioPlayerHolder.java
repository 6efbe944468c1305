/*
 * Holds one process-wide MediaPlayer slot, created lazily with double-checked locking on a
 * volatile field, so every screen shares, stops and releases the same player.
 */
package zalnetec.hearteffects.activity;

import android.media.MediaPlayer;

public class AudioPlayerHolder {
  private static volatile AudioPlayerHolder instance = null;
  
  public MediaPlayer player;
	
	private AudioPlayerHolder() {}
	
	public static AudioPlayerHolder getInstance()
  {
      if (instance == null) {
          synchronized (AudioPlayerHolder.class) {
              if (instance == null) {
                  instance = new AudioPlayerHolder();
              }
          }
      }
      
      return instance;
  }
	
}

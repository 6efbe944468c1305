/*
 * Stand-in for the parts of an Android device that the app uses and Robolectric does not give:
 * the app's /data/data/<package> folder, /system/bin/chmod, the MediaStore audio provider, and
 * media playback. Files are read for real with the machine's ffprobe and ffmpeg (Debian's
 * package). Call boot() before the app runs.
 */
package device;

import android.content.Context;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class Device {

  public static void boot() throws IOException {
    Context app = RuntimeEnvironment.getApplication();
    File data = new File("/data/data/" + app.getPackageName());
    data.mkdirs();
    for (File file : data.listFiles()) {
      file.delete(); // a fresh install
    }
    if (!new File("/system/bin/chmod").exists()) {
      new File("/system/bin").mkdirs();
      Files.createSymbolicLink(Paths.get("/system/bin/chmod"), Paths.get("/bin/chmod"));
    }
    Environment.getExternalStorageDirectory().mkdirs();
    Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
      @Override
      public ShadowMediaPlayer.MediaInfo get(DataSource source) {
        String path = ReflectionHelpers.getField(source, "dataSource");
        String duration = probe(path).get("duration");
        // Playback gets a file's length from ffprobe in milliseconds, with the second MediaInfo
        // argument, the preparation delay, set to 0, so prepare completes at once, unlike a device
        // player. A file ffprobe cannot read gives null.
        return duration == null ? null : new ShadowMediaPlayer.MediaInfo(Integer.parseInt(duration), 0);
      }
    });
  }

  /** Runs a program and returns what it printed; null when it failed. */
  static byte[] run(String... command) {
    try {
      Process process = new ProcessBuilder(command).start();
      byte[] out = process.getInputStream().readAllBytes();
      return process.waitFor() == 0 ? out : null;
    } catch (IOException | InterruptedException e) {
      return null;
    }
  }

  /**
   * ffprobe's view of a media file: "duration" in milliseconds and, for a video, "width" and
   * "height". Empty for a file that is not media.
   */
  static Map<String, String> probe(String path) {
    Map<String, String> info = new HashMap<>();
    byte[] out = run("ffprobe", "-v", "error", "-show_entries", "format=duration:stream=width,height",
        "-of", "default=noprint_wrappers=1", path);
    if (out == null) {
      return info;
    }
    for (String line : new String(out).split("\n")) {
      String[] pair = line.trim().split("=", 2);
      if (pair.length == 2 && !pair[1].equals("N/A") && !info.containsKey(pair[0])) {
        info.put(pair[0], pair[0].equals("duration")
            ? "" + Math.round(Double.parseDouble(pair[1]) * 1000) : pair[1]);
      }
    }
    return info;
  }
}

/*
 * Stand-in for the device's MediaMetadataRetriever (see Device): duration, width and height come
 * from ffprobe, and a frame from ffmpeg, read from the file itself.
 */
package device;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;

@Implements(MediaMetadataRetriever.class)
public class ShadowRetriever {
  private String path;
  private Map<String, String> info;

  @Implementation
  protected void setDataSource(String path) {
    if (!new java.io.File(path).isFile()) {
      throw new IllegalArgumentException(path + " does not exist");
    }
    this.path = path;
    info = Device.probe(path);
  }

  @Implementation
  protected String extractMetadata(int keyCode) {
    // Keys other than duration, width and height give null here, unlike Android's retriever, which
    // also reports keys such as the MIME type.
    switch (keyCode) {
      case MediaMetadataRetriever.METADATA_KEY_DURATION:
        return info.get("duration");
      case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
        return info.get("width");
      case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
        return info.get("height");
      default:
        return null;
    }
  }

  /** The frame at timeUs, as ffmpeg decodes it. */
  @Implementation
  protected Bitmap getFrameAtTime(long timeUs, int option, MediaMetadataRetriever.BitmapParams params) {
    // option and params are ignored, unlike Android, where option chooses between sync and closest
    // frames.
    byte[] png = Device.run("ffmpeg", "-v", "error", "-ss", "" + timeUs / 1e6, "-i", path,
        "-frames:v", "1", "-f", "image2pipe", "-c:v", "png", "-");
    return png == null ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
  }
}

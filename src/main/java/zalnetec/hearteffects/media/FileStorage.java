/*
 * Saves bitmaps as JPEG or PNG into one of two temp folders named after the app string resource: a
 * .temp folder under the root of external storage or one under the public Pictures folder. Both
 * save methods return the absolute path they aimed at, even when writing failed and was only
 * logged.
 */
package zalnetec.hearteffects.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import zalnetec.hearteffects.videomaker.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileStorage {

  /**
   * Returns null when the folder is missing and can't be created.
   */
  public static File getPicturesTempDirectory(Context context){
      File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
      String name = context.getResources().getString(R.string.app_name);
      File file = new File(pictures, name +File.separator+".temp");
      if (!file.exists() && !file.mkdirs()) {
          file = null;
      }
      return file;
  }

    public static String saveJpeg(Bitmap bitmap, String imageName,Context mContext) {
      File folder = getExternalTempDirectory(mContext); //  file directory
        // The name gets an IMG_ prefix, so imageName 5 writes IMG_5.jpg.
        String fileName = "IMG_" + imageName + ".jpg";
        File file = new File(folder, fileName);
        String url = file.getAbsolutePath();
        try (FileOutputStream stream = new FileOutputStream(file)) {
          // Quality 100 is the highest JPEG setting; try-with-resources closes the stream even
          // when compress or flush throws.
          bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
          stream.flush();
        } catch (FileNotFoundException fileNotFoundException) {
          Log.e("GREC", fileNotFoundException.getMessage(), fileNotFoundException);
        } catch (IOException ioException) {
          Log.e("GREC", ioException.getMessage(), ioException);
        }
        return url;
      }


  public static void deleteTempPng(String imageName,Context mContext) {
    try {
      File folder = getPicturesTempDirectory(mContext); //  file directory
      // Exceptions from the lookup or delete are swallowed, and a missing file is ignored.
      new File(folder, imageName + ".png").delete();
    } catch (Exception e) {

    }

  }
  public static File getExternalTempDirectory(Context context) {
    String externalStorage = Environment.getExternalStorageDirectory().toString();
    String appName = context.getResources().getString(R.string.app_name);
    File file = new File(externalStorage + "/" + appName + "/.temp/");
    file.mkdirs();
    return file;

  }

  public static String savePng(Bitmap bitmap, String filename,Context mContext) {
  // Removes any older file of the same name first.
  deleteTempPng(filename,mContext);
  File folder = getPicturesTempDirectory(mContext); //  file directory
  String fileName = filename + ".png";
  File file = new File(folder, fileName);
  String url = file.getAbsolutePath();
  try (FileOutputStream stream = new FileOutputStream(file)) {
    // PNG is lossless, so the quality argument has no effect.
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
    stream.flush();
  } catch (FileNotFoundException fileNotFoundException) {
    Log.e("GREC", fileNotFoundException.getMessage(), fileNotFoundException);
  } catch (IOException ioException) {
    Log.e("GREC", ioException.getMessage(), ioException);
  }
  return url;
}
}

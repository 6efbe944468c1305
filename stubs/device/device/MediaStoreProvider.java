/*
 * Stand-in for the device's MediaStore (see Device): the audio files on external storage, in an
 * in-memory SQLite table, so that projections, selections and sort orders work as SQL.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
  private static final List<String> AUDIO = Arrays.asList("mp3", "wav", "m4a", "aac", "ogg", "flac");

  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
      String sortOrder) {
    SQLiteDatabase db = SQLiteDatabase.create(null);
    // Only _id, _data and title exist, unlike MediaStore's audio table, which also has columns
    // such as duration and artist, so asking for another column makes the query fail.
    db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT)");
    scan(db, Environment.getExternalStorageDirectory());
    // The uri is ignored: every uri gets this audio table.
    Cursor cursor = db.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
    cursor.getCount(); // fills the cursor, which then outlives the closed database
    db.close();
    return cursor;
  }

  private void scan(SQLiteDatabase db, File dir) {
    File[] files = dir.listFiles();
    for (File file : files == null ? new File[0] : files) {
      String name = file.getName();
      int dot = name.lastIndexOf('.');
      if (file.isDirectory()) {
        scan(db, file);
      } else if (dot > 0 && AUDIO.contains(name.substring(dot + 1).toLowerCase())) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, name.substring(0, dot));
        db.insert("audio", null, values);
      }
    }
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    throw new UnsupportedOperationException();
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException();
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException();
  }
}

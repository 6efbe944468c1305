package zalnetec.hearteffects.activity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a stream, such as an app asset, into a file at the given path.
 */
public class AssetCopier {
	private final InputStream in;
	private final String path;

	public AssetCopier(InputStream in, String path) {
		this.in = in;
		this.path = path;
	}

	public void copy() throws IOException {
		OutputStream out = new FileOutputStream(path);
		try {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} finally {
			out.close();
			in.close();
		}
	}
}

/*
 * Downloads a file from a URL on a background thread and saves it on external storage, in a folder
 * named after the app with a subfolder chosen by folderpos. A static flag in BasicFunctions is
 * raised before the thread starts. The thread lowers it when it finishes normally or through any
 * of its catch blocks. It then posts message 1 for success or 0 for failure to a static Handler.
 * That Handler shows a toast with the application context held in a static field, which each call
 * overwrites.
 */
package in.ixvorio.schoolapp.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import in.ixvorio.schoolapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * 
 *Utility class contains utility functions to download a file
 * 
 */
public class Utility {

	private static Context _context;

	/**
	 * folderpos must be 0 to 6 or 10. Any other value leaves the album name null, building the
	 * subfolder then throws, and the last catch reports failure. The context must be an Activity
	 * for the runOnUiThread cast; otherwise the cast throws after the output file is opened, and
	 * that is also reported as failure.
	 */
	public static void downloadAttachment(final Context context,
			final String image, final int folderpos) {
		// Stored statically so that mhandler, which runs after this method returns, can show its
		// toasts with it.
		_context = context.getApplicationContext();
        BasicFunctions.isDownloading = true;
        Toast.makeText(_context, "Downloading...", Toast.LENGTH_SHORT).show();
		Thread downloadThread = new Thread(new Runnable() {
			public void run() {
				try {
                    String album_name = null;
                    switch (folderpos) {
                        case 0:
                            album_name = "Notifcations";
                            break;
                        case 1:
                            album_name = "Circulars";
                            break;
                        case 2:
                            album_name = "News";
                            break;
                        case 3:
                            album_name = "Events";
                            break;
                        case 4:
                            album_name = "PTM";
                            break;
                        case 5:
                            album_name = "Feedback";
                            break;
                        case 6:
                            album_name = "Homework";
                            break;
                        case 10:
                            album_name = "Gallery";
                            break;
                    }

					// Takes the text after the last dot of the last path segment; with no dot the
					// whole segment becomes the extension.
					String extension = image.substring(image.lastIndexOf("/")+1);
					extension = extension.substring(extension.lastIndexOf(".")+1);
					
					Log.i("EXENSION", "extension="+extension);
					
					// A URL that is not a valid URI is rebuilt through the URI constructor, which
					// quotes characters such as spaces in the path or query, which a plain URL
					// would pass through unencoded.
					URL url = new URL(image);
					try {
						// toURI is called only to test the syntax; its result is discarded.
						url.toURI();
					} catch (URISyntaxException e) {
						url = new URI(url.getProtocol(), url.getUserInfo(),
								url.getHost(), url.getPort(), url.getPath(),
								url.getQuery(), url.getRef()).toURL();
					}

					Log.i("TAG", "image Url=" + image);
					HttpURLConnection c = (HttpURLConnection) url
							.openConnection();
					FileOutputStream fos = null;
					InputStream is = null;
					try {
					c.setRequestMethod("GET");
					c.connect();
					File SDCardRoot = Environment
							.getExternalStorageDirectory().getAbsoluteFile();
					// Files land in external storage/app_name/album/, and mkdir creates one level
					// at a time, so the app folder has to exist before the album folder is made.
					File fname = new File(SDCardRoot, context
							.getResources().getString(R.string.app_name));
					if (!fname.exists()) {
						fname.mkdir();
					}

					File finner = new File(fname, album_name);
					if (!finner.exists()) {
						finner.mkdir();
					}
					
					// Naming by the current milliseconds, such as "<millis>.pdf", gives each
					// download its own name unless two start in the same millisecond.
					File file = new File(finner,(System.currentTimeMillis())+"."+extension);
					fos = new FileOutputStream(file);
					is = c.getInputStream();
					((Activity)context).runOnUiThread(new Runnable() {
						public void run() {
							
						}
					});
					byte[] buffer = new byte[1024];
					int len1 = 0;
					// read returns -1 at end of stream, and the loop also stops on a zero-byte
					// read.
					while ((len1 = is.read(buffer)) > 0) {
						fos.write(buffer, 0, len1);
					}
					} finally {
						if (is != null) {
							is.close();
						}
						if (fos != null) {
							fos.close();
						}
						// The finally block closes both streams and the connection even when
						// copying throws, before the outer catch reports the failure.
						c.disconnect();
					}
					
					BasicFunctions.isDownloading = false;
					mhandler.sendMessage(mhandler.obtainMessage(1));
				} catch (MalformedURLException e) {
					BasicFunctions.isDownloading = false;
					mhandler.sendMessage(mhandler.obtainMessage(0));
					e.printStackTrace();
				} catch (IOException e) {
					BasicFunctions.isDownloading = false;
					mhandler.sendMessage(mhandler.obtainMessage(0));
					e.printStackTrace();
				} catch (Exception e) {
					BasicFunctions.isDownloading = false;
					e.printStackTrace();
					mhandler.sendMessage(mhandler.obtainMessage(0));
				}
			}
		});
		downloadThread.start();
	}

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that first
	 * initialises Utility, which is the thread of the first downloadAttachment call; that thread
	 * needs a looper.
	 */
	private static Handler mhandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(_context, "Failed to download try again", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(_context, "Download successfully!", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	
}

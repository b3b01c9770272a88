/*
 * Downloads an installer package from a URL on a background thread and then hands it to the system
 * installer. startUpdate keeps one static thread, so a call made while a download is still running
 * does nothing. Otherwise a new ApkDownloadTask runs downloadAndInstall, which saves the response
 * body to a fixed file in the app's external downloads folder and starts a view intent for that
 * file. Any IOException ends the attempt after it is printed, and nothing is retried.
 */
package com.cyridor.apkupdate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ApkUpdater {

	public static void startUpdate(Context ctx, String url) {
		// A new thread starts only when none was ever started or the previous one has ended, so
		// repeated calls during a download are ignored.
		if(sThread == null || !sThread.isAlive()) {
			ApkDownloadTask task = new ApkDownloadTask(ctx, url);
			sThread = new Thread(task,"apk-update");
			sThread.start();
		}
	}
	
	
    private static class ApkDownloadTask implements Runnable {

        public String url;
        Context context;
		DefaultHttpClient httpClient;
        
        public ApkDownloadTask(Context context,String downloadUrl) {
			super();
			this.httpClient = new DefaultHttpClient();
			this.url = downloadUrl;
			this.context = context;
        }

        
        @Override
		public void run() {
			downloadAndInstall(context, url);
		}
        
        
        public void downloadAndInstall(Context context, String httpUrl) {
            try {
            	// The app's own download folder, which other apps cannot write to
            	File outputFileDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            	outputFileDir.mkdirs();
                
            	// Every download writes to this same file name, truncating it, so only the latest
            	// package is kept.
            	File outFile = new File(outputFileDir,"dispatch_app.apk");
                HttpGet httpget = new HttpGet(httpUrl);
                HttpResponse response = httpClient.execute(httpget);            	
                // Only a 200 reply carries the package; an error page is neither saved nor installed.
                if(response.getStatusLine().getStatusCode() != 200) throw new IOException(response.getStatusLine().toString());
                FileOutputStream opStream = new FileOutputStream(outFile);
                try {
                    response.getEntity().writeTo(opStream);
                } finally {
                    opStream.close();
                }
                response.getEntity().consumeContent();
                
                // Hand the downloaded package to the system installer
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK is required because the context passed in may not be an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT|Intent.FLAG_FROM_BACKGROUND);
                intent.setDataAndType(Uri.fromFile(outFile), "application/vnd.android.package-archive");

                context.startActivity(intent);
                
            } catch (IOException e) {
                    System.out.print(e);
            }
        }    
    }
    static Thread sThread = null;
 
}

/*
 * Writes either a byte array or a text string to a file on a background thread and reports the
 * outcome on the main thread. doInBackground runs saveFile, and onPostExecute passes its result to
 * notifyResult, which calls the FileCallback. saveMode and textContent are not constructor
 * arguments, so a text save needs saveMode set to 1 and textContent set before the task is
 * executed.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * AsyncTask to save image or string file for caching
 */
class SaveFileTask extends AsyncTask<Void, Void, Boolean> {
    String directoryPath;
    String fileName;
    byte[] data;
    String key;
    FileCallback callback;

    String textContent;
    /**
     * 0 (the default) writes data as raw bytes and 1 writes textContent; any other value writes
     * nothing yet still reports success.
     */
    int saveMode =0;

    SaveFileTask(String key, String directoryPath, String fileName, byte[] data,
                 FileCallback callback) {
        this.directoryPath = directoryPath;
        this.fileName = fileName;
        this.data = data;
        this.callback = callback;
        this.key = key;
    }

    /**
     * Save the data to file
     */
    protected Boolean saveFile(Void... params) {

        // The mkdirs result is not checked. If the directory cannot be made, opening the stream
        // below fails and the save reports false.
        new File(directoryPath).mkdirs();
        File destinationFile = new File(directoryPath + File.separator + fileName);

        if( saveMode == 1) {
            try {
                // PrintWriter does not throw on write errors, so only a failure to open the file
                // is reported as false in this branch.
                PrintWriter out = new PrintWriter(destinationFile);
                out.print(textContent);
                out.close();
            } catch (FileNotFoundException e) {
                if(ResourceManagerImpl.DEBUG)
                    Log.e(" ResourceManagerImpl ","save string file not fpound :"+destinationFile.getAbsolutePath());
                e.printStackTrace();
                return false;
            }
        } else if( saveMode == 0) {

            try {
                FileOutputStream out1 = new FileOutputStream(destinationFile);
                out1.write(data);
                out1.close();

                if (ResourceManagerImpl.DEBUG) {
                    Log.e(" ResourceManagerImpl ", "save bitmap done destinationFile :" + destinationFile.getAbsolutePath());
                }
            } catch (Exception e) {
                if (ResourceManagerImpl.DEBUG)
                    Log.e(" ResourceManagerImpl ", "save bitmap file not fpound :" + destinationFile.getAbsolutePath());
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * notify result to the callback
     */
    protected void notifyResult(Boolean result) {
        if(callback!=null){
            // On success onFilesReady receives the directory and file name, and on failure
            // onFileReady receives just the key; a null callback skips notification.
            if(result){
                callback.onFilesReady(key, directoryPath, fileName);
            }
            else
            {
                callback.onFileReady(key);
            }
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return saveFile(params);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        notifyResult(aBoolean);
    }
}

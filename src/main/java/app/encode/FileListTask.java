/*
 * Sorts a File array with directories first, then posts each entry to a Handler as its own message
 * on a background thread. run sends the entry count under file_list_max_files, sorts, and then
 * collectEntries sends each directory name under file_list_dir_str or each file as name:length
 * under file_list_file_str. Two empty file_list_finalize_str messages follow, 50 ms apart. The
 * static fileNames array and AppConstants.selectedIndex are shared state written during that pass,
 * and every exception is swallowed, so a failure just ends the messages early.
 */
package app.encode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

import app.convert.ui.AppConstants;

public class FileListTask extends Thread
{
    Handler handler;
    File[] files;
    /**
     * Static, so every instance shares it; each collectEntries call replaces it with an array in
     * sorted order, and entries past a failure stay null.
     */
    public static String[] fileNames;

    // directories first, then files, each by case-insensitive name
    Comparator<File> comparator = new Comparator<File>()
    {
        // Names that differ only in case compare as 0, and Arrays.sort on objects is stable, so
        // such entries keep their input order; a directory named Zeta still sorts before a file
        // named alpha.mp4.
        @Override
        public int compare(File item1, File item2)
        {
            if (item1.isDirectory()) {
                if (item2.isDirectory()) {
                    return item1.getName().toLowerCase().compareTo(item2.getName().toLowerCase());
                }
                return -1;
            } else if (item2.isDirectory()) {
                return 1;
            }
            return item1.getName().toLowerCase().compareTo(item2.getName().toLowerCase());
        }
    };


    public FileListTask(Handler handler,File[] files)
    {
        this.handler = handler;
        this.files = files;
    }

    public void collectEntries()
    {
        try
        {
            fileNames = new String[files.length];
            for(int fileIdx = 0 ; fileIdx < files.length ; fileIdx ++)
            {
                // Overwritten on each pass, so after the loop it holds the last index; an empty
                // array leaves it untouched and sends no entry messages.
                AppConstants.selectedIndex = fileIdx;

                if(files[fileIdx].isDirectory())
                {
                    fileNames[fileIdx] = files[fileIdx].getName();
                    sendDirectoryEntry(files[fileIdx].getName());
                }
                else
                {
                    // Length is in bytes, so a 2048-byte clip.mp4 becomes clip.mp4:2048.
                    fileNames[fileIdx] = files[fileIdx].getName()+":"+files[fileIdx].length();
                    sendFileEntry(files[fileIdx].getName()+":"+files[fileIdx].length());
                }
            }
        }
        catch(Exception ex)
        {

        }
    }

    public void sendFinalizeMessage(String status)
    {
        try
        {
            Message message = handler.obtainMessage();
            Bundle statusBundle = new Bundle();

            statusBundle.putString("file_list_finalize_str",status);
            message.setData(statusBundle);

            handler.sendMessage(message);
        }
        catch(Exception ex)
        {

        }
    }

    public void sendMaxFiles(String status)
    {
        try
        {
            Message message = handler.obtainMessage();
            Bundle statusBundle = new Bundle();

            statusBundle.putString("file_list_max_files",status);
            message.setData(statusBundle);

            handler.sendMessage(message);
        }
        catch(Exception ex)
        {

        }
    }

    public void sendDirectoryEntry(String status)
    {
        try
        {
            Message message = handler.obtainMessage();
            Bundle statusBundle = new Bundle();

            statusBundle.putString("file_list_dir_str",status);
            message.setData(statusBundle);

            handler.sendMessage(message);
        }
        catch(Exception ex)
        {

        }
    }

    public void sendFileEntry(String status)
    {
        try
        {
            Message message = handler.obtainMessage();
            Bundle statusBundle = new Bundle();

            statusBundle.putString("file_list_file_str",status);
            message.setData(statusBundle);

            handler.sendMessage(message);
        }
        catch(Exception ex)
        {

        }
    }

    @Override
    public void run()
    {
        try
        {
            // The count goes out before sorting, so the receiver learns the total before any entry
            // arrives; a null files array throws here and nothing is sent.
            sendMaxFiles(""+files.length);
            this.setPriority(Thread.MAX_PRIORITY);
            Arrays.sort(files, comparator);
            collectEntries();
            sendFinalizeMessage("");
            Thread.sleep(50);
            sendFinalizeMessage("");
        }
        catch(Exception ex)
        {

        }
    }
}

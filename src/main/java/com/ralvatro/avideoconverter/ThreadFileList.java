/*
 * Sorts a given array of files on a background thread and reports it entry by entry to a Handler.
 * run posts the entry count first and sorts the array in place with directories before files.
 * getListLinearLayoutFiles then posts each name under a key that marks it as a directory or a
 * file, followed by a FINALIZE message. Since a Handler queues messages in the order sent, a
 * receiver sees the count, then the entries, then the end marker.
 */
package com.ralvatro.avideoconverter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class ThreadFileList extends Thread {
    Handler mHandler;
    /**
     * This is the caller's own array, so the sort reorders it for the caller too; it must not be
     * null, or run throws.
     */
    File[] files;

    // Directories first, then files, each group by name ignoring case
    Comparator<? super File> filecomparator = new Comparator<File>() {
        // For a folder "Movies" and files "b.mp4" and "A.mp4" the order becomes Movies, A.mp4,
        // b.mp4.
        public int compare(File file1, File file2) {
            if (file1.isDirectory()) {
                if (file2.isDirectory())
                    return String.valueOf(file1.getName().toLowerCase()).compareTo(file2.getName().toLowerCase());
                else
                    return -1;
            } else {
                if (file2.isDirectory())
                    return 1;
                else
                    return String.valueOf(file1.getName().toLowerCase()).compareTo(file2.getName().toLowerCase());
            }
        }

    };

    public ThreadFileList(Handler handler, File[] files) {
        this.mHandler = handler;
        this.files = files;
    }

    public void run() {
        // The count is sent before sorting, which does not change it.
        sendMessageMaxFiles(files.length + "");
        // Raised after the thread has started, so only the sort and the posting run at the higher
        // priority.
        this.setPriority(Thread.MAX_PRIORITY);
        //sort list
        Arrays.sort(files, filecomparator);
        getListLinearLayoutFiles();
    }

    public void getListLinearLayoutFiles() {
        //Report each entry to the handler
        for (int i = 0; i < files.length; i++) {
            // A shared static overwritten with the zero-based index of the entry being posted;
            // after the loop it holds length - 1, and an empty array leaves it unchanged.
            Globals.progressBarInt = i;
            if (files[i].isDirectory()) {
                sendMessageStringDir(files[i].getName());
            } else {
                sendMessageStringFile(files[i].getName());
            }
        }
        // Also sent for an empty array, right after the count.
        this.sendMessageFinalize("FINALIZE");
    }

    /**
     * Each sender uses its own Bundle key so the receiver can tell message kinds apart; exceptions
     * are swallowed and the message is dropped.
     */
    public void sendMessageBegin(String msg) {
        try {
            Message msgObj = mHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putString("file_list_begin_process", msg);
            msgObj.setData(b);
            mHandler.sendMessage(msgObj);
        } catch (Exception e) {
        }
    }

    public void sendMessageIntAddProgress(int msg) {
        try {
            Message msgObj = mHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putInt("file_list_int_add_progress", msg);
            msgObj.setData(b);
            mHandler.sendMessage(msgObj);
        } catch (Exception e) {
        }
    }

    public void sendMessageMaxFiles(String msg) {
        try {
            Message msgObj = mHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putString("file_list_max_files", msg);
            msgObj.setData(b);
            mHandler.sendMessage(msgObj);
        } catch (Exception e) {
        }
    }

    public void sendMessageStringFile(String msg) {
        try {
            Message msgObj = mHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putString("file_list_file_str", msg);
            msgObj.setData(b);
            mHandler.sendMessage(msgObj);
        } catch (Exception e) {
        }
    }

    public void sendMessageStringDir(String msg) {
        try {
            Message msgObj = mHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putString("file_list_dir_str", msg);
            msgObj.setData(b);
            mHandler.sendMessage(msgObj);
        } catch (Exception e) {
        }
    }

    public void sendMessageFinalize(String msg) {
        try {
            Message msgObj = mHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putString("file_list_finalize_str", msg);
            msgObj.setData(b);
            mHandler.sendMessage(msgObj);
        } catch (Exception e) {
        }
    }
}

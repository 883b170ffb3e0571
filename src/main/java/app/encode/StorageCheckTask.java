/*
 * Links the native libraries, then waits on Intro's ad state and reports one int status under
 * storage_process. Polling checks the static Intro.adReady and Intro.adFailed flags every 10 ms; a
 * timeout or failure reports 1, otherwise 156.
 */
package app.encode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ralvatro.avideoconverter.presenter.Intro;

public class StorageCheckTask extends Thread
{
    Handler handler;
    Intro intro;
    public Long storageLimitA = 17702044l;
    public Long storageLimitB = 760204l;
    public Long storageLimitC = 9812736l;

    public StorageCheckTask(Handler handler, Intro intro)
    {
        this.handler = handler;
        this.intro = intro;
    }
    public void sendStorageStatus(int status)
    {
        try
        {
            Message message = handler.obtainMessage();
            Bundle statusBundle = new Bundle();

            statusBundle.putInt("storage_process",status);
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
        NativeLibLinker linker = new NativeLibLinker(intro);
        // Linking runs on this thread before polling, so the wait window starts only after it
        // returns.
        linker.linkNativeLibs();

        // wait up to about 10 seconds
        long adTimeout = 0;
        while (!Intro.adReady)
        {
            try
            {
                // An interrupted sleep skips the increment below, so that pass does not count
                // toward the timeout.
                Thread.sleep(10);
                adTimeout = adTimeout + 1;

                // 1000 passes of 10 ms each. On timeout status 1 is sent here, and nothing after
                // it.
                if(adTimeout >= 1000)
                {
                    sendStorageStatus(1);
                    return;
                }

                if(Intro.adFailed)
                {
                    break;
                }
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        // Status 156 is sent when adReady became true.
        if(Intro.adFailed)
        {
            sendStorageStatus(1);
        }
        else
        {
            sendStorageStatus(156);
        }
    }
}

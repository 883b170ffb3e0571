/*
 * Shows a splash screen with an animated GIF and a cat image, then moves on to MainActivity once
 * the background work reports back. onCreate builds the layout, starts the blink timer, asks the
 * consent manager for consent info, starts the storage check and opens a spinner dialog. The
 * consent manager and the storage check both get handleStorage, which updates the dialog text from
 * their messages and, on code 1 or 156, closes the dialog and starts MainActivity. The two
 * handlers are created with the activity on the main thread, so timer and worker messages reach
 * the views on that thread.
 */
package com.ralvatro.avideoconverter.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvatro.avideoconverter.R;
import com.ralvatro.avideoconverter.advertissing.OpenAdsApplication;

import ads.ConsentManager;
import app.encode.StorageCheckTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class Intro extends Activity{
	
	private int timeWait=1000;
	public  Activity myactivity=this;
	StorageCheckTask storageCheck;
	/** Set when the start ad has loaded, or has failed to load. */
	public static Boolean adReady = false, adFailed = false;
	ProgressDialog progDialog;
	public TextView catView;
    SharedPreferences mPrefs;
		//Handler que muestra el gato de intro
			final Handler handlerCat = new Handler() {
	            @Override
	            public void handleMessage(Message msg)
	            { 	
	            	 // The timer tasks send only 0 and 1, so the switch covers every frame they
	            	 // post.
	            	 int valor = msg.getData().getInt("gatito");		 	            	 
	            	 switch (valor) {	            	 
	                      
	            	 case 0:
		            		 catView.setBackgroundResource(R.drawable.gatonegro);
		            	 break;
	            	 case 1:
		            		 catView.setBackgroundResource(R.drawable.gatonegroguinyo);
		            	 break;
	            	 }
	            }
			 };

			//Dialogo de progreso mientras instala componentes

				final Handler handleStorage = new Handler() {
		            @Override
		            public void handleMessage(Message msg)
		            { 	
		            	 // Bundle.getInt gives 0 when the key is absent or holds a String, so
		            	 // text-only messages match no case and fall through to the getString
		            	 // check below.
		            	 int valor = msg.getData().getInt("storage_process");		 	            	 
		            	 switch (valor) {	            	                      
		            	 // The start ad is ready: show it, then go on as 1 does.
		            	 case 156:
		            		 ((OpenAdsApplication) getApplication()).startAd.show(Intro.this);
		            	 case 1:
		            		 
		            		//Oculta el dialogo y pasa a la actividad principal
  		            		progDialog.dismiss();
  		            		progDialog.cancel();
				            Intent i = new Intent(Intro.this,MainActivity.class);
				            // NEW_TASK with CLEAR_TASK empties the task, so pressing back in
				            // MainActivity cannot return to this splash screen.
				            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
				        
				            startActivity(i);
				           
				            finish();
		    	 	
		               break;
			    case 5:
			    
			    	 // Code 5 swaps in the localized install text, and getString then returns null
			    	 // for this int value, so that text stays.
			    	 progDialog.setMessage(getResources().getString(R.string.install_components));
			    break; 
		          }
		            // This lets the workers post free text, such as a progress line, under the
		            // same key they use for numeric codes.
		            if(msg.getData().getString("storage_process")!=null)
		            	progDialog.setMessage(msg.getData().getString("storage_process"));
		            		
		            
		            }
		        };
		        	
		/**
		 * Para manejar el Dialog
		 * 
		 * */
						protected Dialog onCreateDialog(int id) {
							// The id is ignored: every call builds the same non-cancelable
							// spinner, so back cannot close it and only a code 1 or 156 message
							// removes it.
							Dialog dialog=null;
				
							try{
			 
				   // A dialog kept from an earlier call is dismissed first so only one spinner
				   // stays on screen.
				   if (progDialog != null){
					   progDialog.dismiss();
				   }
				   progDialog = new ProgressDialog(this);
				   progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				   progDialog.setMessage("----");
				   progDialog.setCancelable(false);
				   dialog=progDialog;
				  
						}catch(Exception e1){}
				
			return dialog;
		}
				
	            @Override
	    public void onCreate(Bundle savedInstanceState) {

		            try{
		            	// The task is built before super.onCreate, so a failure here is also
		            	// caught below and sends the user straight to MainActivity.
		            	storageCheck = new StorageCheckTask(handleStorage,this);
	            super.onCreate(savedInstanceState);
				            mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		           InputStream stream=null;
	    	   
    	   try {
      
    		   stream = getAssets().open("ralvatro_tools.gif");
 
    	   } catch (IOException e) {
    		   // If the asset cannot be opened, the trace is printed and the stream stays null,
    		   // and the layout is still built.
    		   e.printStackTrace();
    	   }

	    	   GifDecoderView view = new GifDecoderView(this, stream);
   
			   LinearLayout rootLayout=new LinearLayout(this);
			   rootLayout.setBackgroundColor(Color.WHITE);
			   rootLayout.setOrientation(LinearLayout.VERTICAL);
			   catView=new TextView(this);
			   catView.setBackgroundResource(R.drawable.gatonegro);
			   

			   view.setPadding(0,20,0,0);

			   rootLayout.addView(view);
	
			   rootLayout.addView(catView);

			   setContentView(rootLayout);
			   // The blink frames post to handlerCat, which changes catView, so this runs after
			   // catView is added to the layout.
			   gatitoGuinya();
			   
	    	   new ConsentManager(handleStorage, this, (OpenAdsApplication) getApplication()).requestConsentInfo();
	    	   storageCheck.start();
	    	   // showDialog builds progDialog right away, and handler messages are only handled
	    	   // after onCreate returns, so the dialog exists when they arrive.
	    	   showDialog(1);
		            }catch(Exception e){
		            	// Any failure in setup skips the splash and its dialog and opens
		            	// MainActivity without the clearing flags.
		            	Intent i = new Intent(this,MainActivity.class);
			            startActivity(i);
			            finish();         
		            }
	            		
	    }
	    //Genera los destellos de los ojos del gato
	            public void gatitoGuinya(){
	            	   // One Timer runs all four frames, so its one background thread serves the
	            	   // whole blink.
	            	   Timer timer=new Timer();
	            
				       // Frames are 1 at 400 ms, 0 at 500, 1 at 700 and 0 at 900, giving two short
				       // blinks of 100 and 200 ms.
				       timer.schedule(new TimerTask(){
				            public void run(){			
				    			// obtainMessage reuses pooled messages, and the Bundle carries the
				    			// frame number that handleMessage reads back.
				    			Message msg = handlerCat.obtainMessage();
				    	    	Bundle b = new Bundle();
				    	    	b.putInt("gatito",1);
				    	    	msg.setData(b);
				    	    	handlerCat.sendMessage(msg);							
				            }
				             
				        },
				        400
				    );
				       timer.schedule(new TimerTask(){
				            public void run(){
				            	Message msg = handlerCat.obtainMessage();
				    	    	Bundle b = new Bundle();
				    	    	b.putInt("gatito",0);
				    	    	msg.setData(b);
				    	    	handlerCat.sendMessage(msg);												
				            }
				             
				        },
				        500
				    );
				       timer.schedule(new TimerTask(){
				            public void run(){
				            	Message msg = handlerCat.obtainMessage();
				    	    	Bundle b = new Bundle();
				    	    	b.putInt("gatito",1);
				    	    	msg.setData(b);
				    	    	handlerCat.sendMessage(msg);											
				            }
				             
				        },
				        700
				    );
			           
				    // Frame 0 at 900 ms is scheduled last, so cancelling here stops the timer only
				    // after every frame has run.
				    timer.schedule(new TimerTask(){
			            public void run(){
			            	Message msg = handlerCat.obtainMessage();
			    	    	Bundle b = new Bundle();
			    	    	b.putInt("gatito",0);
			    	    	msg.setData(b);
			    	    	handlerCat.sendMessage(msg);									
			    	    	// The last frame: the timer's thread ends with it.
			    	    	timer.cancel();
			            }
			             
			        },
			        	900
			    	);
	            }
	            
}

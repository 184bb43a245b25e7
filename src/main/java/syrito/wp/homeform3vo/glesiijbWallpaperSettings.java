/*
 * A preference activity that edits the "rajawalisharedprefs" file and copies every stored value
 * into the static fields of glesiijbWallpaper and s3d whenever any key changes. Shape buttons set
 * the static shape and persist it under "cube2_shape". The gallery buttons show a purchase dialog,
 * and the contact button shows a help dialog. onActivityResult handles a chain of request codes: 1
 * launches a crop, 3 resizes the crop result, and 2 stores a picked gallery path. The listener is
 * registered in onCreate and onResume, and unregistered in onPause and onDestroy.
 */
package syrito.wp.homeform3vo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

import rajawali.wallpaper.s3d;

@SuppressLint("ShowToast")
public class glesiijbWallpaperSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
	// some variables for text output
    String helptext = "Help";
    /**
     * Message and title texts for the help and purchase dialogs.
     */
    String dialogtext = "for more info see online";
    String ptext = "Purchase";
    String pdialogtext = "Loading Image is a Pro Feature";
    /**
     * A separate field from glesiijbWallpaper.useCropper; the listener updates only that other
     * one.
     */
    public static boolean useCropper = false;

	
	private WebView wv;
	private View dlgLayout;
	public static int Cropaspect;
	public static int Tex;		
	public static PreferenceManager prefman;
	/**
	 * Set only by request code 2 in onActivityResult.
	 */
	public static Uri currImageURI; // point to the current image

	
	public static Context mContext; //prepares for context

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		prefman = getPreferenceManager();
		// Must come before addPreferencesFromResource so the preference widgets read and write the
		// same file that the wallpaper engine opens.
		prefman.setSharedPreferencesName("rajawalisharedprefs");
		addPreferencesFromResource(R.xml.settings);
        (prefman.getSharedPreferences()).registerOnSharedPreferenceChangeListener(this);
		// Publishes the manager through the wallpaper's static field.
		glesiijbWallpaper.prefman = prefman;
		
		// init replaces the content view with the prefliste layout. The second preferences
		// resource is then added to the same screen.
		init();
		// Set Prefscreen to Layout
		addPreferencesFromResource(R.xml.settingsp);

	}
	
	@Override
	protected void onResume() {
		super.onResume();
        (prefman.getSharedPreferences()).registerOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
        (prefman.getSharedPreferences()).unregisterOnSharedPreferenceChangeListener(this);
	}
	
	/**
	 * Wires every button in the layout. Each shape button follows the same steps: set the static
	 * shape, set loadtex, show the shared toast, and commit "cube2_shape".
	 */
	void init() {
		
		// set this as Layout	
		setContentView(R.layout.prefliste);
		// this is the toast, which shows that the image was set
		final Toast toast = Toast.makeText(this, "Image selected.", Toast.LENGTH_LONG);		

		// The gallery button shows the purchase dialog
		ImageButton gal_ =  (ImageButton) findViewById(R.id.bt_gal);
		// Both gallery buttons lead only to the purchase dialog and never start an image pick.
		gal_.setOnClickListener(new View.OnClickListener() {            
			public void onClick(View v) {
				purchase();
			}		
		});	
		
		// The second gallery button shows the purchase dialog as well
		ImageButton galc_ =  (ImageButton) findViewById(R.id.bt_galc);
		galc_.setOnClickListener(new View.OnClickListener() {            
			public void onClick(View v) {
				purchase();
			}		
		});	
		
		// This is a button connected to the "lsd" shape
		ImageButton lsd =  (ImageButton) findViewById(R.id.imageButton1);
        lsd.setOnClickListener(new View.OnClickListener() {            
			public void onClick(View v) {
				// change the shape to this
	        	glesiijbWallpaper.shape = "lsd";
	        	// load the shape
	        	glesiijbWallpaper.loadtex = true;
	        	// show a toast
	        	toast.show();
        		// The commit persists the choice across restarts. When the stored value changes,
        		// the registered listener reloads all settings from the file.
        		prefman.getSharedPreferences().edit().putString("cube2_shape", glesiijbWallpaper.shape).commit();
			}		
		});
		
		// This is a button connected to the "load_sdcard_foto_png" shape
		ImageButton load_sdcard_foto_png =  (ImageButton) findViewById(R.id.imageButton4);
        load_sdcard_foto_png.setOnClickListener(new View.OnClickListener() {            
			public void onClick(View v) {
				// change the shape to this
	        	glesiijbWallpaper.shape = "load_sdcard_foto_png";
	        	// load the shape
	        	glesiijbWallpaper.loadtex = true;
	        	// show a toast
	        	toast.show();
        		prefman.getSharedPreferences().edit().putString("cube2_shape", glesiijbWallpaper.shape).commit();
			}		
		});
		
		// This is a button connected to the "waves_on" shape
		ImageButton waves_on =  (ImageButton) findViewById(R.id.imageButton5);
		// Same as the other shape buttons; only the order of the toast and loadtex differs, which
		// does not change the result.
		waves_on.setOnClickListener(new View.OnClickListener() {            
			public void onClick(View v) {
				// change the shape to this
	        	glesiijbWallpaper.shape = "waves_on";
	        	// show a toast
	        	toast.show();
	        	// load the shape
	        	glesiijbWallpaper.loadtex = true;
        		prefman.getSharedPreferences().edit().putString("cube2_shape", glesiijbWallpaper.shape).commit();
			}		
		});
		
		// This is a button connected to the "load_sdcard_foto_jpg" shape
		ImageButton load_sdcard_foto_jpg =  (ImageButton) findViewById(R.id.imageButton6);
        load_sdcard_foto_jpg.setOnClickListener(new View.OnClickListener() {            
			public void onClick(View v) {
				// change the shape to this
	        	glesiijbWallpaper.shape = "load_sdcard_foto_jpg";
	        	// load the shape
	        	glesiijbWallpaper.loadtex = true;
	        	// show a toast
	        	toast.show();
        		prefman.getSharedPreferences().edit().putString("cube2_shape", glesiijbWallpaper.shape).commit();
			}		
		});  
		
		// This is a button connected to the "waves_off" shape
		ImageButton waves_off =  (ImageButton) findViewById(R.id.imageButton7);
		waves_off.setOnClickListener(new View.OnClickListener() {            
			public void onClick(View v) {
				// change the shape to this
	        	glesiijbWallpaper.shape = "waves_off";
	        	// load the shape
	        	glesiijbWallpaper.loadtex = true;
	        	// show a toast
	        	toast.show();
        		prefman.getSharedPreferences().edit().putString("cube2_shape", glesiijbWallpaper.shape).commit();
			}		
		});
		
		// This is a button connected to the "v" shape
		ImageButton v_obj =  (ImageButton) findViewById(R.id.imageButton8);
		v_obj.setOnClickListener(new View.OnClickListener() {            
			public void onClick(View v) {
				// change the shape to this
	        	glesiijbWallpaper.shape = "v";
	        	// load the shape
	        	glesiijbWallpaper.loadtex = true;	        	
	        	// show a toast
	        	toast.show();
        		prefman.getSharedPreferences().edit().putString("cube2_shape", glesiijbWallpaper.shape).commit();
			}		
		});
		
		// This is the button connected to the contact button
		Button contact = (Button) findViewById(R.id.bt_contact);
        // Opens the help dialog with the bundled help page.
        contact.setOnClickListener(new View.OnClickListener() {            
			public void onClick(View v) {
				// call sHelp
				sHelp();       
			}		
		});
		
		// Assigned last, after all listeners are attached.
		mContext = this;		
	}
	    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        (prefman.getSharedPreferences()).unregisterOnSharedPreferenceChangeListener(this);

    }
    
    /**
     * Ignores which key changed and reloads every setting. Each read uses the current static value
     * as its default, so a missing key leaves that field unchanged. The wallpaper's onCreateEngine
     * also calls this on a fresh instance that was never started as an activity.
     */
    @Override
    public final void onSharedPreferenceChanged(SharedPreferences mprefs, String key) {        
    	try{
            glesiijbWallpaper.shape = mprefs.getString("cube2_shape", glesiijbWallpaper.shape);    		    		    		
            glesiijbWallpaper.useCropper = mprefs.getBoolean("useCropper", glesiijbWallpaper.useCropper);    		    		    		
            glesiijbWallpaper.waves = mprefs.getBoolean("waves", glesiijbWallpaper.waves);    		    		    		
     	    glesiijbWallpaper.eyes = mprefs.getInt("eyes", glesiijbWallpaper.eyes);
    	    glesiijbWallpaper.eyef = mprefs.getInt("eyef", glesiijbWallpaper.eyef);
    	    // Percent to negative separation. For example, eyes 100 gives -1.0 and eyes 50 gives
    	    // -0.5.
    	    s3d.m3voSeperation= -(glesiijbWallpaper.eyes/100.0f);
    	    // For example, eyef 100 gives 0.0, eyef 60 gives 0.2, and eyef 0 gives 0.5.
    	    s3d.m3voDistance = (100 -  glesiijbWallpaper.eyef)/200.0f;
    	    s3d.m3voTouchfx = mprefs.getBoolean("tfx", s3d.m3voTouchfx);
    	    s3d.m3voRedgreen = mprefs.getBoolean("redgreen", s3d.m3voRedgreen);
    	    // These two defaults are the literal true, not the current value, so a missing key
    	    // resets them to true on every change.
    	    s3d.m3vo = mprefs.getBoolean("evo",true);
    	    s3d.m3voAutoToggle = mprefs.getBoolean("s3da",true);
    	    glesiijbWallpaper.onelightperflash = mprefs.getBoolean("onelightperflash", glesiijbWallpaper.onelightperflash);
    	    glesiijbWallpaper.flash = mprefs.getBoolean("flash", glesiijbWallpaper.flash);   
    	    glesiijbWallpaper.allflashes = mprefs.getBoolean("allflashes", glesiijbWallpaper.allflashes);   	    
    	    glesiijbWallpaper.flashclones = mprefs.getBoolean("flashclones", glesiijbWallpaper.flashclones);   	    
    	    glesiijbWallpaper.hdflash = mprefs.getBoolean("hdflash", glesiijbWallpaper.hdflash);
    	    glesiijbWallpaper.processing = mprefs.getBoolean("processing", glesiijbWallpaper.processing);    	    
    	    glesiijbWallpaper.ball = mprefs.getBoolean("ball", glesiijbWallpaper.ball);   
    	    glesiijbWallpaper.ballhd = mprefs.getBoolean("ballhd", glesiijbWallpaper.ballhd);    
    	    glesiijbWallpaper.lightw = mprefs.getBoolean("lightw", glesiijbWallpaper.lightw);
    	    glesiijbWallpaper.texw = mprefs.getBoolean("texw", glesiijbWallpaper.texw);
    	    glesiijbWallpaper.insphere = mprefs.getBoolean("insphere", glesiijbWallpaper.insphere);
    	    glesiijbWallpaper.usesensor = mprefs.getBoolean("usesensor", glesiijbWallpaper.usesensor);
    	    glesiijbWallpaper.road = mprefs.getBoolean("road", glesiijbWallpaper.road);
    	    glesiijbWallpaper.sky = mprefs.getBoolean("sky", glesiijbWallpaper.sky);
    	    glesiijbWallpaper.cube = mprefs.getBoolean("cube", glesiijbWallpaper.cube);
    	    glesiijbWallpaper.slide = mprefs.getBoolean("slide", glesiijbWallpaper.slide);
    	    glesiijbWallpaper.fg = mprefs.getBoolean("fg", glesiijbWallpaper.fg);
    	    glesiijbWallpaper.fps = mprefs.getInt("fps", glesiijbWallpaper.fps);
    	    glesiijbWallpaper.as = mprefs.getInt("as", glesiijbWallpaper.as);
    	    glesiijbWallpaper.clocks = mprefs.getInt("clocks", glesiijbWallpaper.clocks);
    	    glesiijbWallpaper.aso = mprefs.getInt("aso", glesiijbWallpaper.aso); 
    	    glesiijbWallpaper.asorot = mprefs.getInt("asorot", glesiijbWallpaper.asorot);
    	    glesiijbWallpaper.drawFluid = mprefs.getBoolean("drawFluid", glesiijbWallpaper.drawFluid);
    	    glesiijbWallpaper.bg = mprefs.getBoolean("bg", glesiijbWallpaper.bg);
    	    glesiijbWallpaper.invcol = mprefs.getBoolean("invcol", glesiijbWallpaper.invcol);
    	    glesiijbWallpaper.mdp = mprefs.getBoolean("mdp", glesiijbWallpaper.mdp);
    	    glesiijbWallpaper.pa = mprefs.getBoolean("pa", glesiijbWallpaper.pa);
    	    glesiijbWallpaper.clock = mprefs.getBoolean("clock", glesiijbWallpaper.clock);
    	    glesiijbWallpaper.obj = mprefs.getBoolean("obj", glesiijbWallpaper.obj);
    	    glesiijbWallpaper.p3d = mprefs.getBoolean("p3d", glesiijbWallpaper.p3d);
    	    glesiijbWallpaper.objtoon = mprefs.getBoolean("objtoon", glesiijbWallpaper.objtoon);
    	    glesiijbWallpaper.objotoon = mprefs.getBoolean("objotoon", glesiijbWallpaper.objotoon);
    	        	    
    	    glesiijbWallpaper.clocktoon = mprefs.getBoolean("clocktoon", glesiijbWallpaper.clocktoon);
    	    glesiijbWallpaper.objo = mprefs.getBoolean("objo", glesiijbWallpaper.objo);
    	    glesiijbWallpaper.objoroti = mprefs.getBoolean("objoroti", glesiijbWallpaper.objoroti);
    	    
    	    // The preference key "backgroundColor" differs from the field name.
    	    glesiijbWallpaper.backgroundInt = mprefs.getInt("backgroundColor", glesiijbWallpaper.backgroundInt);
    	    
    	    glesiijbWallpaper.aypos=  mprefs.getInt("aypos", glesiijbWallpaper.aypos);
    	    
    	    glesiijbWallpaper.objypos=  mprefs.getInt("objypos", glesiijbWallpaper.objypos);
    	    
    	    glesiijbWallpaper.clockypos=  mprefs.getInt("clockypos", glesiijbWallpaper.clockypos);

    	    // Raised after every reload, whichever key changed.
    	    glesiijbWallpaper.update = true;
    	    glesiijbWallpaper.loadtex = true;
    	    
    	    
    	    // The fgrunning guard inside startfg and stopfg makes repeated changes with the same
    	    // fg value do nothing more.
    	    if (glesiijbWallpaper.fg ) glesiijbWallpaper.startfg();
    	    else glesiijbWallpaper.stopfg();
    			       
    	    // Any exception stops the reload silently. Fields assigned before it keep their new
    	    // values, and the rest keep their old ones.
    	    glesiijbWallpaperSettings.mContext = this;
    	} catch (Exception e) {
    		
    	}     
    }


	// this is after you select a file - start cropping
	public void onActivityResult(int requestCode, int resultCode,  Intent data) {
		// if everything worked fine, then
	    if (resultCode == RESULT_OK) {
	    	// Only RESULT_OK results are handled, and request codes other than 1, 2 and 3 are
	    	// ignored.
	    	switch (requestCode) {
	    	// case 2 stores the path of the picked image
	        case 2:	        	        
	        	// get the data from the activity
	            currImageURI = data.getData();
	            // get the given Real Path from URI
	            glesiijbWallpaper.bgfile = getRealPathFromURI(currImageURI);
	    		// The picked path is persisted under the key "imagepatch".
	    		prefman.getSharedPreferences().edit().putString("imagepatch", glesiijbWallpaper.bgfile).commit(); 
	            break;	        
	        // case 1 is when the chooser returns
	        case 1: 	
				// Asks a crop activity to write the selected image as PNG, with face detection off
				// and scaling on.
				Intent i = new Intent("com.android.camera.action.CROP");
				i.setData(data.getData());
				i.putExtra("noFaceDetection", true);				
				i.putExtra("scale", true);
				i.putExtra("outputFormat", "PNG");				
				// the crop result goes to this file in the external storage root
	            File Ftmp = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/gleesiijbwp.png");
	            // The same fixed file that case 3 reads back.
	            i.putExtra("output", Uri.fromFile(Ftmp));
	    		// Request code 3 routes the crop result to the resize step below.
	    		startActivityForResult(i, 3);	
	    		break;
	    	// case 3 is after the crop	
	        case 3:
	        	// take the file
	        	File Ftmpi = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/gleesiijbwp.png");
	        	// get the path
	            glesiijbWallpaper.bgfile = Ftmpi.getAbsolutePath();
	            // resize the image
	            Bitmap bitmapi =  BitmapFactory.decodeFile(glesiijbWallpaper.bgfile);
	            // Only a decodable file is rewritten; if decoding fails the file is left as is,
	            // though bgfile already points at it. If rewriting fails, bgfile is cleared.
	            if (bitmapi!=null) {
	            	// The decoded bitmap is already in memory, so the source file can be deleted
	            	// and recreated before the scaled copy is written.
	            	try {
		            	// delete possible previous files
		            	if(Ftmpi.exists() ) {
		                   Ftmpi.delete();
		                }
		                // create new output file 
		                    Ftmpi.createNewFile();
		                    FileOutputStream os    = new FileOutputStream(Ftmpi);
		                    // scale to 512
		                    bitmapi = Bitmap.createScaledBitmap(bitmapi, 512, 512, true  );   
		                    // create new image of type PNG with quality 75
		                    bitmapi.compress(Bitmap.CompressFormat.PNG, 75,os);  
		                    os.close();
	            	} catch (Exception e) {
	            		Log.w("glesiijb", "Unable to write the resized image", e);
	            		glesiijbWallpaper.bgfile = null;
	            	} 
	            }
        	}
	    }
	}
    

    //get Filename from Gallery
    public String getRealPathFromURI(Uri contentUri) {
        // Queries the media store for the DATA column of the given URI and returns that column
        // from the first row. managedQuery ties the cursor to this activity's lifecycle.
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // Assumes the query returned at least one row.
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }
    
    /** Checks if the external storage is mounted */
    public static boolean hasStorage( ) {
        // Only MEDIA_MOUNTED counts. A read-only mount or any other state returns false.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }
        
    /**
     * Inflates the helpscreen layout, loads the bundled help page into its WebView, and shows it
     * in a dialog that cannot be cancelled. The Ok button only closes the dialog.
     */
    private void sHelp () {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
		dlgLayout = getLayoutInflater().inflate(R.layout.helpscreen, null);
        wv = (WebView)dlgLayout.findViewById(R.id.webview01);
        wv.setWebChromeClient(new WebChromeClient());
        wv.loadUrl("file:///android_asset/help.html");
		
        builder.setMessage(dialogtext)
               .setCancelable(false)
               .setView(dlgLayout)
               .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                   }
               })
               .setNegativeButton(null, null)
               .setTitle(helptext)
               .show();
    }
     
    
    /**
     * Same dialog as sHelp but with the bundled purchase page. Each call overwrites dlgLayout and
     * wv.
     */
    private void purchase () {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
		dlgLayout = getLayoutInflater().inflate(R.layout.helpscreen, null);
        wv = (WebView)dlgLayout.findViewById(R.id.webview01);
        wv.setWebChromeClient(new WebChromeClient());
        wv.loadUrl("file:///android_asset/purchase.html");
		
        builder.setMessage(pdialogtext)
               .setCancelable(false)
               .setView(dlgLayout)
               .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                   }
               })
               .setNegativeButton(null, null)
               .setTitle(ptext)
               .show();
    }    

}

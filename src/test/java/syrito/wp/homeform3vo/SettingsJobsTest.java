/*
 * Checks the settings activity and what it starts. The shape buttons must store a shape that the
 * renderer then uploads on the next frame, and preference changes must be copied into the
 * wallpaper's statics. It also checks the foreground notification, the help and purchase pages,
 * and the image pick and crop flow. Some tests start the wallpaper first so that the service
 * exists and frames can run.
 */
package syrito.wp.homeform3vo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import rajawali.wallpaper.s3d;

/** The settings screen and what it starts. */
public class SettingsJobsTest extends WallpaperCase {

	/**
	 * Runs the activity through create, start and resume, so its views and preferences exist.
	 */
	glesiijbWallpaperSettings open() {
		return Robolectric.setupActivity(glesiijbWallpaperSettings.class);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void shapeButtonsStoreTheShapeAndTheNextFrameUploadsIt() throws Exception {
		start(480, 800);
		glesiijbWallpaperSettings settings = open();
		// buttons, shapes and colours are parallel arrays: the i-th button must store the i-th
		// shape and, after one frame, give a texture whose first pixel is the i-th colour.
		int[] buttons = { R.id.imageButton1, R.id.imageButton4, R.id.imageButton5, R.id.imageButton6,
				R.id.imageButton7, R.id.imageButton8 };
		String[] shapes = { "lsd", "load_sdcard_foto_png", "waves_on", "load_sdcard_foto_jpg", "waves_off", "v" };
		int[] colours = { 0xC2185B, 0x2E7D32, 0x0097A7, 0xEF6C00, 0x546E7A, 0x6A1B9A };
		for (int i = 0; i < buttons.length; i++) {
			settings.findViewById(buttons[i]).performClick();
			assertEquals(shapes[i], prefs.getString("cube2_shape", null));
			assertEquals("Image selected.", ShadowToast.getTextOfLatestToast());
			frames(1);
			// The colours are listed without alpha, so full alpha is ORed in to match the opaque
			// ARGB value that getPixel returns.
			assertEquals(0xFF000000 | colours[i], glesiijbWallpaperRenderer.tex.getPixel(0, 0));
		}
	}

	@Test
	public void settingsShowBothScreensAndCopyEveryValueOnChange() {
		glesiijbWallpaperSettings settings = open();
		assertNotNull(settings.findPreference("fps"));
		assertNotNull(settings.findPreference("eyef"));
		// Cleared first, so the check below shows that the change listener set it.
		glesiijbWallpaper.update = false;
		// eyes 50 with eyef 0 is expected to give a 3D separation of -0.5 and a distance of 0.5.
		prefs.edit().putInt("eyes", 50).putInt("eyef", 0).putBoolean("ball", true).commit();
		assertEquals(-.5f, s3d.m3voSeperation, 1e-6f);
		assertEquals(.5f, s3d.m3voDistance, 1e-6f);
		assertTrue(glesiijbWallpaper.ball);
		assertTrue(glesiijbWallpaper.update);
	}

	@Test
	public void fgSettingPostsTheNotificationOnceAndRemovesIt() {
		start(480, 800);
		open();
		// Turning fg on must post a foreground notification whose tap opens this settings
		// activity.
		prefs.edit().putBoolean("fg", true).commit();
		Notification posted = shadowOf(service).getLastForegroundNotification();
		assertEquals(glesiijbWallpaperSettings.class.getName(),
				shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
		// Changing another setting while fg is on must keep the same notification object rather
		// than post a new one.
		prefs.edit().putBoolean("ball", true).commit();
		assertSame(posted, shadowOf(service).getLastForegroundNotification());

		// Turning fg off must stop the foreground state and remove the notification.
		prefs.edit().putBoolean("fg", false).commit();
		assertTrue(shadowOf(service).isForegroundStopped());
		assertTrue(shadowOf(service).getNotificationShouldRemoved());
	}

	/**
	 * The URL last loaded into the web view of the newest dialog, which must be showing.
	 */
	String pageOfLatestDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return shadowOf((WebView) dialog.findViewById(R.id.webview01)).getLastLoadedUrl();
	}

	@Test
	public void contactButtonShowsTheHelpPage() throws Exception {
		glesiijbWallpaperSettings settings = open();
		settings.findViewById(R.id.bt_contact).performClick();
		assertEquals("file:///android_asset/help.html", pageOfLatestDialog());
		// Opening the asset makes the test fail when the page the dialog loads is not packaged.
		settings.getAssets().open("help.html").close();
	}

	@Test
	public void galleryButtonsOnlyShowThePurchasePage() throws Exception {
		glesiijbWallpaperSettings settings = open();
		for (int id : new int[] { R.id.bt_gal, R.id.bt_galc }) {
			settings.findViewById(id).performClick();
			assertEquals("file:///android_asset/purchase.html", pageOfLatestDialog());
			// Neither button may start an activity; each only shows the purchase page.
			assertNull(shadowOf(settings).getNextStartedActivity());
		}
		settings.getAssets().open("purchase.html").close();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pickedImagePathIsStoredAndTheCropIsRescaled() throws Exception {
		glesiijbWallpaperSettings settings = open();
		// A content URI whose query returns one row holding the image's file path in the DATA
		// column.
		Uri picked = Uri.parse("content://gallery/images/7");
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
		cursor.setResults(new Object[][] { { "/sdcard/DCIM/seven.jpg" } });
		shadowOf(settings.getContentResolver()).setCursor(picked, cursor);
		// Request code 2 is the plain pick; the path from the cursor must land in the "imagepatch"
		// preference.
		settings.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals("/sdcard/DCIM/seven.jpg", prefs.getString("imagepatch", null));

		File cropped = new File(Environment.getExternalStorageDirectory(), "gleesiijbwp.png");
		// Request code 1 must lead to a crop intent, started with request code 3, that writes its
		// output to gleesiijbwp.png in external storage.
		settings.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(picked));
		ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(3, started.requestCode);
		Intent crop = started.intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.fromFile(cropped), crop.getParcelableExtra("output"));

		// Writes a 100 by 60 PNG where the crop output is expected, then reports the crop result
		// as code 3 with no data.
		cropped.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(cropped)) {
			Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		settings.onActivityResult(3, Activity.RESULT_OK, null);
		Bitmap scaled = BitmapFactory.decodeFile(cropped.getPath());
		// The crop result handler must rewrite the file in place at 512 by 512, here scaling it
		// from 100 by 60.
		assertEquals(512, scaled.getWidth());
		assertEquals(512, scaled.getHeight());
	}
}

/*
 * Decodes the bitmap for the current wallpaper shape setting into the renderer's shared tex field
 * and uploads it to the texture currently bound to GL_TEXTURE_2D. It compares
 * glesiijbWallpaper.shape against the shape constants in turn and decodes the matching raw
 * resource. A decode that yields null sends it to a default resource instead. It must run on the
 * thread holding the GL context, with the target texture already bound.
 */
package syrito.wp.homeform3vo;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;

public class texman {
	
	static void settex(Context mContext)
	{
		glesiijbWallpaperRenderer.tex = null;
		// This first decode is the result whenever shape matches none of the constants below.
		InputStream is = mContext.getResources().openRawResource(R.drawable.imga);
	      try {
	    	  glesiijbWallpaperRenderer.tex = BitmapFactory.decodeStream(is);
	      } finally {
	          // Closing in finally releases the stream even if decoding throws; a failed close is
	          // ignored, since decoding has already finished.
	          try { is.close(); } catch(IOException e) { /* Ignore. */ }
	      }
	      // Only the first matching constant is used, and its bitmap replaces the one decoded
	      // above.
	      if (glesiijbWallpaper.shape.equals(glesiijbWallpaper.jb))
	      {    		  
	    	  is = mContext.getResources().openRawResource(R.drawable.imga);
		      try {
		    		glesiijbWallpaperRenderer.tex = BitmapFactory.decodeStream(is);
		      } finally {
		          try { is.close(); } catch(IOException e) { }
		      }
	      }
	      else
	      if (glesiijbWallpaper.shape.equals(glesiijbWallpaper.sw))
	      {
	    	  is = mContext.getResources().openRawResource(R.drawable.imgd);
		      try {
		    		glesiijbWallpaperRenderer.tex = BitmapFactory.decodeStream(is);
		      } finally {
		          try { is.close(); } catch(IOException e) { /* Ignore. */ }
		      }
	      }
	      else
	      if (glesiijbWallpaper.shape.equals(glesiijbWallpaper.xda))
	      {
	    	  is = mContext.getResources().openRawResource(R.drawable.imgb);
		      try {
		    		glesiijbWallpaperRenderer.tex = BitmapFactory.decodeStream(is);
		      } finally {
		          try { is.close(); } catch(IOException e) { /* Ignore. */ }
		      }
	      }
	      else
	      if (glesiijbWallpaper.shape.equals(glesiijbWallpaper.v))
	      {
	    	  is = mContext.getResources().openRawResource(R.drawable.imge);
		      try {
		    		glesiijbWallpaperRenderer.tex = BitmapFactory.decodeStream(is);
		      } finally {
		          try { is.close(); } catch(IOException e) { /* Ignore. */ }
		      }
	      }
	      else
	      if (glesiijbWallpaper.shape.equals(glesiijbWallpaper.gh))
	      {
	    	  is = mContext.getResources().openRawResource(R.drawable.imgf);
		      try {
		    		glesiijbWallpaperRenderer.tex = BitmapFactory.decodeStream(is);
		      } finally {
		          try { is.close(); } catch(IOException e) { /* Ignore. */ }
		      }
	      }
	      else
	      if (glesiijbWallpaper.shape.equals(glesiijbWallpaper.wh))
	      {
	    	  is = mContext.getResources().openRawResource(R.drawable.imgc);
		      try {
		    		glesiijbWallpaperRenderer.tex = BitmapFactory.decodeStream(is);
		      } finally {
		          try { is.close(); } catch(IOException e) { /* Ignore. */ }
		      }
	      }
		      // BitmapFactory.decodeStream returns null for data it cannot decode; only then is
		      // the default resource tried.
		      if (glesiijbWallpaperRenderer.tex == null)
		      {
		    	  // Fall back to the default texture
			      is = mContext.getResources().openRawResource(R.drawable.jbt);
			      try {
			    	  glesiijbWallpaperRenderer.tex = BitmapFactory.decodeStream(is);
			      } finally {
			          try { is.close(); } catch(IOException e) { /* Ignore. */ }
			      }
			      // Uploads at mip level 0 with no border into whichever texture is bound to
			      // GL_TEXTURE_2D.
			      GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, glesiijbWallpaperRenderer.tex, 0);
		      }
		      else
		      {
		    	  GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, glesiijbWallpaperRenderer.tex, 0);
		      }
	}

}

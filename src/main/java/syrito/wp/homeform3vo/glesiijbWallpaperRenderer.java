/*
 * Renders an animated wallpaper scene: a textured grid plane whose vertex depths are dented by
 * touch points and, in ball mode, by a soft ball simulated from springs, node masses and internal
 * gas pressure, plus a background quad drawn through qv. Static flags on glesiijbWallpaper drive
 * rebuilding: the constructor and surface callbacks set update (and loadtex), and the next
 * onDrawFrame clears update and calls initScene, which recreates lights, material, plane and ball.
 * Each frame then tilts the plane from the accelerometer, throttles by sleeping, lets the base
 * renderer draw, and from the third frame runs qv and glDraw, which deforms the plane and steps
 * the ball. The nested polygon, node, element and bubble classes read the renderer's screen size,
 * touch arrays and physics constants directly.
 */
package syrito.wp.homeform3vo;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import rajawali.lights.DirectionalLight;
import rajawali.lights.PointLight;
import rajawali.materials.PhongMaterial;
import rajawali.math.Number3D;
import rajawali.primitives.Plane;
import rajawali.renderer.RajawaliRenderer;
import rajawali.util.RajLog;
import rajawali.wallpaper.s3d;

public class glesiijbWallpaperRenderer extends RajawaliRenderer {
	
/**
 * Replaced by a fresh instance in each constructor call; its touchPoints list is what
 * moveparticlegi reads every frame.
 */
public static Touchprozzi prozessing = new Touchprozzi();
static Bitmap tex = null;
public static quadvert qv = new quadvert();
public static int 			scalepercent = 10;
/**
 * Copied from the measured frame rate at the start of every glDraw.
 */
public static float 		pfps = 0;

/**
 * Stays null until makeparticlegi builds it; onDrawFrame checks for null before rotating or doing
 * its own drawing, so a failed initScene only skips drawing.
 */
public static 	xPlane 	       			colorparticle = null;

static int mCameray = 0 ;
sensor sensor = new sensor();

/**
 * Sets both flags so that the first onDrawFrame loads textures and builds the whole scene on the
 * GL thread.
 */
public glesiijbWallpaperRenderer(Context context) {
	super(context);
	GLES20.glViewport(0, 0, w, h); 
	//erzeugen processing objekt
	prozessing = new Touchprozzi();
	sensor.set(mContext);
	glesiijbWallpaper.loadtex = true;      //textures neu laden
	glesiijbWallpaper.update  = true;		//update loop notwendig
}



@Override
public void initScene() {
  // Any exception during the rebuild is logged and sets update again, so the next frame retries
  // initScene.
  try
  {
	Plane mainScreen = new Plane(1, 1, 1, 1);
	this.addChild(mainScreen);
	//processing
	destroyScene();
	prozessing.setup();
	qv.glGenTexid();
	//load texture
	if (glesiijbWallpaper.loadtex)
	{
		texman.settex(this.mContext);
		glesiijbWallpaper.loadtex = false;
	}
	
	// A quarter of the configured rate, floored at 1: fps 30 gives 7, fps 3 gives 0 and is raised
	// to 1.
	int fps = (int)(glesiijbWallpaper.fps*0.25f)>1?(int)(glesiijbWallpaper.fps*0.25f):1;
	this.setFrameRate(fps);	//setzen framerate

	qv.glsetup();
	
	//lights
	this.mPointLighta = new PointLight();            //lichtquelle 1
	this.mPointLighta.setPower(9);
	this.mPointLighta.setPosition(-1, -1, -3);
	this.mDirLight 	  = new DirectionalLight(-0.1f, -0.2f, 1f);   //lichtquelle 2
	this.mDirLight.setColor(1, 1, 1);
	this.mDirLight.setPower(9);
     
    // A new material on every rebuild, since makeparticlegi adds another texture to whichever
    // material is current.
    this.mZpaintMaterial.destroy();   //materialien : destroy / new
	this.mZpaintMaterial 		= new PhongMaterial();	
	
	// Drops the previous plane from the scene so rebuilds do not stack planes.
	if (colorparticle!=null) this.removeChild(colorparticle);				colorparticle = null; 
	
	//strukturen erzeugen : plane, bubble
	this.makeparticlegi(steps, steps);
	// setball must follow makeparticlegi here; it also sets phi, subdivisions and gas before
	// creating the bubble whose constructor reads them.
	this.setball();
	
	//camera 
	mCamera.setPosition(0.0f, mCameray, -13.4f);
	mCamera.setProjectionMatrix(w, h);
	// The look-at point follows the wallpaper's horizontal offset at 0.012 scene units per offset
	// unit.
	mCamera.setLookAt(xoffset * 0.012f , 0, 0);

	this.setBackgroundColor(glesiijbWallpaper.backgroundInt );
	// Fog range doubles in landscape through scale(): 2 to 60 instead of 1 to 30.
	mCamera.setFogNear(scale()*1);
	mCamera.setFogFar(scale()*30);
	mCamera.setFogColor(glesiijbWallpaper.backgroundInt);
	this.setFogEnabled(false);
	
	this.setCamera(mCamera);
	this.setFogEnabled(true);
	
  } catch (Exception e) { RajLog.e("initScene failed: " + e); glesiijbWallpaper.update = true; }

}   

int fingers = 4;

@Override
public void onTouchEvent(MotionEvent event) {
	super.onTouchEvent(event);
	prozessing.surfaceTouchEvent(event);
 }
@Override
public void onOffsetsChanged(float xOffset, float yOffset,
		float xOffsetStep, float yOffsetStep, int xPixelOffset,
		int yPixelOffset) {
	// With sliding off the offset is pinned to 0, which keeps both the camera look-at and the
	// background quad unshifted.
	if (glesiijbWallpaper.slide)
	{
		super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
			xPixelOffset, yPixelOffset);
	}
	else xoffset = 0;
}
/**
 * Reports the fixed finger count while touches is not -1, and -1 when no touch is active.
 */
int mtouches()
{
	return touches!=-1?fingers:-1;
}
/**
 * Pads touch values to fingers entries: slots past touches repeat tp[1] when more than one touch
 * exists, otherwise tp[0]. With touches 2 and tp {a,b} the result is {a,b,b,b}; tp needs at least
 * one entry, two when touches exceeds 1.
 */
float[]mapTouchPositions(float tp[])
{
	float tmpy[] = new float[fingers];
	for (int i=0;i<fingers;i++)
	{
		if (i<touches)			tmpy[i] = tp[i];
		else if (touches>1)		tmpy[i] = tp[1];
		else					tmpy[i] = tp[0];
	}
	return tmpy;
}


@Override
public void onDrawFrame(GL10 glUnused) //draw
{
	// Nothing runs without a GL object; the later casts also require it to implement GL11.
	if (glUnused!=null)
	{
    frameCount++;
	// The flag is cleared before initScene so that a failure inside, which sets it again, is
	// retried next frame instead of being lost.
	if (glesiijbWallpaper.update == true)		
	{
		glesiijbWallpaper.update = false;			
		this.initScene();
	}
	
	// Tilts the plane by the accelerometer times senscale, with 20 taken off x first; an x reading
	// of 20 with y and z at 0 leaves the plane unrotated.
	if (colorparticle!=null) colorparticle.setRotation((sensor.mAccValues.x-20)* senscale ,  sensor.mAccValues.y * senscale , sensor.mAccValues.z * senscale);
	GLES20.glLineWidth( 8 );					// linienbreite
	
	if (glesiijbWallpaper.fps < 200)
	{
		try {
			// Throttles the frame: at fps 60 the sleep is 50 - 15 = 35 ms; the fps < 200 test
			// keeps the argument from going negative for non-negative fps.
			Thread.sleep(  (int) (50- glesiijbWallpaper.fps*0.25));
		} catch (InterruptedException e) {}
	}
	
	super.onDrawFrame((GL11)glUnused);
	// Own drawing starts only from the third frame, after the textures and scene exist, and
	// waits while a failed build has left no plane.
	if (frameCount >= 3 && colorparticle != null)
	{
		qv.glDraw(((GL11)glUnused));
		this.glDraw((GL11)glUnused);   //eigenes malen
	}
		
    }
}

@Override
public void onSurfaceDestroyed() {  
	// Requests that textures reload and the scene rebuild on the next drawn frame.
	glesiijbWallpaper.loadtex = true;  
	glesiijbWallpaper.update  = true;
	super.onSurfaceDestroyed();
}

@Override
public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	// A new surface gets the same request before the base class sets it up.
	glesiijbWallpaper.loadtex = true;  
	glesiijbWallpaper.update  = true;
	super.onSurfaceCreated(gl, config);
}


@Override
public void onSurfaceChanged(GL10 gl, int width, int height) {
	super.onSurfaceChanged(gl, width,height);
	// qv gets the new size, and update makes the next frame rebuild the scene for the new w, h and
	// landscape values.
	qv.glOnSurfaceChanged(gl, width, height);	
	RajLog.d("onSurfaceChanged, orientation is " + (landscape?"landscape":"portrait") + " !");
	glesiijbWallpaper.update = true;
}


@Override
public void onVisibilityChanged(boolean visible) {
    RajLog.d("onVisibilityChanged, visibility is " + String.valueOf(visible) + " !");
    super.onVisibilityChanged(visible);
    // The accelerometer runs only while visible and only when the setting allows it.
    this.sensor.activate(visible&&glesiijbWallpaper.usesensor);  //sensor nur wenn visible
}


private void glDraw(GL11 gl) //own drawings
{
	pfps = mLastMeasuredFPS;
	
	prozessing.draw();
	this.drawBackground();
	// Runs before drawball, so the ball brush inside uses allpos from the previous frame.
	this.moveparticlegi(this.steps,this.steps);
	this.drawball();
}
public static boolean add = false;

private PhongMaterial mZpaintMaterial = new PhongMaterial();
private DirectionalLight mDirLight;
private PointLight mPointLighta = new PointLight();


float 	senscale   	= .3f;
/**
 * With bg and slide the quad overhangs 0.2w on each side and shifts left by xoffset, so w=1000 and
 * xoffset=100 span -300 to 1100; in s3d.m3vo mode the offset is first truncated to an even whole
 * number (7.6 becomes 6) and fixed pixel margins are used. Without slide the quad covers the
 * screen, widened by 100 per side in that mode. Without bg, a zero-size quad is drawn only when
 * neither 3D mode is on; otherwise nothing.
 */
private void drawBackground()
{
		if (glesiijbWallpaper.bg)
			if (glesiijbWallpaper.slide) //slide background
			{
				if (!s3d.m3vo) qv.draw(0.f - xoffset - w*0.2f, 0.f, w - xoffset + w*0.2f, 0.f, w - xoffset + w*0.2f, h, 0.f  - xoffset - w*0.2f, h, 0.f, 0.f, 1.f, 0.f, 1.f, 1.f, 0.f, 1.f);
				else
				{
				if  (w  >= h)   qv.draw(-(((int)(xoffset/2.f))*2) -100  , -210, w-(((int)(xoffset/2.f))*2) +100  , -210, w-(((int)(xoffset/2.f))*2) +100  , h+210, -(((int)(xoffset/2.f))*2) -100  , h+210, 0.f, 0.f, 1.f, 0.f, 1.f, 1.f, 0.f, 1.f);
				else 			qv.draw(-(((int)(xoffset/2.f))*2) -310  , 0.f, w-(((int)(xoffset/2.f))*2) +310  , 0.f, w-(((int)(xoffset/2.f))*2) +310  , h, -(((int)(xoffset/2.f))*2) -310  , h, 0.f, 0.f, 1.f, 0.f, 1.f, 1.f, 0.f, 1.f);
				}
			}	
		
			else //standard background
			{
				if (!s3d.m3vo) 		qv.draw(0, 0, w, 0, w, h, 0, h, 0.f, 0.f, 1.f, 0.f, 1.f, 1.f, 0.f, 1.f);
				else qv.draw(-100, 0, w+100, 0, w+100, h, -100, h, 0.f, 0.f, 1.f, 0.f, 1.f, 1.f, 0.f, 1.f);
			}
		else if ((!s3d.m3vo)&&(!s3d.m3voRedgreen))	 qv.draw(0.f, 0.f, 0.f, 0.f, 0.f, 0.f, 0.f, 0.f, 0.f, 0.f, 0.f, 0.f, 0.f, 0.f, 0.f, 0.f);
}
/**
 * Scene-size factor: 2 in landscape, 1 in portrait.
 */
int scale()
{
	return (this.landscape?2:1);
}


/**
 * Segments per side of the plane; 64 gives 65 × 65 = 4225 vertices, each visited once per touch
 * point every frame.
 */
int steps = 64;
/**
 * Physics substeps per frame in drawball.
 */
int updates = 2;
float[] vertices;
float[] textureCoords;


/**
 * Builds a (pw+1) × (ph+1) vertex grid centred on zero, 24 units wide in landscape and 12 in
 * portrait, with one coordinate fixed at mdepth; vertices stays the live buffer that
 * moveparticlegi edits and resends.
 */
private void makeparticlegi(int pw, int ph)  //plane erzeugen
{
		mZpaintMaterial.addTexture(mTextureManager.addTexture(tex));
		// Rest depth: 2 when add is set, 3 otherwise; moveparticlegi recomputes it each frame.
		mdepth  = add?2:3;
		
	    if (landscape)  colorparticle = new xPlane(24f,24f,pw,ph);//xplane erzeugen
	    else			colorparticle = new xPlane(12f,12f,pw,ph);//xplane erzeugen
		int vertexCount = (colorparticle.mSegmentsW + 1) * (colorparticle.mSegmentsH + 1);   //flaeche mit anzahl der Segmente
		vertices = new float[(vertexCount) * 3];                                             // flaeche mit anzahl der Segmente * 3 komponenten

		textureCoords = new float[vertexCount * 2];// 2
		int vi = 0;
		int tci = 0;
		colorparticle.mRotatedTexCoords = true;  //switch coordinates
		for (int i = 0; i <= colorparticle.mSegmentsW; i++)
		{
			for (int j = 0; j <= colorparticle.mSegmentsH; j++)
			{
				
				// The grid spans -width/2 to +width/2: with 64 segments and width 12, i=16 gives
				// (0.25-0.5)*12 = -3.
				vertices[vi] = (((float) i / (float) colorparticle.mSegmentsW) - .5f) * ((float) colorparticle.mWidth);                        
				if (colorparticle.mDirection == 0)
				{
					vertices[vi + 1] = mdepth;                                   
					vertices[vi + 2] = (((float) j / (float) colorparticle.mSegmentsH) - .5f) * ((float) colorparticle.mHeight);       
				}
				else
				{
					vertices[vi + 1] = ((((float) j / (float) colorparticle.mSegmentsH) - .5f) * ((float) colorparticle.mHeight));       
					vertices[vi + 2] = mdepth; 
				}
				// mRotatedTexCoords was just set, so coordinates run from 1 down to 0: i=0, j=0
				// maps to (1,1) and the far corner to (0,0).
				if (colorparticle.mRotatedTexCoords)
				{
					float x = 1-(float)i/(float)colorparticle.mSegmentsH;
					float y = 1-(float)j/(float)colorparticle.mSegmentsW;
					textureCoords[tci++] = x;
					textureCoords[tci++] = y;
				}
				else
				{
					textureCoords[tci++] = (float) j / (float) colorparticle.mSegmentsW;
					textureCoords[tci++] = 1.0f - ((float) i / (float) colorparticle.mSegmentsH);
				}

				vi += 3;
			}
		}
		
		colorparticle.addLight(mDirLight);
		colorparticle.addLight(mPointLighta);					
		colorparticle.setMaterial(mZpaintMaterial);
		colorparticle.addTexture(mTextureManager.addTexture(tex));

		colorparticle.setTransparent(true);
		this.addChild(colorparticle);


		// Hands the finished arrays to the plane; later frames resend only vertices.
		colorparticle.move(vertices);
		colorparticle.texmove(textureCoords);
		
			
}


float brushstrength = .1f;

float mdepth =3; 
/**
 * For each vertex, each touch point is mapped into plane units and its distance to the vertex's
 * grid position changes the third component; changes accumulate in vertices across frames, and
 * only ball mode relaxes them toward mdepth.
 */
private void moveparticlegi(int pw, int ph) //plane verschieben
{
		
		brushstrength = (glesiijbWallpaper.ball?1.1f:0.1f);
		mdepth  = add?2:3;
		int vi = 0;
		
			for (int i = 0; i <= colorparticle.mSegmentsW; i++)
			{
				for (int j = 0; j <= colorparticle.mSegmentsH; j++)
				{
					Touchprozzi.TouchPoint p;   
					for (int ti = 0; ti < prozessing.touchPoints.size(); ti++)
					{
						p = prozessing.touchPoints.get(ti);	//touchpoint oeffnen

						float dist = 0;
						if (this.landscape)  //landscape
						{	
							// The mapping mirrors both axes: landscape x runs 9 to -9 across the
							// width, portrait x 3 to -3, and y 6 to -6 down the height in both; a
							// touch at the screen centre maps to (0,0).
							float mouse_xPos = (-p.x * 18 + (w*9)) / w;
							float mouse_yPos = (-p.y * 12 + (h*6)) / h;
							float pp_x = (((float) i / (float) colorparticle.mSegmentsW) - .5f) * ((float) colorparticle.mWidth);
							float pp_y = (((float) j / (float) colorparticle.mSegmentsH) - .5f) * ((float) colorparticle.mHeight);
							
					        dist = vec.dist(mouse_xPos,mouse_yPos,pp_x,pp_y);
						}
						
						else //portrait
						{
							float mouse_xPos = (-p.x * 6 + (w*3)) / w;
							float mouse_yPos = (-p.y * 12 + (h*6)) / h;
							float pp_x = (((float) i / (float) colorparticle.mSegmentsW) - .5f) * ((float) colorparticle.mWidth);
							float pp_y = (((float) j / (float) colorparticle.mSegmentsH) - .5f) * ((float) colorparticle.mHeight);
							
					        dist = vec.dist(mouse_xPos,mouse_yPos,pp_x,pp_y);
						}
						if (glesiijbWallpaper.ball)
						{
						// Ball-mode brush with strength 1.1 and add false: dist 0.5 adds -0.5*1.1
						// = -0.55, a dip; dist 1.5 subtracts -0.55, a raised ring; add flips both
						// signs.
						if (dist < 1)   vertices[vi + 2] += ((add)?(dist - 1) * -brushstrength:(dist - 1) *  brushstrength);
						if (dist >= 1&&dist<2)   vertices[vi + 2] -= ((add)?(dist - 2) * -brushstrength:(dist - 2) *  brushstrength);
						}
						else
						{
							// Plain brush, strength 0.1 and add false: dist 1 subtracts (-1)(-0.1)
							// = 0.1, more the closer the touch, nothing from 2 outward.
							if (dist < 2)   vertices[vi + 2] -= ((add)?(dist - 2) * brushstrength:(dist - 2) * -brushstrength);
						}
					}
			
					// The ball's centre acts as one more brush; then the third component is pulled
					// 25% of the way back to mdepth each frame, so 5 with mdepth 3 becomes 4.5.
					// Before the first drawball, allpos is the zero vector and maps to the grid
					// corner (9,6) or (3,6).
					if (glesiijbWallpaper.ball)
					{
						float dist = 0;
						if (this.landscape)  //landscape
						{	
							float mouse_xPos = (-allpos.x * 18 + (w*9)) / w;
							float mouse_yPos = (-allpos.y * 12 + (h*6)) / h;
							float pp_x = (((float) i / (float) colorparticle.mSegmentsW) - .5f) * ((float) colorparticle.mWidth);
							float pp_y = (((float) j / (float) colorparticle.mSegmentsH) - .5f) * ((float) colorparticle.mHeight);
							
					        dist = vec.dist(mouse_xPos,mouse_yPos,pp_x,pp_y);
						}
						
						else //portrait
						{
							float mouse_xPos = (-allpos.x * 6 + (w*3)) / w;
							float mouse_yPos = (-allpos.y * 12 + (h*6)) / h;
							float pp_x = (((float) i / (float) colorparticle.mSegmentsW) - .5f) * ((float) colorparticle.mWidth);
							float pp_y = (((float) j / (float) colorparticle.mSegmentsH) - .5f) * ((float) colorparticle.mHeight);
							
					        dist = vec.dist(mouse_xPos,mouse_yPos,pp_x,pp_y);
						}
						
						if (dist < 2)	vertices[vi + 2] -= ((add)?(dist - 2) * -brushstrength:(dist - 2) *  brushstrength);
					   vertices[vi + 2] -= mdepth;
					   vertices[vi + 2] *= 0.75f;
					   vertices[vi + 2] += mdepth;
					}
					
					vi += 3;
				}
			}
			colorparticle.move(vertices);  //verschieben

	
}

/**
 * True while a touch is active, touches being -1 otherwise.
 */
boolean mmousePressed()
{
	return touches!=-1;
}


/**
 * Node spacing of the bubble: 2 on the raw icosahedron, halved per subdivision, then scaled to
 * pixel units; drawball grabs nodes within half of it.
 */
float elementLength;

/**
 * Volume of a sphere of the given radius, the rest volume the gas pressure pushes toward.
 */
float nominalVolume;
int subdivisions = 1;

int numVertices;
bubble bubbleModel;
float gas;




/**
 * HD mode subdivides once and uses three times the gas factor; each call discards the previous
 * ball and builds a new one at rest.
 */
private void setball()
{
	if (glesiijbWallpaper.ball){
		subdivisions = (glesiijbWallpaper.ballhd?1:0);
		gas = (glesiijbWallpaper.ballhd?3e-11f:1e-11f);  

		phi = (float)((1.0+vec.sqrt(5.f))/2.0);
		bubbleModel = new bubble();
		  for (int i=0;i<bubbleModel.polygons.length;i++)
		  {
			  if (this.landscape)
			  {
					
				   points[0].x = (bubbleModel.polygons[i].a.x.x*18-(w*9))/w;
				   points[0].y = (bubbleModel.polygons[i].a.x.y*12-(h*6))/h;
				   
				   points[1].x = (bubbleModel.polygons[i].b.x.x*18-(w*9))/w;
				   points[1].y = (bubbleModel.polygons[i].b.x.y*12-(h*6))/h;
				   
				   points[2].x = (bubbleModel.polygons[i].c.x.x*18-(w*9))/w;
				   points[2].y = (bubbleModel.polygons[i].c.x.y*12-(h*6))/h;
			  }
			  else
			  {
				   points[0].x = (bubbleModel.polygons[i].a.x.x*6-(w*3))/w;
				   points[0].y = (bubbleModel.polygons[i].a.x.y*12-(h*6))/h;
				   
				   points[1].x = (bubbleModel.polygons[i].b.x.x*6-(w*3))/w;
				   points[1].y = (bubbleModel.polygons[i].b.x.y*12-(h*6))/h;
				   
				   points[2].x = (bubbleModel.polygons[i].c.x.x*6-(w*3))/w;
				   points[2].y = (bubbleModel.polygons[i].c.x.y*12-(h*6))/h;			  
			  }
		  }
	}
	
	
}

float phi;


/**
 * spring stiffens both the elements and the wall forces; damp scales velocity damping in both.
 */
float spring = 0.15f;
float damp   = 0.07f;
float gravityx   = 0.002f;
float gravityy   = 0.002f;
float gravityf   = 0.005f;

Number3D[]points     = { new Number3D(0,0,0), new Number3D(0,0,0), new Number3D(0,0,0) };
/**
 * One gripped node index per finger, -1 for none, sized to match fingers.
 */
int[]     hold   = { -1, -1, -1, -1 };

float  radiusScale = 1.2f;
/**
 * Ball radius and the z depth of the box, in the same pixel units as w and h; nodes are held
 * within [0,w], [0,h] and [-depth,0].
 */
float  radius      = 96.0f;
float  depth       = 600.0f;
/**
 * Cap on the value hydrostaticArea returns, set by each new bubble.
 */
float  areaLimiter;


vec allpos = new vec(0,0,0);
private void drawball()
{
	if (glesiijbWallpaper.ball)
	{
		// Gravity per step from the accelerometer: a y reading of 9.8 gives gravityx = -0.049.
		gravityx = (-sensor.mAccValues.y)*gravityf;
		gravityy =  (sensor.mAccValues.x)*gravityf;
	
		
	    // Grips are recomputed from scratch every frame.
	    for (int j=0;j<hold.length;j++)
	    {
		    hold[j] = -1;
	    }

	    
	    
	    // Each active finger grabs the node whose x,y lies within elementLength/2 of the touch,
	    // choosing the largest z when several qualify; z is ignored in the distance.
	    for (int j=0;j<touches;j++)
	    {
		    for (int i=0; i<bubbleModel.nodes.length; i++)
		    {
		      vec dx = new vec();
		      dx.x = bubbleModel.nodes[i].x.x - tpx[j];
		      dx.y = bubbleModel.nodes[i].x.y - tpy[j];
		      dx.z = 0;
			      if (dx.mag() < elementLength/2.0f)
			      {
			        if (hold[j] != -1)
			        {
			          if (bubbleModel.nodes[i].x.z > bubbleModel.nodes[hold[j]].x.z)
			            hold[j] = i;
			        }
			        else
			          hold[j] = i;
			      }
		    }
	    }
	
		for (int i=0; i<updates; i++)
		  bubbleModel.update();
		  
		//bubble neu erzeugen wenn die energie zu hoch ist
		if (bubbleModel.kineticEnergy() > (1<<30))
		{
		  bubbleModel = new bubble();
		  RajLog.d("energy limit tripped!");
		}
		float zdiff = 200;
		  for (int i=0;i<bubbleModel.polygons.length;i++)
		  {
			  if (this.landscape) //landscape
			  {
				   points[0].x = (bubbleModel.polygons[i].a.x.x*18-(w*9))/w;
				   points[0].y = (bubbleModel.polygons[i].a.x.y*12-(h*6))/h;
				   points[0].z = bubbleModel.polygons[i].a.x.z/zdiff;
				   points[1].x = (bubbleModel.polygons[i].b.x.x*18-(w*9))/w;
				   points[1].y = (bubbleModel.polygons[i].b.x.y*12-(h*6))/h;
				   points[1].z = bubbleModel.polygons[i].b.x.z/zdiff;
				   points[2].x = (bubbleModel.polygons[i].c.x.x*18-(w*9))/w;
				   points[2].y = (bubbleModel.polygons[i].c.x.y*12-(h*6))/h;  
				   points[2].z = bubbleModel.polygons[i].c.x.z/zdiff;

			  }
			  else   //portrait
			  {
				   points[0].x = (bubbleModel.polygons[i].a.x.x*6-(w*3))/w;
				   points[0].y = (bubbleModel.polygons[i].a.x.y*12-(h*6))/h;
				   points[0].z = bubbleModel.polygons[i].a.x.z/zdiff;
				   points[1].x = (bubbleModel.polygons[i].b.x.x*6-(w*3))/w;
				   points[1].y = (bubbleModel.polygons[i].b.x.y*12-(h*6))/h;
				   points[1].z = bubbleModel.polygons[i].b.x.z/zdiff;
				   points[2].x = (bubbleModel.polygons[i].c.x.x*6-(w*3))/w;
				   points[2].y = (bubbleModel.polygons[i].c.x.y*12-(h*6))/h;	
				   points[2].z = bubbleModel.polygons[i].c.x.z/zdiff;
			  }
		  }
		  
		
		// allpos is the mean of this frame's nodes, the ball's centre.
		allpos = new vec();
		for (int i=0; i<bubbleModel.nodes.length; i++)
		{
				allpos.add(bubbleModel.nodes[i].x);
		}
		// Divides by the node count, 12 or 42.
		allpos.mult(1f/(bubbleModel.nodes.length));
	}
}


 /**
  * Triangle of three shared nodes; its winding fixes the direction of normalVector and so of the
  * pressure force.
  */
 class polygon
{
	 node a, b, c;
  
  polygon(node a, node b, node c)
  {
    this.a = a;
    this.b = b;
    this.c = c;
    
    // Runs while the bubble is still centred at the origin, so a normal facing away from the
    // centroid points inward; swapping b and c turns it outward.
    if (normalVector().dot(centroid()) < 0)
    {
      this.a = a;
      this.b = c; ///reversed ordering
      this.c = b;
    }
    
    if (normalVector().dot(centroid()) < 0)
      RajLog.d("normal inverted");
  }

  
  vec normalVector()
  {
    // Cross product of the two edges from a, normalised; it follows the a-b-c winding.
    vec N = vec.sub(b.x, a.x).cross(vec.sub(c.x, a.x));
    N.normalize();
    return N;
  }
  
  vec centroid()
  {
    vec oid = new vec();
    oid.add(a.x);
    oid.add(b.x);
    oid.add(c.x);
    oid.mult(1.f/3.f);
    return oid;
  }


  
  float hydrostaticArea()
  {
    // Heron's product without the square root, so this is the squared area: sides 2, 2, 2 give s=3
    // and 1·3·1·1 = 3. It is capped at areaLimiter.
    float A=vec.sub(b.x, a.x).mag(),
          B=vec.sub(c.x, b.x).mag(),
          C=vec.sub(a.x, c.x).mag(),
          s=(A+B+C)/2.0f,
          area = (s-A)*s*(s-B)*(s-C);
    if (area > areaLimiter) area = areaLimiter;  
    return area;
  }
} class node
{
  /**
   * Position, velocity and accumulated force; mass and time step are both taken as 1.
   */
  vec x, v, f;
  node[] attached;
  
  node(vec x)
  {
    this.x = x.get();
    attached = new node[0];
    v = new vec();
    f = new vec();
  }
  
  /**
   * Links both nodes to each other and returns the spring between them; the attached arrays are
   * what the triangle search in bubble walks.
   */
  element attach(node a)
  {
    attached = (node[]) vec.append(attached,a);
    a.attached = (node[]) vec.append(a.attached,this);
    return new element(this,a);
  }
  
  /**
   * Pins a held node to finger j: velocity becomes the finger's move since the previous sample, x
   * and y jump to the finger, and z stays free.
   */
  private void grip(int j)
  {
				// The finger j that holds this node decides its velocity and position.
				this.v = new vec(tpx[j]-ptpx[j], tpy[j]-ptpy[j]);
				this.x.x = tpx[j];
				this.x.y = tpy[j];
	  
  }
  
  private void update()
  {
    // Outside the box each axis gets a force of spring times the overshoot, back toward it: x.x =
    // -10 gives +1.5.
    boolean slip = false;
    
    if (x.x < 0)
    {
      this.f.add(new vec(-x.x*spring,0));
      slip = true;
    }
    if (x.x > (w) )
    {
      this.f.add(new vec((x.x-(w))*-spring,0));
      slip = true;
    }
    if (x.y < 0)
    {
      this.f.add(new vec(0,-x.y*spring));
      slip = true;
    }
    if (x.y > (h)  )
    {
      this.f.add(new vec(0,(x.y-(h) )*-spring));
      slip = true;
    }
    if (x.z > 0)
    {
        this.f.add(new vec(0,0,-x.z*spring));
        slip = true;
    }
    if (x.z < -depth)
    {
      this.f.add(new vec(0,0,(x.z+depth)*-spring));
      slip = true;
    }
    
    if (slip)  ///extra daempfung an den raendern
    this.f.sub(vec.mult(v, damp));
    
    // Explicit step with unit mass: forces go into v, v into x. f is then reset to gravity, so
    // pressure and element forces added before the next call join it there.
    this.v.add(f);
    this.f = new vec(gravityx, gravityy , 0);
    this.x.add(this.v);
  }
} 
  /**
   * Spring between two nodes with rest length L.
   */
  class element
{
  float L;
  node a, b;
  
  element(node a, node b)
  {
    this.a = a;
    this.b = b;
  }

  
  /**
   * Rest length is the current distance, so it must run after the nodes reach their final
   * positions.
   */
  private void setLength()
  {
    L = vec.sub(b.x, a.x).mag();
  }
  
  
  /**
   * Acts only when stretched past L, never pushing when compressed: length 40 with L 30 gives
   * restore 1.5, plus damping from the relative speed along the spring, pulling the ends together.
   */
  private void update()
  {
    vec dx = vec.sub(b.x, a.x);
    if (dx.mag() > L)
    {
      float restore = (dx.mag()-L)*spring;
      dx.normalize();
      vec dv = vec.sub(b.v, a.v);
      float damper = dx.dot(dv)*damp;
      b.f.sub(vec.mult(dx,restore+damper));
      a.f.add(vec.mult(dx,restore+damper));
    }
  }
} class bubble
{
  node[]    nodes;
  element[] elements;
  polygon[] polygons;

  /**
   * Starts from the 12 vertices of an icosahedron with edge 2 (neighbours at distance 2, the next
   * at 2·phi) and adds one midpoint per edge per subdivision, giving 42 nodes in HD mode. Node
   * pairs closer than elementLength, with 0.1% tolerance, become elements.
   */
  bubble()
  {
    RajLog.d("instantiating bubble...");
    
    nodes = new node[12];
    nodes[0] = new node(new vec(0,1,phi));
    nodes[1] = new node(new vec(0,-1,phi));
    nodes[2] = new node(new vec(0,1,-phi));
    nodes[3] = new node(new vec(0,-1,-phi));
    nodes[4] = new node(new vec(1,phi,0));
    nodes[5] = new node(new vec(-1,phi,0));
    nodes[6] = new node(new vec(1,-phi,0));
    nodes[7] = new node(new vec(-1,-phi,0));
    nodes[8] = new node(new vec(phi,0,1));
    nodes[9] = new node(new vec(phi,0,-1));
    nodes[10] = new node(new vec(-phi,0,1));
    nodes[11] = new node(new vec(-phi,0,-1));

    elementLength = 2.0f;

    if (subdivisions>0)
    {
      RajLog.d("subdividing nodes...");
      
      for (int i=0; i<subdivisions; i++)
      {
        node[] newNodes = new node[0];
        for (int j=1; j<nodes.length; j++)
          for (int k=0; k<j; k++)
          {
            vec dx = vec.sub(nodes[k].x,nodes[j].x);
            if (dx.mag() < elementLength*1.001)
              newNodes = (node[]) vec.append(newNodes,new node(vec.add(nodes[j].x,vec.mult(dx,0.5f))));
          }
        int nodesLength = nodes.length;
        nodes = (node[]) vec.expand(nodes,nodesLength+newNodes.length);
        for (int j=0; j<newNodes.length; j++)
          nodes[nodesLength+j] = newNodes[j];
        elementLength /= 2.f;
      }
    }
    RajLog.d("attaching elements...");
    
    elements = new element[0];
    for (int i=1; i<nodes.length; i++)
      for (int j=0; j<i; j++)
        if (vec.sub(nodes[j].x,nodes[i].x).mag() < elementLength*1.001)
          elements = (element[]) vec.append(elements,nodes[i].attach(nodes[j]));
    
    RajLog.d("knitting polygons...");

    polygons = new polygon[0];
    // A triangle is any path i, j, k that returns to i in one more step; the duplicate check drops
    // the same three nodes found from another start or direction.
    for (int i=0; i<nodes.length; i++)
      for (int j=0; j<nodes[i].attached.length; j++)
        for (int k=0; k<nodes[i].attached[j].attached.length; k++)
          for (int h=0; h<nodes[i].attached[j].attached[k].attached.length; h++)
            if (nodes[i].attached[j].attached[k].attached[h] == nodes[i])
            {
              boolean isDuplicate = false;
              if (polygons.length>0)
                for (int m=0; m<polygons.length; m++)
                  if ((nodes[i] == polygons[m].a || nodes[i] == polygons[m].b || nodes[i] == polygons[m].c) &&
                      (nodes[i].attached[j] == polygons[m].a || nodes[i].attached[j] == polygons[m].b || nodes[i].attached[j] == polygons[m].c) &&
                      (nodes[i].attached[j].attached[k] == polygons[m].a || nodes[i].attached[j].attached[k] == polygons[m].b || nodes[i].attached[j].attached[k] == polygons[m].c))
                        isDuplicate = true;
              if (!isDuplicate)
                polygons = (polygon[]) vec.append(polygons,new polygon(nodes[i],nodes[i].attached[j],nodes[i].attached[j].attached[k]));
            }
            
    // sqrt(phi·sqrt5) equals the raw vertex distance from the origin, sqrt(1+phi²) ≈ 1.902, so
    // this rescales elementLength as the nodes are about to be: 2 · 96 / 1.902 ≈ 101 without
    // subdivision.
    float radDenominator = vec.sqrt(phi*vec.sqrt(5.f));
    elementLength *= radius/radDenominator;
    // √3/4·L² is the area of an equilateral triangle with side L; the cap is four times that.
    areaLimiter = vec.sqrt(3.f)/4.0f*vec.sq(elementLength)*4.0f;

    // Nodes are projected onto a sphere of the given radius around the screen centre, halfway into
    // the depth box.
    vec center = new vec(w/2,h/2,-depth/2.0f);
    for (int i=0; i<nodes.length; i++)
    {
      nodes[i].x.normalize();
      nodes[i].x.mult(radius);
      nodes[i].x.add(center);
    }

    for (int i=0; i<elements.length; i++)
      elements[i].setLength();

    nominalVolume = (float) (Math.PI*4/3) * (float) Math.pow(radius, 3);

    RajLog.d("bubble successfully instantiated.");
    RajLog.d(nodes.length + " nodes");
    RajLog.d(elements.length + " elements");
    RajLog.d(polygons.length + " polygons");
    RajLog.d("nominalVolume " + nominalVolume );
  }

  /**
   * Each triangle adds its signed xy shoelace area times its centroid z; the winding decides the
   * sign of each term.
   */
  float volume()
  {
    float vol = 0;

    for (int i=0; i<polygons.length; i++)
    {
      polygon poly = polygons[i];
      float area = 0.0f;
      area += poly.a.x.x*poly.b.x.y - poly.b.x.x*poly.a.x.y;
      area += poly.b.x.x*poly.c.x.y - poly.c.x.x*poly.b.x.y;
      area += poly.c.x.x*poly.a.x.y - poly.a.x.x*poly.c.x.y;
      area /= 2.0f;
      vol += poly.centroid().z * area;
    }

    return vol;
  }

  private void update()
  {
	  // gas scales the shortfall from nominalVolume; each triangle then adds its normal times
	  // pressure times its squared, capped area to all three corners.
	  float pressure = (nominalVolume - volume())*gas;
	
    for (int i=0; i<polygons.length; i++)
    {
      polygon poly = polygons[i];
      vec F = vec.mult(poly.normalVector(), pressure*poly.hydrostaticArea());
      poly.a.f.add(F);
      poly.b.f.add(F);
      poly.c.f.add(F);
    }

    for (int i=0; i<elements.length; i++)
      elements[i].update();

    
    // Grip runs after integration, so a held node's finger position overrides what update
    // computed.
    for (int i=0; i<nodes.length; i++)
    {
      nodes[i].update();

     for (int j=0;j<touches;j++)
    	 if (hold[j]==i) nodes[i].grip(j);
      
    }
  }

  /**
   * With unit masses this is half the squared speed summed over all nodes.
   */
  float kineticEnergy()
  {
    float sum = 0;
    for (int i=0; i<nodes.length; i++)
      sum += 0.5*vec.sq(nodes[i].v.mag());
    return sum;
  }
}
}

/*
 * An OpenGL ES 1 surface that hands drawing and touch handling to an ApplicationModel.
 * initRenderer must be called before touches arrive, since onTouchEvent goes through the
 * renderer's model. The view records its size in the renderer, and a frame is drawn only once both
 * dimensions are positive.
 */
package photo.editor.makemeoldfacechanger.video.maker;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import photo.editor.makemeoldfacechanger.video.maker.fragment.ApplicationModel;

public class GLView extends GLSurfaceView
{
	private static String TAG = "GLView";
	
	private Context context;
	private Renderer mRenderer;

	public GLView(Context context)
	{
	   super(context);
	   this.context = context;
	   setEGLContextClientVersion(1);
	}
	
	public GLView(Context context, AttributeSet attr) 
	{
		super(context, attr);
		this.context = context;
	    setEGLContextClientVersion(1);
	}
	
	public GLView(Context context, boolean translucent, int depth, int stencil)
	{
	   super(context);
	   this.context = context;
	   setEGLContextClientVersion(1);
	}
	
	public void initRenderer(ApplicationModel model){
		// The renderer is created once and reused on later calls, keeping the first model passed
		// in.
		if(mRenderer==null) mRenderer = new Renderer(context, model);
		setRenderer(mRenderer);
	}
	
	@Override
	   public void onSizeChanged(int w, int h, int oldw, int oldh) 
	   {
	      super.onSizeChanged(w, h, oldw, oldh);

		   if (isInEditMode())
		   {
			   return;
		   }
		   
	      if ( mRenderer != null )
	      {
	    	  mRenderer.setScreenHeight(h);
	    	  mRenderer.setScreenWidth(w);
	      }
	   }
	


	private static class Renderer implements GLSurfaceView.Renderer 
	{
		/**
		 * Volatile because the size is written on the UI thread in onSizeChanged and read on the
		 * GL thread in onDrawFrame.
		 */
		public volatile int screenWidth = 0;
		public volatile int screenHeight = 0;
		private ApplicationModel model = null;
		private Context context;
		


		public Renderer(Context context, ApplicationModel model)
		{
			this.model = model;
			this.context = context;
		}


		
		public void onSurfaceCreated(GL10 unused, EGLConfig config) 
		{
		
		   // Do nothing.
		}

		public void onDrawFrame(GL10 unused) 
		{
			// Skips drawing until onSizeChanged has set a real size, so the model never gets a
			// zero width or height.
			if(screenWidth>0&&screenHeight>0)
				model.render(context, unused, screenWidth, screenHeight);
		}
		
		public void setScreenWidth(int width)
		{
			screenWidth = width;
		}
		
		public void setScreenHeight(int height)
		{
			screenHeight = height;
		}


		@Override
		public void onSurfaceChanged(GL10 arg0, int arg1, int arg2) {}



		

	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) 
	{
		mRenderer.model.handleAction(context, motionEvent, getWidth(), getHeight());
		return true;
	}
}

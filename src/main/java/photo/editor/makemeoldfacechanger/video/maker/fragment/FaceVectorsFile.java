/*
 * Estimates a full set of face landmarks from two eyes and a mouth and writes them to a text file.
 * CreateFromFaceVectors first moves the input points to a bottom-left origin and scales them. It
 * projects the mouth onto the line through the eye midpoint that is perpendicular to the eye line.
 * It then rotates the points about the eye midpoint so the mouth lies straight below, derives
 * mouth corners, chin, head top and fallback ears in that upright frame, and rotates the results
 * back. writeFile prints ten of the stored points, one per line.
 */
package photo.editor.makemeoldfacechanger.video.maker.fragment;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import photo.editor.makemeoldfacechanger.video.maker.model.FaceVectors;

class FaceVectorsFile {
	protected PointF leftEye;
	protected PointF rightEye;
	protected PointF mouthLeft;
	protected PointF mouthCenter;
	protected PointF mouthRight;
	protected PointF leftEar;
	protected PointF rightEar;
	protected PointF chin;
	protected PointF headTop;
	protected PointF eyebrowCenter;
	protected PointF mustache;
	static float PI=(float)Math.PI;



	FaceVectorsFile(PointF theLeftEye, PointF theRightEye, PointF theMouthCenter, PointF theMouthLeft, PointF theMouthRight,
					PointF theLeftEar, PointF theRightEar, PointF theChin, PointF theHeadTop, PointF theEyebrowCenter, PointF theMustache){
		leftEye = theLeftEye;
		rightEye = theRightEye;
		mouthCenter = theMouthCenter;
		mouthLeft = theMouthLeft;
		mouthRight = theMouthRight;
		leftEar = theLeftEar;
		rightEar = theRightEar;
		chin = theChin;
		headTop = theHeadTop;
		eyebrowCenter = theEyebrowCenter;
		mustache = theMustache;
	}

	/**
	 * Divides both axes by picWidth and flips y, so the image is treated as a square of side
	 * picWidth. With 400, the point (100, 100) becomes (0.25, 0.75).
	 */
	public static PointF moveOriginToBottomLeftAndNormalize(Point p, float picWidth){
		return new PointF(p.x / picWidth, (picWidth - p.y) / picWidth);
	}


	static float cal_angle(float  x1 ,float  y1 ,float  x2 ,float  y2)		//点2　点1
	{
		// Returns the direction from point 1 to point 2 in radians, in [0, 2π), chosen by quadrant
		// so no branch divides by zero. From (0,0) to (-1,1) it gives π/2 + atan(1) = 3π/4.
		float  angle=(float) 0.0;
		float dx=x2-x1;
		float dy=y2-y1;
		if(dy>0)
		{
			if(dx>0)
			{
				angle=(float) Math.atan(dy/dx);
			}
			else if(dx==0)
			{
				angle=PI*0.5f;
			}
			else
			{
				angle=PI*0.5f+(float) Math.atan(-dx/dy);
			}
		}
		else if(dy==0)
		{
			if(dx>=0)
			{
				angle=(float) 0.0;
			}
			else
			{
				angle=(float) PI;
			}
		}
		else
		{
			if(dx>0)
			{
				angle = PI*1.5f + (float) Math.atan(-dx/dy);
			}
			else if(dx==0)
			{
				angle=PI*1.5f;
			}
			else
			{
				angle = PI+(float) Math.atan(dy/dx);
			}
		}
		return angle;

	}
	static float cal_angle2(float  x1 ,float  y1 ,float  x2 ,float  y2)
	{
		float angle=cal_angle(x1, y1, x2, y2);
		// Subtracting 3π/2 makes straight down the zero direction. A point directly below gives 0,
		// and one below and to the right, at 7π/4, gives π/4.
		return angle-PI*1.5f;
	}

	public static FaceVectorsFile CreateFromFaceVectors(FaceVectors faceVectors, int picDim){
		PointF processedLeftEye = moveOriginToBottomLeftAndNormalize(faceVectors.leftEye, picDim);
		PointF processedRightEye = moveOriginToBottomLeftAndNormalize(faceVectors.rightEye, picDim);
		PointF processedMouth = moveOriginToBottomLeftAndNormalize(faceVectors.mouth, picDim);

		// k1 and k2 form the unit vector from the left eye to the right eye. If the two eye points
		// are identical the distance is zero and the values are not finite.
		double temp_dist=Math.sqrt(Math.pow(processedRightEye.x - processedLeftEye.x, 2) + Math.pow(processedRightEye.y - processedLeftEye.y, 2));
		double k1=(processedRightEye.x - processedLeftEye.x)/temp_dist;
		double k2=(processedRightEye.y - processedLeftEye.y)/temp_dist;
		PointF m1=new PointF();//左眼和右眼的中点
		PointF m2=new PointF();;//过左眼和右眼的中点垂线的一个点
		PointF m3=new PointF();;//嘴巴
		PointF m4=new PointF();;//过嘴巴且平行于两眼连线的一个点
		PointF cross;//（m1和m2）与（m3和m4）的线交点
		m1.x=(processedLeftEye.x+processedRightEye.x)/2;
		m1.y=(processedLeftEye.y+processedRightEye.y)/2;
		// m2 is one unit from the eye midpoint along the perpendicular (k2, -k1), and m4 is one
		// unit from the mouth along the eye line. Where the two lines cross is the mouth projected
		// onto the face's centre line.
		m2.x=m1.x+(float) k2;
		m2.y=m1.y+(float) -k1;
		m3.x=processedMouth.x;
		m3.y=processedMouth.y;
		m4.x=m3.x+(float) k1;
		m4.y=m3.y+(float) k2;
		cross=Cross_LineVSLine(m1, m2, m3, m4);
		//取得中心点
		if(cross!=null)
		{
			// A crossing outside the unit square comes back null, and then the raw mouth point is
			// kept.
			processedMouth=cross;
		}

		//求出一个横切面
		float peng_x=(float) ((processedLeftEye.x+processedRightEye.x)*0.5);
		float peng_y=(float) ((processedLeftEye.y+processedRightEye.y)*0.5);
		// Negating the angle makes the rotation below, about the eye midpoint, put the mouth
		// straight below it. k_x and k_y are that rotation's sine and cosine.
		double dd=cal_angle2(peng_x, peng_y, processedMouth.x, processedMouth.y);
		dd=-dd;
		float k_x=(float) Math.sin(dd);
		float k_y=(float) Math.cos(dd);

		float  leam_crossfaceleft_x=(float) ( peng_x+(processedLeftEye.x-peng_x)*k_y-(processedLeftEye.y-peng_y)*k_x);
		float  leam_crossfaceleft_y=(float) ( peng_y+(processedLeftEye.x-peng_x)*k_x+(processedLeftEye.y-peng_y)*k_y);

		float  leam_crossfaceright_x=(float) ( peng_x+(processedRightEye.x-peng_x)*k_y-(processedRightEye.y-peng_y)*k_x);
		float  leam_crossfaceright_y=(float) ( peng_y+(processedRightEye.x-peng_x)*k_x+(processedRightEye.y-peng_y)*k_y);

		float  leam_crossfacemouth_x=(float) ( peng_x+(processedMouth.x-peng_x)*k_y-(processedMouth.y-peng_y)*k_x);
		float  leam_crossfacemouth_y=(float) ( peng_y+(processedMouth.x-peng_x)*k_x+(processedMouth.y-peng_y)*k_y);

		// In the upright frame each mouth corner lies 70% of the way from the mouth centre toward
		// its eye's x, at mouth height. The chin lies one mouth width lower. With eyes at x 0.4
		// and 0.6 and the mouth at 0.5, the corners are 0.43 and 0.57 and the chin is 0.14 below
		// the mouth.
		float  g_x1=leam_crossfacemouth_x-(leam_crossfacemouth_x-leam_crossfaceleft_x)*0.7f;
		float  g_x2=leam_crossfacemouth_x+(leam_crossfaceright_x-leam_crossfacemouth_x)*0.7f;
		float  chin_y=leam_crossfacemouth_y-(g_x2-g_x1);
		float  g_y1=leam_crossfacemouth_y;
		float  g_y2=leam_crossfacemouth_y;
		//求取眉毛中点
		float browcenter_x=(leam_crossfaceleft_x+leam_crossfaceright_x)*0.5f;
		float browcenter_y=(leam_crossfaceleft_y+leam_crossfaceright_y)*0.5f;
		// Reflecting the chin height through the eye line puts this point as far above the eyes as
		// the chin is below them. It becomes headTop.
		browcenter_y=browcenter_y+(browcenter_y-chin_y);

		// The sine and cosine of the opposite angle undo the rotation and bring each derived point
		// back to image orientation.
		float k1_x = (float) Math.sin(-dd);
		float k1_y = (float) Math.cos(-dd);

		float k2_x,k2_y,k3_x,k3_y,k4_x,k4_y,k5_x,k5_y,k6_x,k6_y,k7_x,k7_y;
		g_x1= g_x1-peng_x;
		g_y1= g_y1-peng_y;
		k2_x= (float) (g_x1*k1_y+peng_x-g_y1*k1_x);
		k2_y= (float) (g_x1*k1_x+peng_y+g_y1*k1_y);

		g_x2= g_x2-peng_x;
		g_y2= g_y2-peng_y;
		k3_x= (float) (g_x2*k1_y+peng_x-g_y2*k1_x);
		k3_y= (float) (g_x2*k1_x+peng_y+g_y2*k1_y);



		// The fallback ear sits as far beyond the eye as the eye is from the mouth centre, so an
		// eye at 0.4 with the mouth at 0.5 gives 0.3.
		leam_crossfaceleft_x = leam_crossfaceleft_x-(leam_crossfacemouth_x-leam_crossfaceleft_x);
		leam_crossfaceleft_x = leam_crossfaceleft_x-peng_x;
		leam_crossfaceleft_y = leam_crossfaceleft_y-peng_y;
		k4_x= (float) (leam_crossfaceleft_x*k1_y+peng_x-leam_crossfaceleft_y*k1_x);
		k4_y= (float) (leam_crossfaceleft_x*k1_x+peng_y+leam_crossfaceleft_y*k1_y);



		leam_crossfaceright_x = leam_crossfaceright_x+(leam_crossfaceright_x-leam_crossfacemouth_x);
		leam_crossfaceright_x = leam_crossfaceright_x - peng_x;
		leam_crossfaceright_y = leam_crossfaceright_y - peng_y;

		k5_x= (float) (leam_crossfaceright_x*k1_y+peng_x-leam_crossfaceright_y*k1_x);
		k5_y= (float) (leam_crossfaceright_x*k1_x+peng_y+leam_crossfaceright_y*k1_y);

		leam_crossfacemouth_x = leam_crossfacemouth_x - peng_x;
		// The chin keeps the mouth's upright x and takes chin_y before being rotated back.
		leam_crossfacemouth_y = chin_y - peng_y;
		k6_x= (float) (leam_crossfacemouth_x*k1_y+peng_x-leam_crossfacemouth_y*k1_x);
		k6_y= (float) (leam_crossfacemouth_x*k1_x+peng_y+leam_crossfacemouth_y*k1_y);

		browcenter_x = browcenter_x - peng_x;
		browcenter_y = browcenter_y - peng_y;
		k7_x= browcenter_x*k1_y+peng_x-browcenter_y*k1_x;
		k7_y= browcenter_x*k1_x+peng_y+browcenter_y*k1_y;

		Boolean have_leftear=faceVectors.leftEar!=null;
		Boolean have_rightear=faceVectors.rightEar!=null;
		// Detected ears are used only when both exist. Otherwise both come from the estimates, so
		// detected and estimated ears are never mixed.
		boolean check_result=have_leftear&have_rightear;
		PointF processedLeftEar;
		PointF processedRightEar;
		if(check_result!=false)
		{
			processedLeftEar = moveOriginToBottomLeftAndNormalize(faceVectors.leftEar, picDim);
			processedRightEar = moveOriginToBottomLeftAndNormalize(faceVectors.rightEar, picDim);
		}
		else
		{
			processedLeftEar=new PointF(k4_x, k4_y);
			processedRightEar=new PointF(k5_x, k5_y);
		}

		// eyebrowCenter is the eye midpoint and mustache is an empty point. writeFile does not
		// print mustache.
		FaceVectorsFile newfaceVectorsFile = new FaceVectorsFile(
				processedLeftEye,	  //leftEye
				processedRightEye,    //rightEye
				processedMouth,       //mouthCenter
				new PointF(k2_x,k2_y), //mouthLeft
				new PointF(k3_x,k3_y), //mouthRight
				processedLeftEar,
				processedRightEar,
				new PointF(k6_x, k6_y), //chin
				new PointF(k7_x, k7_y), //headTop
				new PointF((processedLeftEye.x+processedRightEye.x)*0.5f,(processedLeftEye.y+processedRightEye.y)*0.5f),
				new PointF()
		);
		return newfaceVectorsFile;
	}
	static PointF Cross_LineVSLine(PointF a,PointF b,PointF c,PointF d)
	{
		double s1;
		{
			// s1 is where the crossing falls along a to b, as a fraction of that segment, found
			// from the two-line intersection determinant.
			s1 = ((double) ((d.y - c.y)*(d.x - a.x) - (d.x - c.x)*(d.y - a.y))) / ((b.x - a.x)*(d.y - c.y) - (b.y - a.y)*(d.x - c.x));
			PointF temp=new PointF();
			float ratio=(float) s1;

			temp.x=a.x+(b.x-a.x)*ratio;
			temp.y=a.y+(b.y-a.y)*ratio;
			// A crossing outside [0,1] on either axis lies outside the normalized image and is
			// rejected with null.
			if(temp.x<0||temp.x>1||temp.y<0||temp.y>1)
			{
				return null;
			}
			return temp;

		}
	}
	public void writePoint(PointF point, PrintStream out){
		// Writes one "x y" line using Java's default float text.
		out.print(point.x);
		out.print(" ");
		out.print(point.y);
		out.println();
	}

	public void writeFile(String filePath){
		File file;
		PrintStream ps = null;
		Log.e("filevector","writeFile: "+filePath);
		// Output goes to a fixed FaceCoordinates.txt under external storage, and any earlier copy
		// is deleted first.
		file = new File(Environment.getExternalStorageDirectory(), "/Android/data/photo.editor.makemeoldfacechanger.video.maker/workingImage/FaceCoordinates.txt");
		if (file.exists()) {
			file.delete();
		}
		try {
			ps = new PrintStream(new FileOutputStream(file));
			// The header 10 is the number of point lines that follow, in the order below.
			ps.print(10);
			ps.println();
			writePoint(leftEye, ps);
			writePoint(rightEye, ps);
			writePoint(mouthCenter, ps);
			writePoint(mouthLeft, ps);
			writePoint(mouthRight, ps);
			writePoint(leftEar, ps);
			writePoint(rightEar, ps);
			writePoint(chin, ps);
			writePoint(headTop, ps);
			writePoint(eyebrowCenter, ps);
			ps.close();
		} catch (Exception e) {
			// Failures are printed and swallowed, so the caller gets no signal and a partly
			// written file may remain.
			e.printStackTrace();
		} finally {
			if (ps != null) {
				ps.close();
			}
		}
	}
}

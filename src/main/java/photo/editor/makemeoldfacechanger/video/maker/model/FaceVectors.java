/*
 * Holds five face landmark points and rescales them when the image size changes. The scale methods
 * update the existing points in place. Serialization goes through writeExternal and readExternal
 * as ten ints in a fixed order: left eye, left ear, right eye, right ear, mouth. Both methods must
 * keep that order, or fields load into the wrong points. Ears may be null: they are written as
 * -1,-1 and read back as points at -1,-1, not as null.
 */
package photo.editor.makemeoldfacechanger.video.maker.model;

import android.graphics.Point;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class FaceVectors implements Externalizable {

    public transient Point leftEar;
    public transient Point rightEar;
    public transient Point leftEye;
    public transient Point rightEye;
    public transient Point mouth;

    // Externalizable reads back through a public no-argument constructor.
    public FaceVectors() {
    }

    public FaceVectors(Point leftEye, Point leftEar, Point rightEye, Point rightEar, Point mouth) {
        this.leftEye = leftEye;
        this.leftEar = leftEar;
        this.rightEye = rightEye;
        this.rightEar = rightEar;
        this.mouth = mouth;
    }

    /**
     * Eyes and mouth are scaled only when all three are present, and ears only when both are. A
     * partial set is left unchanged.
     */
    public void scale(int oldSize, int newSize) {
        if (leftEye != null && rightEye != null && mouth != null) {
            scale(leftEye, oldSize, newSize);
            scale(rightEye, oldSize, newSize);
            scale(mouth, oldSize, newSize);
        }
        if (leftEar != null && rightEar != null) {
            scale(leftEar, oldSize, newSize);
            scale(rightEar, oldSize, newSize);
        }
    }

    /**
     * Multiplies before dividing to keep integer precision. Example: x=100 from 512 to 1024 gives
     * 200. An oldSize of 0 throws ArithmeticException.
     */
    private void scale(Point p, int oldSize, int newSize) {
        p.x = p.x * newSize / oldSize;
        p.y = p.y * newSize / oldSize;
    }

    /**
     * Always creates all five points. An ear stored as -1,-1 comes back as a real point, and a
     * later scale from 512 to 1024 would move it to -2,-2.
     */
    @Override
    public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException {
        int x, y;
        x = in.readInt();
        y = in.readInt();
        leftEye = new Point(x, y);
        x = in.readInt();
        y = in.readInt();
        leftEar = new Point(x, y);
        x = in.readInt();
        y = in.readInt();
        rightEye = new Point(x, y);
        x = in.readInt();
        y = in.readInt();
        rightEar = new Point(x, y);
        x = in.readInt();
        y = in.readInt();
        mouth = new Point(x, y);
    }

    /**
     * Eyes and mouth are dereferenced directly, so they must be non-null. Either ear may be null.
     */
    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeInt(leftEye.x);
        out.writeInt(leftEye.y);
        if (leftEar == null) {
            out.writeInt(-1);
            out.writeInt(-1);
        } else {
            out.writeInt(leftEar.x);
            out.writeInt(leftEar.y);
        }
        out.writeInt(rightEye.x);
        out.writeInt(rightEye.y);
        if (rightEar == null) {
            out.writeInt(-1);
            out.writeInt(-1);
        } else {
            out.writeInt(rightEar.x);
            out.writeInt(rightEar.y);
        }
        out.writeInt(mouth.x);
        out.writeInt(mouth.y);
    }
}

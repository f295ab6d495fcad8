/*
 * Checks FaceVectorsFile's conversion from pixel points to fractions of the picture, and
 * FaceVectors' Java serialization, under Robolectric, which supplies the Android classes such as
 * android.graphics.Point.
 */
package photo.editor.makemeoldfacechanger.video.maker.fragment;

import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import photo.editor.makemeoldfacechanger.video.maker.model.FaceVectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FaceVectorsFileTest {

    @Test
    public void uprightFaceGetsCenteredMouthCornersChinBelowAndHeadTopAbove() {
        // Eyes level at y 200 of a 512 picture, the mouth off-centre: it is moved under the eyes' midpoint.
        FaceVectors face = new FaceVectors(new Point(200, 200), null, new Point(312, 200), null, new Point(270, 320));
        // Worked numbers: the eyes' midpoint x is (200+312)/2 = 256, and 256/512 = 0.5. The
        // mouth's y of 320 flips to (512-320)/512 = 0.375, so y grows upwards, and the chin
        // therefore has the smaller y and the head top the larger one.
        FaceVectorsFile file = FaceVectorsFile.CreateFromFaceVectors(face, 512);
        assertEquals(256 / 512f, file.mouthCenter.x, 1e-3);
        assertEquals((512 - 320) / 512f, file.mouthCenter.y, 1e-3);
        // Equal distances on either side place the corners symmetrically about the moved centre.
        assertEquals(file.mouthCenter.x - file.mouthLeft.x, file.mouthRight.x - file.mouthCenter.x, 1e-3);
        assertTrue(file.chin.y < file.mouthCenter.y);
        assertTrue(file.headTop.y > file.leftEye.y);
        assertEquals(file.leftEye.y, file.rightEye.y, 1e-3);
    }

    @Test
    public void faceVectorsReadBackAsWrittenWithMissingEarsAsMinusOne() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // Only the left ear is null, so the right ear checks that an ear which is present
            // reads back unchanged.
            out.writeObject(new FaceVectors(new Point(1, 2), null, new Point(3, 4), new Point(5, 6), new Point(7, 8)));
        }
        FaceVectors read = (FaceVectors) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(new Point(1, 2), read.leftEye);
        assertEquals(new Point(-1, -1), read.leftEar);
        assertEquals(new Point(3, 4), read.rightEye);
        assertEquals(new Point(5, 6), read.rightEar);
        assertEquals(new Point(7, 8), read.mouth);
    }
}

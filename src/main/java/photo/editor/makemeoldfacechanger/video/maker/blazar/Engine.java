/*
 * Holds a GL2JNILib native bridge together with the paths of the face model data files inside one
 * directory. The constructor sets the generation mode and initializes the native side first, then
 * derives each path by appending a fixed file name to dirName. The getters return these fields
 * unchanged.
 */
package photo.editor.makemeoldfacechanger.video.maker.blazar;

import com.apptly.glJni.GL2JNILib;

public class Engine {
    protected String face_meshpath;
    protected String fatb_mesh_path;
    protected GL2JNILib gl2jniLib = new GL2JNILib();
    protected String mrph_mesh_path;
    protected String mrph_point_path;
    protected String teeth2_texture_path;
    protected String teeth_texture_path;
    protected String faceModifyPath;

    public Engine(String dirName) {
        // dirName must end with a separator, because file names are appended without one. For
        // example, "/x/blazar/" gives "/x/blazar/face_mesh.bin".
        this.faceModifyPath = dirName;


        // The mode is set before initJNI is called, matching the order in which the native side
        // receives them.
        this.gl2jniLib.setGenMode(2);
        this.gl2jniLib.initJNI();

        this.face_meshpath = dirName + "face_mesh.bin";
        this.fatb_mesh_path = dirName + "brft_mesh.bin";
        this.mrph_mesh_path = dirName + "age_mrph_mesh.bin";
        this.mrph_point_path = dirName + "mrph_point.txt";
        this.teeth_texture_path = dirName + "teeth.tga";
        this.teeth2_texture_path = dirName + "teeth_old.tga";
    }

    public GL2JNILib getGl2jniLib() {
        return this.gl2jniLib;
    }

    public String getFaceModifyPath() {
        return this.faceModifyPath;
    }

    public String getFace_meshpath() {
        return this.face_meshpath;
    }

    public String getFatb_mesh_path() {
        return this.fatb_mesh_path;
    }

    public String getMrph_mesh_path() {
        return this.mrph_mesh_path;
    }

    public String getMrph_point_path() {
        return this.mrph_point_path;
    }

    public String getTeeth_texture_path() {
        return this.teeth_texture_path;
    }

    public String getTeeth2_texture_path() {
        return this.teeth2_texture_path;
    }
}

/*
 * Only sweating is static, so toggleSweat on any instance shows in every instance; all other state
 * belongs to one instance. An edit runs enterToEditMode, then a move, then an up, and
 * didEditEnough turns true only if a move came while editing. enterToEditMode and cancelEditResult
 * clear it, while applyEditResult leaves it set. Effect indexes must lie from 0 to 15.
 */
package com.apptly.glJni;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the native face renderer (a GL library that can't be had here). It draws nothing;
 * it keeps only what the app reads back or hands over: the beard and sweat toggles, whether an
 * edit moved enough, the last old mode, cross effects, action, touch, face pixels and video
 * command. Its video export writes an empty file where the command says.
 */
public class GL2JNILib {

    private static boolean sweating = false;

    private boolean growingBeard = false;
    private boolean editing = false;
    private boolean moved = false;
    private boolean editedEnough = false;
    private int oldMode = -1;
    private final boolean[] crossEffects = new boolean[16];
    private int action = -1;
    private float touchX = -1;
    private float touchY = -1;
    private int[] facePixels;
    private String storedFacePath;
    private String ffmpegCommand;

    public static boolean isSweating() {
        return sweating;
    }

    public void toggleSweat() {
        sweating = !sweating;
    }

    public boolean isGrowingBeard() {
        return growingBeard;
    }

    public void applyRipVanWinkle() {
        growingBeard = !growingBeard;
    }

    public void enterToEditMode() {
        editing = true;
        moved = false;
        editedEnough = false;
    }

    public void handleActionDown(float x, float y) {
        touchX = x;
        touchY = y;
    }

    public void handleActionMove(float x, float y) {
        touchX = x;
        touchY = y;
        moved = editing;
    }

    public void handleActionUp(float x, float y) {
        touchX = x;
        touchY = y;
        editedEnough = editing && moved;
    }

    public boolean didEditEnough() {
        return editedEnough;
    }

    public void applyEditResult() {
        editing = false;
    }

    public void cancelEditResult() {
        editing = false;
        editedEnough = false;
    }

    public boolean checkWolfifyFullMoonFinished() {
        return true;
    }

    public void setOldMode(int mode) {
        oldMode = mode;
    }

    public void setCrossEffect(int effect, boolean on) {
        crossEffects[effect] = on;
    }

    public void makeAction(int videoAction) {
        action = videoAction;
    }

    public int faceInitializeRaw(String faceMesh, String fatbMesh, String mrphMesh, String mrphPoint,
                                 String teeth, String fatb, String fats, String ufat, String wig2,
                                 String face, String teeth2, String faceCoordinates,
                                 int[] pixels, int width, int height) {
        facePixels = pixels;
        return 1;
    }

    public int faceInitialize(String faceMesh, String fatbMesh, String mrphMesh, String mrphPoint,
                              String teeth, String fatb, String fats, String ufat, String wig2,
                              String face, String teeth2, String faceCoordinates) {
        storedFacePath = face;
        return 1;
    }

    /** Creates the file named on the command's last line, as the real export would. */
    public void ffmpegPipe(String command, int width, int height, int videoAction, int length,
                           int delay, int fps) {
        ffmpegCommand = command;
        File video = new File(command.substring(command.lastIndexOf('\n') + 1));
        try {
            video.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int getOldMode() {
        return oldMode;
    }

    public boolean isCrossEffectOn(int effect) {
        return crossEffects[effect];
    }

    public int getAction() {
        return action;
    }

    public float getTouchX() {
        return touchX;
    }

    public float getTouchY() {
        return touchY;
    }

    public int[] getFacePixels() {
        return facePixels;
    }

    public String getStoredFacePath() {
        return storedFacePath;
    }

    public String getFfmpegCommand() {
        return ffmpegCommand;
    }

    // The calls below only drive drawing, which the stand-in does not do.
    public void setGenMode(int mode) {}
    public void initJNI() {}
    public void setDeviceParam(int param) {}
    public void initACP() {}
    public void setCurrFace(int face) {}
    public void initEffects() {}
    public void makeFatReq() {}
    public void setViewport(int width, int height) {}
    public void loadmodify(String path, int mode) {}
    public void initAnimate(int mode) {}
    public void faceDraw(int width, int height) {}
    public void saveFeaturePoints(String path) {}
    public void stopAllEvents() {}
    public void startWolfifyFullMoon() {}
    public void stopWolfifyFullMoon() {}
}

/*
 * Sets up a 3D flip that the view's animation system plays. initialize creates the Camera, so the
 * animation must be initialised before its first frame. Each frame turns the angle and depth for
 * the time into a camera matrix, then shifts it so the turn pivots on the given centre rather than
 * the view's top-left corner.
 */
package com.tencent.appbooster.plugin.main.pages.component;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Flips a view about the vertical axis through its centre, from one angle to another, pushed
 * back by depthZ (growing with time when reverse is set, shrinking otherwise).
 */
public class Rotate extends Animation {
    private final float fromDegrees;
    private final float toDegrees;
    private final float centerX;
    private final float centerY;
    private final float depthZ;
    private final boolean reverse;
    private Camera camera;

    public Rotate(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ,
            boolean reverse) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depthZ = depthZ;
        this.reverse = reverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // From 0 to 90 degrees, halfway through gives 45.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        Matrix matrix = t.getMatrix();
        camera.save();
        // With depthZ 300 at time 0.25, reverse pushes back 75 and otherwise 225.
        camera.translate(0, 0, reverse ? depthZ * interpolatedTime : depthZ * (1 - interpolatedTime));
        camera.rotateY(degrees);
        // save and restore keep each frame's translate and rotate from building on the last
        // frame's.
        camera.getMatrix(matrix);
        camera.restore();
        // pre moves the centre to the origin before the camera matrix applies, and post moves it
        // back.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}

// Stand-in for the path a MotionPoint is laid out relative to (ConstraintLayout's MotionController, whose
// getCenter/getCenterX/getCenterY are package-private in 2.1.4): the path's position and velocity at a progress.
package unnamed;

public interface CurveFit {
    void getPos(double position, float[] pos, float[] vel);

    float getX();

    float getY();
}

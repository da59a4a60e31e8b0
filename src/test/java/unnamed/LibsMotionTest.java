/*
 * Exercises MotionPoint and WaveCurve under Robolectric, so that real View objects can be laid
 * out. Each test builds points with the box helper, derives new points from key frames or from a
 * path, and checks the coordinates, custom attribute data and layout bounds that result. The
 * WaveCurve tests fill its time and point arrays directly. They then call buildSpline and read
 * back the spline, the text form and waveValue.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import androidx.constraintlayout.core.motion.utils.CurveFit;
import androidx.constraintlayout.motion.widget.FloatLayout;
import androidx.constraintlayout.motion.widget.MotionController;
import androidx.constraintlayout.motion.widget.TestMotionController;
import androidx.constraintlayout.widget.ConstraintAttribute;
import androidx.constraintlayout.widget.ConstraintSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibsMotionTest {

    /**
     * Builds a point with its bounds given as x, y, width and height. The corner and center
     * asserts later depend on that order.
     */
    private static MotionPoint box(float x, float y, float w, float h) {
        MotionPoint p = new MotionPoint();
        p.setBounds(x, y, w, h);
        return p;
    }

    @Test
    public void keyframesPlacePoints() {
        MotionPoint start = box(0, 0, 80, 80);
        MotionPoint end = box(200, 0, 80, 80);
        KeyFrameData key = new KeyFrameData();
        key.percent = 50;
        // With the default type and percent 50, x lands halfway between the start at 0 and the end
        // at 200, giving 100. The percent also becomes a time of 0.5.
        MotionPoint relative = new MotionPoint(1080, 1920, key, start, end);
        assertEquals(100f, relative.x, 0f);
        assertEquals(0.5f, relative.time, 0f);

        key.type = 1;
        key.yRatio = 0.2f;
        // Under type 1, x still follows the percent. The asserted y of 40 equals the yRatio of 0.2
        // times the 200-pixel horizontal travel.
        MotionPoint delta = new MotionPoint(1080, 1920, key, start, end);
        assertEquals(100f, delta.x, 0f);
        assertEquals(40f, delta.y, 0f);

        key.type = 2;
        key.xRatio = 0.5f;
        key.yRatio = Float.NaN;
        // Under type 2, the asserted x of 500 matches xRatio 0.5 times the 1080 parent width less
        // the 80-wide box.
        MotionPoint fixed = new MotionPoint(1080, 1920, key, start, end);
        assertEquals(500f, fixed.x, 0f);

        start.positionType = 7;
        key.type = 0;
        key.xRatio = 0.25f;
        // Back at type 0, xRatio 0.25 of the 200-pixel travel gives 50. The new point takes its
        // positionType from the start point, not from the key.
        MotionPoint polar = new MotionPoint(1080, 1920, key, start, end);
        assertEquals(50f, polar.x, 0f);
        assertEquals(7, polar.positionType);
        // Points built from the same percent compare equal, and the start point sorts before a
        // key-frame point.
        assertTrue(polar.compareTo(fixed) == 0 && start.compareTo(fixed) < 0);
    }

    @Test
    public void copyFromKeepsContinuousAttributes() {
        ConstraintSet.Constraint constraint = new ConstraintSet.Constraint();
        // copyFrom copies the easing name, path rotation, draw-path value and circle angle into
        // the point's own fields. mDrawPath lands in visibility.
        constraint.motion.mTransitionEasing = "decelerate";
        constraint.motion.mPathRotate = 45f;
        constraint.motion.mDrawPath = 3;
        constraint.layout.circleAngle = 90f;
        // copyFrom keeps the float and color attributes and drops the string one.
        constraint.mCustomConstraints.put("alpha", new ConstraintAttribute("alpha", ConstraintAttribute.AttributeType.FLOAT_TYPE, 0.5f, false));
        constraint.mCustomConstraints.put("tint", new ConstraintAttribute("tint", ConstraintAttribute.AttributeType.COLOR_TYPE, 0xFF102030, false));
        constraint.mCustomConstraints.put("text", new ConstraintAttribute("text", ConstraintAttribute.AttributeType.STRING_TYPE, "x", false));
        MotionPoint point = new MotionPoint();
        point.copyFrom(constraint);
        assertNotNull(point.easing);
        assertEquals(45f, point.pathRotate, 0f);
        assertEquals(3, point.visibility);
        assertEquals(90f, point.rotation, 0f);
        assertTrue(point.hasCustomAttribute("alpha"));
        assertFalse(point.hasCustomAttribute("text"));
        // Six slots leave room for one float value at offset 0 and four color components written
        // from offset 1.
        double[] values = new double[6];
        assertEquals(1, point.getCustomData("alpha", values, 0));
        assertEquals(0.5, values[0], 1e-6);
        // A color attribute spans four values. getCustomData returns how many values it wrote, and
        // it returns 0 for a name it does not hold.
        assertEquals(4, point.getCustomValueCount("tint"));
        assertEquals(4, point.getCustomData("tint", values, 1));
        assertEquals(0, point.getCustomData("none", values, 0));
    }

    @Test
    public void pointsFollowPathsAndLayOutViews() {
        // The overridden path always reports its center at (100, 100), moving with velocity (3,
        // 4), so every number derived below is fixed.
        MotionController path = new TestMotionController(new View(RuntimeEnvironment.getApplication())) {
            @Override public void getCenter(double position, float[] pos, float[] vel) { pos[0] = 100; pos[1] = 100; vel[0] = 3; vel[1] = 4; }
            @Override public float getCenterX() { return 100; }
            @Override public float getCenterY() { return 100; }
        };
        // This point's center is (100, 80) and the reference box's center is (100, 100), twenty
        // pixels straight above it.
        MotionPoint point = box(95, 80, 10, 0);
        point.setPathRelativeTo(path, box(95, 95, 10, 10));
        assertEquals(20f, point.x, 1e-4f);          // distance between the centers
        assertEquals(0f, point.y, 1e-4f);           // straight above reads as angle 0
        float[] center = new float[2];
        // With no interpolated variables, the center is rebuilt from the path center plus radius
        // 20 at angle 0, which lands back on (100, 80).
        point.getCenter(0.5, new int[0], new double[0], center, 0);
        assertArrayEquals(new float[]{100f, 80f}, center, 1e-4f);
        float[] corners = new float[8];
        point.getCorners(new int[0], new double[0], corners, 0);
        assertEquals(95f, corners[0], 1e-4f);
        float[] velocity = new float[2];
        point.getCenterDerivative(0.5, new int[]{1, 2}, new double[]{20, 0}, center, new double[]{0, 1}, velocity);
        assertArrayEquals(new float[]{23f, 4f}, velocity, 1e-4f);   // path velocity plus radius 20 times the turn rate

        View view = new View(RuntimeEnvironment.getApplication());
        // Indices 1 to 4 pick x, y, width and height from the data. A plain View gets rounded
        // integer edges: left is round(10.6) = 11, right is round(10.6 + 20.3) = 31, and bottom is
        // 5 + 30 = 35.
        MotionPoint plain = new MotionPoint();
        plain.applyTo(0f, view, new int[]{1, 2, 3, 4}, new double[]{10.6, 5, 20.3, 30}, new double[4], null, false);
        assertEquals(11, view.getLeft());
        assertEquals(31, view.getRight());
        assertEquals(35, view.getBottom());

        float[] bounds = new float[4];
        // A view implementing FloatLayout receives the float edges unrounded, so right is 1.5 + 3
        // = 4.5 and bottom is 2 + 4 = 6.
        class Floating extends View implements FloatLayout {
            Floating() { super(RuntimeEnvironment.getApplication()); }
            @Override public void layout(float l, float t, float r, float b) { bounds[0] = l; bounds[1] = t; bounds[2] = r; bounds[3] = b; }
        }
        plain.applyTo(0f, new Floating(), new int[]{1, 2, 3, 4}, new double[]{1.5, 2, 3, 4}, new double[4], null, false);
        assertArrayEquals(new float[]{1.5f, 2f, 4.5f, 6f}, bounds, 0f);
    }

    @Test
    public void waveCurveBuildsSplineFromTenTimes() {
        WaveCurve curve = new WaveCurve() { };
        curve.setLabel("wave");
        curve.buildSpline(CurveFit.SPLINE);
        // With no points recorded, buildSpline leaves spline null.
        assertNull(curve.spline);
        // Times go into descending slots, so the asserts below show that buildSpline orders the
        // points by time first.
        for (int i = 0; i < 10; i++) {
            int slot = 9 - i;
            curve.pointTimes[slot] = i * 10;
            curve.points[slot] = new float[]{i, 2 * i, 0};
        }
        curve.pointCount = 10;
        curve.buildSpline(CurveFit.LINEAR);
        // Stored times 0 to 90 come out as spline times 0.0 to 0.9. Position 0.45 therefore falls
        // midway between values 4 and 5 on the first channel, giving 4.5.
        assertEquals(0.0, curve.spline.getTimePoints()[0], 1e-9);
        assertEquals(10, curve.spline.getTimePoints().length);
        assertEquals(4.5, curve.spline.getPos(0.45, 0), 1e-9);
        // toString prints the label, then each point as its time and values, in time order.
        assertTrue(curve.toString().startsWith("wave[0 , 0 0 0] [10 , 1 2 0] "));

        WaveCurve dup = new WaveCurve() { };
        // Two points share time 50 and the spline keeps only one of them, leaving times 0 and 0.5.
        dup.pointTimes[0] = 50;
        dup.pointTimes[1] = 50;
        dup.pointTimes[2] = 0;
        dup.pointCount = 3;
        dup.buildSpline(CurveFit.LINEAR);
        assertArrayEquals(new double[]{0, 0.5}, dup.spline.getTimePoints(), 1e-9);

        // Each waveform number maps the same phase to a different value. These asserts pin the
        // outputs at quarter and three-quarter phases.
        dup.waveform = 1;
        assertEquals(-1f, dup.waveValue(0.75f), 1e-6f);
        dup.waveform = 2;
        assertEquals(1f, dup.waveValue(1.25f), 1e-6f);
        assertEquals(-1f, dup.waveValue(1.75f), 1e-6f);
        dup.waveform = 3;
        assertEquals(0.5f, dup.waveValue(0.25f), 1e-6f);
        dup.waveform = 6;
        assertEquals(1f, dup.waveValue(0.25f), 1e-6f);
        dup.waveform = 9;
        assertEquals(1f, dup.waveValue(0.25f), 1e-6f);
    }
}

/*
 * Models one keyframe of a view's motion: its bounds (x, y, width, height), time, easing,
 * visibility and path-rotation settings, plus the math to build, compare and apply such a point.
 * The five-argument constructor builds a point from a KeyFrameData and the start and end points,
 * picking one of four setup methods from the start point's positionType and the keyframe type. The
 * geometry methods take parallel arrays: toUse[i] is an attribute index (0 time, 1 x, 2 y, 3
 * width, 4 height, 5 pathRotate, matching attributeNames), and data[i] and slope[i] are that
 * attribute's value and derivative, which override the fields. After setPathRelativeTo sets path,
 * x and y hold a polar radius and angle around the controller's center, and getCenter,
 * getCenterDerivative, getCorners and applyTo convert them back to screen coordinates before using
 * them.
 */
package unnamed;

import android.view.View;

import androidx.constraintlayout.core.motion.utils.Easing;
import androidx.constraintlayout.motion.widget.FloatLayout;
import androidx.constraintlayout.motion.widget.Key;
import androidx.constraintlayout.motion.widget.MotionController;
import androidx.constraintlayout.widget.ConstraintAttribute;
import androidx.constraintlayout.widget.ConstraintSet;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class MotionPoint implements Comparable {
    /**
     * Array position is the attribute index that toUse entries refer to, e.g. index 3 is width.
     */
    public static String[] attributeNames = {"position", "x", "y", "width", "height", "pathRotate"};
    public Easing easing;
    public int curveType;
    public int positionType;
    /**
     * Filled from motion.mAnimateCircleAngleTo in copyFrom.
     */
    public int attributeType;
    /**
     * Keyframe percent divided by 100, so 0 to 1 for percents from 0 to 100; time is set to the
     * same value.
     */
    public float progress;
    /**
     * Sole key used by compareTo, so sorting a list of points orders them by time.
     */
    public float time;
    public int visibility;
    /**
     * x and y are the top-left corner, or the polar radius and angle once setPathRelativeTo has
     * run.
     */
    public float x;
    public float y;
    public float width;
    public float height;
    public float pathRotate;
    /**
     * Receives propertySet.mProgress in copyFrom.
     */
    public float pivot;
    /**
     * Angle in degrees used by setPathRelativeTo; NaN there means the angle is derived from the
     * two centers instead.
     */
    public float rotation;
    /**
     * When non-null, geometry methods read x and y as polar coordinates around this controller's
     * center.
     */
    public MotionController path;
    public LinkedHashMap customAttributes;
    public int transitionType;
    /**
     * Scratch arrays for applyTo, indexed by attribute index rather than by toUse position;
     * applyTo replaces both when toUse names an index that does not fit.
     */
    public double[] values;
    public double[] derivatives;

    /**
     * NaN marks pathRotate, pivot and rotation as unset, and Key.UNSET marks positionType and
     * transitionType as unset; the five-argument constructor tests positionType against it.
     */
    public MotionPoint() {
        visibility = 0;
        pathRotate = Float.NaN;
        pivot = Float.NaN;
        positionType = transitionType = Key.UNSET;
        rotation = Float.NaN;
        path = null;
        customAttributes = new LinkedHashMap();
        curveType = 0;
        values = new double[18];
        derivatives = new double[18];
    }

    /**
     * Only custom attributes whose isContinuous() returns true are kept, in the map's iteration order. Null
     * entries are skipped.
     */
    public void copyFrom(ConstraintSet.Constraint constraint) {
        // easing and the motion fields are read unconditionally, so constraint.motion, propertySet
        // and layout must be non-null.
        easing = Easing.getInterpolator(constraint.motion.mTransitionEasing);
        ConstraintSet.Motion motion = constraint.motion;
        transitionType = motion.mPathMotionArc;
        positionType = motion.mAnimateRelativeTo;
        pathRotate = motion.mPathRotate;
        visibility = motion.mDrawPath;
        attributeType = motion.mAnimateCircleAngleTo;
        pivot = constraint.propertySet.mProgress;
        rotation = constraint.layout.circleAngle;
        Iterator it = constraint.mCustomConstraints.keySet().iterator();
        while (it.hasNext()) {
            String next = (String) it.next();
            ConstraintAttribute attribute = (ConstraintAttribute) constraint.mCustomConstraints.get(next);
            if (attribute != null && attribute.isContinuous()) {
                customAttributes.put(next, attribute);
            }
        }
    }

    /**
     * Float.compare orders NaN after every number and -0.0 before 0.0, so sorting stays consistent
     * even for unset times.
     */
    public int compareTime(MotionPoint motionPoint) {
        return Float.compare(this.time, motionPoint.time);
    }

    /**
     * Two numbers count as different only beyond a 1e-6 tolerance: 1.0 and 1.0000005 are equal,
     * 1.0 and 1.00001 differ. Two NaNs are equal, while NaN against any number is different.
     */
    public final boolean isDifferent(float current, float other) {
        boolean different = false;
        if (!Float.isNaN(current) && !Float.isNaN(other)) {
            return Math.abs(current - other) > 1.0E-6f;
        }
        if (Float.isNaN(current) != Float.isNaN(other)) {
            different = true;
        }
        return different;
    }

    /**
     * The parameter is a raw Object, so comparing with anything other than a MotionPoint throws
     * ClassCastException.
     */
    @Override
    public int compareTo(Object obj) {
        return compareTime((MotionPoint) obj);
    }

    /**
     * Bits are ORed into mask, never cleared, so calling this across consecutive points
     * accumulates which attributes change anywhere; mask needs at least five entries. A change in
     * x, a change in y, or forceDifferent sets both mask[1] and mask[2], so position is always
     * interpolated as a pair.
     */
    public void compareAttributes(MotionPoint motionPoint, boolean[] mask, String[] names, boolean forceDifferent) {
        boolean xDifferent = isDifferent(this.x, motionPoint.x);
        boolean yDifferent = isDifferent(this.y, motionPoint.y);
        mask[0] |= isDifferent(this.time, motionPoint.time);
        boolean positionDifferent = xDifferent | yDifferent | forceDifferent;
        mask[1] |= positionDifferent;
        mask[2] |= positionDifferent;
        mask[3] |= isDifferent(this.width, motionPoint.width);
        mask[4] |= isDifferent(this.height, motionPoint.height);
    }

    /**
     * Packs the values named by toUse into data from index 0; indices of 6 or more are skipped
     * without leaving a gap. Example: toUse {1, 3, 7} writes x to data[0] and width to data[1].
     */
    public void getAttributeValues(double[] data, int[] toUse) {
        float[] attributes = new float[6];
        attributes[0] = this.time;
        attributes[1] = this.x;
        attributes[2] = this.y;
        attributes[3] = this.width;
        attributes[4] = this.height;
        attributes[5] = this.pathRotate;
        int count = 0;
        for (int i = 0; i < toUse.length; i++) {
            if (toUse[i] < 6) {
                data[count] = attributes[toUse[i]];
                count++;
            }
        }
    }

    /**
     * Starts from the fields, overrides each with data[i] where toUse[i] names it, then writes the
     * center (left + w/2, top + h/2) to point[offset] and point[offset + 1]. With a path, radius
     * and angle turn into a top-left corner: path center (100, 200), radius 50, angle pi/2 gives a
     * center of (150, 200).
     */
    public void getCenter(double position, int[] toUse, double[] data, float[] point, int offset) {
        float x = this.x;
        float y = this.y;
        float w = this.width;
        float h = this.height;
        for (int i = 0; i < toUse.length; i++) {
            float value = (float) data[i];
            int type = toUse[i];
            if (type == 1) {
                x = value;
            } else if (type == 2) {
                y = value;
            } else if (type == 3) {
                w = value;
            } else if (type == 4) {
                h = value;
            }
        }
        MotionController controller = this.path;
        if (controller != null) {
            float[] pos = new float[2];
            // Only the position is needed; the velocity array passed here is discarded.
            controller.getCenter(position, pos, new float[2]);
            float pathX = pos[0];
            float pathY = pos[1];
            // x and y hold the polar radius and angle around the path point
            double radius = x;
            double angle = y;
            x = (float) (pathX + Math.sin(angle) * radius - w / 2.0f);
            y = (float) (pathY - radius * Math.cos(angle) - h / 2.0f);
        }
        point[offset] = x + (w / 2.0f) + 0.0f;
        point[offset + 1] = y + (h / 2.0f) + 0.0f;
    }

    /**
     * Like getCenter but also writes the center's velocity, taken from slope, to velocity[0] and
     * velocity[1]; point is written at index 0, with no offset.
     */
    public void getCenterDerivative(double position, int[] toUse, double[] data, float[] point, double[] slope, float[] velocity) {
        float x = this.x;
        float y = this.y;
        float w = this.width;
        float h = this.height;
        float dx = 0.0f;
        float dw = 0.0f;
        float dy = 0.0f;
        float dh = 0.0f;
        for (int i = 0; i < toUse.length; i++) {
            float value = (float) data[i];
            float derivative = (float) slope[i];
            int type = toUse[i];
            if (type == 1) {
                x = value;
                dx = derivative;
            } else if (type == 2) {
                y = value;
                dy = derivative;
            } else if (type == 3) {
                w = value;
                dw = derivative;
            } else if (type == 4) {
                h = value;
                dh = derivative;
            }
        }
        // Center velocity is the left edge's rate plus half the width's rate: dx 2 and dw 4 give
        // 4.
        float velX = (dw / 2.0f) + dx;
        float velY = (dh / 2.0f) + dy;
        MotionController controller = this.path;
        // Chain rule on the polar form: center x is pathX + r sin a and center y is pathY - r cos
        // a, so their rates add path velocity to dr sin a + r cos a da and -dr cos a + r sin a da.
        if (controller != null) {
            float[] pos = new float[2];
            float[] vel = new float[2];
            controller.getCenter(position, pos, vel);
            float pathX = pos[0];
            float pathY = pos[1];
            float pathVelX = vel[0];
            float pathVelY = vel[1];
            double radius = x;
            double angle = y;
            double centerX = pathX + Math.sin(angle) * radius;
            y = (float) (pathY - radius * Math.cos(angle) - h / 2.0f);
            double dRadius = dx;
            double velAlong = pathVelX + Math.sin(angle) * dRadius;
            double cos = Math.cos(angle);
            double dAngle = dy;
            velY = (float) (pathVelY - dRadius * Math.cos(angle) + radius * Math.sin(angle) * dAngle);
            velX = (float) (velAlong + cos * radius * dAngle);
            x = (float) (centerX - w / 2.0f);
        }
        point[0] = x + (w / 2.0f) + 0.0f;
        point[1] = y + (h / 2.0f) + 0.0f;
        velocity[0] = velX;
        velocity[1] = velY;
    }

    /**
     * Writes the attribute's values starting at offset and returns how many were written. It
     * returns 0 when no attribute has that name. value needs room for offset + numberOfInterpolatedValues() entries.
     */
    public int getCustomData(String name, double[] value, int offset) {
        ConstraintAttribute attribute = (ConstraintAttribute) this.customAttributes.get(name);
        int index = 0;
        if (attribute == null) {
            return 0;
        }
        // Single-value attributes go through getValueToInterpolate directly, with no temporary
        // array.
        if (attribute.numberOfInterpolatedValues() == 1) {
            value[offset] = attribute.getValueToInterpolate();
            return 1;
        }
        int count = attribute.numberOfInterpolatedValues();
        float[] interpolated = new float[count];
        attribute.getValuesToInterpolate(interpolated);
        while (index < count) {
            value[offset] = interpolated[index];
            index++;
            offset++;
        }
        return count;
    }

    /**
     * Returns the same count getCustomData writes, so callers can size the value array before
     * calling it.
     */
    public int getCustomValueCount(String name) {
        ConstraintAttribute attribute = (ConstraintAttribute) this.customAttributes.get(name);
        if (attribute == null) {
            return 0;
        }
        return attribute.numberOfInterpolatedValues();
    }

    /**
     * Writes eight floats from offset: the top-left, top-right, bottom-right and bottom-left
     * corners as x,y pairs. With a path, the base point comes from getCenterX/getCenterY, not from a position.
     */
    public void getCorners(int[] toUse, double[] data, float[] corners, int offset) {
        float x = this.x;
        float y = this.y;
        float w = this.width;
        float h = this.height;
        for (int i = 0; i < toUse.length; i++) {
            float value = (float) data[i];
            int type = toUse[i];
            if (type == 1) {
                x = value;
            } else if (type == 2) {
                y = value;
            } else if (type == 3) {
                w = value;
            } else if (type == 4) {
                h = value;
            }
        }
        // Unlike getCenter, the path center is the controller's current center rather than one
        // computed at a position.
        MotionController controller = this.path;
        if (controller != null) {
            float pathX = controller.getCenterX();
            float pathY = this.path.getCenterY();
            double radius = x;
            double angle = y;
            x = (float) (pathX + Math.sin(angle) * radius - w / 2.0f);
            y = (float) (pathY - radius * Math.cos(angle) - h / 2.0f);
        }
        float right = w + x;
        float bottom = h + y;
        Float.isNaN(Float.NaN);
        Float.isNaN(Float.NaN);
        corners[offset] = x + 0.0f;
        corners[offset + 1] = y + 0.0f;
        corners[offset + 2] = right + 0.0f;
        corners[offset + 3] = y + 0.0f;
        corners[offset + 4] = right + 0.0f;
        corners[offset + 5] = bottom + 0.0f;
        corners[offset + 6] = x + 0.0f;
        corners[offset + 7] = bottom + 0.0f;
    }

    public boolean hasCustomAttribute(String name) {
        return this.customAttributes.containsKey(name);
    }

    /**
     * Places the keyframe relative to the vector between the start and end centers: x moves xRatio
     * along deltaX plus xShift times deltaY, and y moves yShift times deltaX plus yRatio times
     * deltaY. Missing ratios default to the fraction and missing shifts to 0. The size grows by
     * its ratio, and the corner shifts back by half the growth so the box stays centered. Example:
     * start (0, 0, 100, 100), end (200, 0, 100, 100), percent 50, all NaN: deltaX 200, deltaY 0,
     * so x is 100, y 0 and the size stays 100.
     */
    public void setupRelative(KeyFrameData keyFrameData, MotionPoint startPoint, MotionPoint endPoint) {
        float fraction = keyFrameData.percent / 100.0f;
        this.progress = fraction;
        this.visibility = keyFrameData.visibility;
        float widthRatio = keyFrameData.widthRatio;
        if (Float.isNaN(widthRatio)) {
            widthRatio = this.progress;
        }
        float heightRatio = keyFrameData.heightRatio;
        if (Float.isNaN(heightRatio)) {
            heightRatio = this.progress;
        }
        float endWidth = endPoint.width;
        float startWidth = startPoint.width;
        float endHeight = endPoint.height;
        float startHeight = startPoint.height;
        this.time = this.progress;
        float startX = startPoint.x;
        float startY = startPoint.y;
        float endCenterX = endPoint.x + (endWidth / 2.0f);
        float endCenterY = endPoint.y + (endHeight / 2.0f);
        float deltaX = endCenterX - (startX + (startWidth / 2.0f));
        float deltaY = endCenterY - (startY + (startHeight / 2.0f));
        // Width ratio 0.5 with widths 100 to 200 gives a change of 50, so x moves left by 25 to
        // keep the center.
        float widthChange = (endWidth - startWidth) * widthRatio;
        float halfWidthChange = widthChange / 2.0f;
        this.x = (float) ((int) ((startX + (deltaX * fraction)) - halfWidthChange));
        float heightChange = (endHeight - startHeight) * heightRatio;
        float halfHeightChange = heightChange / 2.0f;
        this.y = (float) ((int) ((startY + (deltaY * fraction)) - halfHeightChange));
        this.width = (float) ((int) (startWidth + widthChange));
        this.height = (float) ((int) (startHeight + heightChange));
        float xRatio = keyFrameData.xRatio;
        if (Float.isNaN(xRatio)) {
            xRatio = fraction;
        }
        float yShift = keyFrameData.yShift;
        if (Float.isNaN(yShift)) {
            yShift = 0.0f;
        }
        float yRatio = keyFrameData.yRatio;
        if (Float.isNaN(yRatio)) {
            yRatio = fraction;
        }
        float xShift = keyFrameData.xShift;
        if (Float.isNaN(xShift)) {
            xShift = 0.0f;
        }
        this.curveType = 0;
        // The int casts truncate toward zero, so x and y are whole numbers: 12.7 becomes 12 and
        // -3.4 becomes -3.
        this.x = (float) ((int) (((startPoint.x + (xRatio * deltaX)) + (xShift * deltaY)) - halfWidthChange));
        this.y = (float) ((int) (((startPoint.y + (deltaX * yShift)) + (deltaY * yRatio)) - halfHeightChange));
        this.easing = Easing.getInterpolator(keyFrameData.easingName);
        this.transitionType = keyFrameData.transitionTypeValue;
    }

    /**
     * Keyframe along the line between the two centers, with curveType 1. A set xRatio replaces the
     * fraction for the offset along both axes, and yRatio, default 0, moves the point
     * perpendicular to that line. Example: deltaX 200, deltaY 0, yRatio 0.25 gives a perpendicular
     * offset of (0, 50), so the point moves 50 down.
     */
    public void setupRelativeDelta(KeyFrameData keyFrameData, MotionPoint startPoint, MotionPoint endPoint) {
        float fraction = keyFrameData.percent / 100.0f;
        this.progress = fraction;
        this.visibility = keyFrameData.visibility;
        float widthRatio = keyFrameData.widthRatio;
        if (Float.isNaN(widthRatio)) {
            widthRatio = this.progress;
        }
        float heightRatio = keyFrameData.heightRatio;
        if (Float.isNaN(heightRatio)) {
            heightRatio = this.progress;
        }
        float widthDelta = endPoint.width - startPoint.width;
        float heightDelta = endPoint.height - startPoint.height;
        this.time = this.progress;
        if (!Float.isNaN(keyFrameData.xRatio)) {
            // Reassigned only after progress and time were taken from the percent, so xRatio moves
            // the point but not its time.
            fraction = keyFrameData.xRatio;
        }
        float startX = startPoint.x;
        float startWidth = startPoint.width;
        float startY = startPoint.y;
        float startHeight = startPoint.height;
        float endCenterX = endPoint.x + (endPoint.width / 2.0f);
        float endCenterY = endPoint.y + (endPoint.height / 2.0f);
        float deltaX = endCenterX - (startX + (startWidth / 2.0f));
        float deltaY = endCenterY - (startY + (startHeight / 2.0f));
        float offsetX = deltaX * fraction;
        float widthChange = widthDelta * widthRatio;
        float halfWidthChange = widthChange / 2.0f;
        this.x = (float) ((int) (startX + offsetX - halfWidthChange));
        float offsetY = fraction * deltaY;
        float heightChange = heightDelta * heightRatio;
        float halfHeightChange = heightChange / 2.0f;
        this.y = (float) ((int) (startY + offsetY - halfHeightChange));
        this.width = (float) ((int) (startWidth + widthChange));
        this.height = (float) ((int) (startHeight + heightChange));
        float perpendicular = Float.isNaN(keyFrameData.yRatio) ? 0.0f : keyFrameData.yRatio;
        // offset perpendicular to the line between the two centers
        float perpendicularX = -deltaY * perpendicular;
        float perpendicularY = deltaX * perpendicular;
        this.curveType = 1;
        float baseX = (float) ((int) (startPoint.x + offsetX - halfWidthChange));
        float baseY = (float) ((int) (startPoint.y + offsetY - halfHeightChange));
        // The perpendicular offset is added after truncation, so x and y can be fractional here.
        this.x = baseX + perpendicularX;
        this.y = baseY + perpendicularY;
        this.positionType = this.positionType;
        this.easing = Easing.getInterpolator(keyFrameData.easingName);
        this.transitionType = keyFrameData.transitionTypeValue;
    }

    /**
     * Used when the start point has a positionType. Width and height move from start to end by
     * their ratios, defaulting to progress, and are truncated. Type 1 and types other than 2 both
     * interpolate x and y linearly by xRatio and yRatio, which default to progress. Type 2 falls
     * back to linear interpolation when a ratio is NaN. Otherwise x becomes xRatio times the
     * smaller of the two size ratios, and y becomes yRatio itself.
     */
    public void interpolate(int parentWidth, int parentHeight, KeyFrameData keyFrameData, MotionPoint startPoint, MotionPoint endPoint) {
        float fraction = keyFrameData.percent / 100.0f;
        this.progress = fraction;
        this.visibility = keyFrameData.visibility;
        this.curveType = keyFrameData.type;
        float widthRatio = keyFrameData.widthRatio;
        if (Float.isNaN(widthRatio)) {
            widthRatio = this.progress;
        }
        float heightRatio = keyFrameData.heightRatio;
        if (Float.isNaN(heightRatio)) {
            heightRatio = this.progress;
        }
        float endWidth = endPoint.width;
        float startWidth = startPoint.width;
        float endHeight = endPoint.height;
        float startHeight = startPoint.height;
        this.time = this.progress;
        this.width = (float) ((int) (startWidth + ((endWidth - startWidth) * widthRatio)));
        this.height = (float) ((int) (startHeight + ((endHeight - startHeight) * heightRatio)));
        int type = keyFrameData.type;
        if (type == 1) {
            float xRatio = keyFrameData.xRatio;
            if (Float.isNaN(xRatio)) {
                xRatio = this.progress;
            }
            float yRatio = keyFrameData.yRatio;
            if (Float.isNaN(yRatio)) {
                yRatio = this.progress;
            }
            this.x = (xRatio * (endPoint.x - startPoint.x)) + startPoint.x;
            this.y = (yRatio * (endPoint.y - startPoint.y)) + startPoint.y;
        } else if (type != 2) {
            float xRatio = keyFrameData.xRatio;
            if (Float.isNaN(xRatio)) {
                xRatio = this.progress;
            }
            float yRatio = keyFrameData.yRatio;
            if (Float.isNaN(yRatio)) {
                yRatio = this.progress;
            }
            float deltaX = endPoint.x - startPoint.x;
            float deltaY = endPoint.y - startPoint.y;
            this.x = (xRatio * deltaX) + startPoint.x;
            this.y = (yRatio * deltaY) + startPoint.y;
        } else {
            if (Float.isNaN(keyFrameData.xRatio)) {
                this.x = ((endPoint.x - startPoint.x) * this.progress) + startPoint.x;
            } else {
                this.x = Math.min(heightRatio, widthRatio) * keyFrameData.xRatio;
            }
            if (Float.isNaN(keyFrameData.yRatio)) {
                this.y = ((endPoint.y - startPoint.y) * this.progress) + startPoint.y;
            } else {
                this.y = keyFrameData.yRatio;
            }
        }
        // The new point inherits the start's positionType, so later keyframes built from it also
        // take the interpolate branch.
        this.positionType = startPoint.positionType;
        this.easing = Easing.getInterpolator(keyFrameData.easingName);
        this.transitionType = keyFrameData.transitionTypeValue;
    }

    /**
     * Keyframe placed within the parent, with curveType 2. It first computes the centered,
     * truncated bounds as setupRelative does by default. A set xRatio or yRatio then replaces the
     * position with that fraction of the free space: parentWidth 1000, width 200 and xRatio 0.5
     * give x = 400.
     */
    public void interpolateFixed(int parentWidth, int parentHeight, KeyFrameData keyFrameData, MotionPoint startPoint, MotionPoint endPoint) {
        float fraction = keyFrameData.percent / 100.0f;
        this.progress = fraction;
        this.visibility = keyFrameData.visibility;
        float widthRatio = keyFrameData.widthRatio;
        if (Float.isNaN(widthRatio)) {
            widthRatio = this.progress;
        }
        float heightRatio = keyFrameData.heightRatio;
        if (Float.isNaN(heightRatio)) {
            heightRatio = this.progress;
        }
        float endWidth = endPoint.width;
        float startWidth = startPoint.width;
        float endHeight = endPoint.height;
        float startHeight = startPoint.height;
        this.time = this.progress;
        float startX = startPoint.x;
        float startY = startPoint.y;
        float endCenterX = endPoint.x + (endWidth / 2.0f);
        float endCenterY = endPoint.y + (endHeight / 2.0f);
        float widthChange = (endWidth - startWidth) * widthRatio;
        this.x = (float) ((int) ((startX + ((endCenterX - (startX + (startWidth / 2.0f))) * fraction)) - (widthChange / 2.0f)));
        float heightChange = (endHeight - startHeight) * heightRatio;
        this.y = (float) ((int) ((startY + ((endCenterY - (startY + (startHeight / 2.0f))) * fraction)) - (heightChange / 2.0f)));
        this.width = (float) ((int) (startWidth + widthChange));
        this.height = (float) ((int) (startHeight + heightChange));
        this.curveType = 2;
        if (!Float.isNaN(keyFrameData.xRatio)) {
            // The free space is truncated before scaling, and the product is truncated again, so x
            // stays an integer.
            this.x = (float) ((int) (keyFrameData.xRatio * ((float) ((int) (((float) parentWidth) - this.width)))));
        }
        if (!Float.isNaN(keyFrameData.yRatio)) {
            this.y = (float) ((int) (keyFrameData.yRatio * ((float) ((int) (((float) parentHeight) - this.height)))));
        }
        this.positionType = this.positionType;
        this.easing = Easing.getInterpolator(keyFrameData.easingName);
        this.transitionType = keyFrameData.transitionTypeValue;
    }

    public void setBounds(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Reads x, y, width and height only from data, so any that toUse doesn't name count as 0, and
     * the fields are ignored. Each output is the start plus a fraction of the size: x 10, w 100
     * and fractionX 0.25 give 35.
     */
    public void interpolatePosition(float fractionX, float fractionY, float[] point, int[] toUse, double[] data, double[] slope) {
        float x = 0.0f;
        float w = 0.0f;
        float y = 0.0f;
        float h = 0.0f;
        for (int i = 0; i < toUse.length; i++) {
            float value = (float) data[i];
            double derivative = slope[i];
            int type = toUse[i];
            if (type == 1) {
                x = value;
            } else if (type == 2) {
                y = value;
            } else if (type == 3) {
                w = value;
            } else if (type == 4) {
                h = value;
            }
        }
        float startX = x - ((0.0f * w) / 2.0f);
        float startY = y - ((0.0f * h) / 2.0f);
        point[0] = startX * (1.0f - fractionX) + ((w * 1.0f) + startX) * fractionX + 0.0f;
        point[1] = startY * (1.0f - fractionY) + ((h * 1.0f) + startY) * fractionY + 0.0f;
    }

    /**
     * Lays the view out at the interpolated bounds. values and derivatives are rebuilt from toUse,
     * data and slope; cycle offsets are added per attribute; a path, if set, is converted to
     * screen space; a rotation is applied when pathRotate is set; and finally the view is laid
     * out.
     */
    public void applyTo(float position, View view, int[] toUse, double[] data, double[] slope, double[] cycle, boolean forceMeasure) {
        float x = this.x;
        float y = this.y;
        float w = this.width;
        float h = this.height;
        // Only the last toUse entry sizes the arrays, so toUse must be ascending; a larger index
        // earlier in it would overflow values.
        if (toUse.length != 0 && this.values.length <= toUse[toUse.length - 1]) {
            int size = toUse[toUse.length - 1] + 1;
            this.values = new double[size];
            this.derivatives = new double[size];
        }
        // NaN marks attributes not supplied in this call; derivatives is not reset, so entries
        // left from earlier calls stay in place.
        Arrays.fill(this.values, Double.NaN);
        for (int i = 0; i < toUse.length; i++) {
            this.values[toUse[i]] = data[i];
            this.derivatives[toUse[i]] = slope[i];
        }
        float pathRotation = Float.NaN;
        int i = 0;
        float dx = 0.0f;
        float dy = 0.0f;
        float dw = 0.0f;
        float dh = 0.0f;
        while (true) {
            double[] currentValues = this.values;
            if (i >= currentValues.length) {
                break;
            }
            // An attribute applies when it was supplied or when cycle gives a nonzero offset for
            // it; with no supplied value the offset alone is used, e.g. cycle 5 with x unsupplied
            // sets x to 5. A non-null cycle must be at least as long as values.
            if (!Double.isNaN(currentValues[i]) || (cycle != null && cycle[i] != 0.0d)) {
                double value = cycle == null ? 0.0d : cycle[i];
                if (!Double.isNaN(this.values[i])) {
                    value = this.values[i] + value;
                }
                float current = (float) value;
                float derivative = (float) this.derivatives[i];
                // Index 0, time, matches no branch here and is never applied to the view.
                if (i == 1) {
                    x = current;
                    dx = derivative;
                } else if (i == 2) {
                    y = current;
                    dy = derivative;
                } else if (i == 3) {
                    w = current;
                    dw = derivative;
                } else if (i == 4) {
                    h = current;
                    dh = derivative;
                } else if (i == 5) {
                    pathRotation = current;
                }
            }
            i++;
        }
        MotionController controller = this.path;
        if (controller != null) {
            float[] pos = new float[2];
            float[] vel = new float[2];
            controller.getCenter(position, pos, vel);
            float pathX = pos[0];
            float pathY = pos[1];
            float pathVelX = vel[0];
            float pathVelY = vel[1];
            double radius = x;
            double angle = y;
            double centerX = pathX + Math.sin(angle) * radius;
            y = (float) (pathY - Math.cos(angle) * radius - h / 2.0f);
            double dRadius = dx;
            double velAlong = pathVelX + Math.sin(angle) * dRadius;
            double radialCos = Math.cos(angle) * radius;
            double dAngle = dy;
            float velX = (float) (velAlong + radialCos * dAngle);
            x = (float) (centerX - w / 2.0f);
            float velY = (float) (pathVelY - dRadius * Math.cos(angle) + radius * Math.sin(angle) * dAngle);
            // The path velocity is written back into the caller's slope array, overwriting its
            // first two entries.
            if (slope.length >= 2) {
                slope[0] = velX;
                slope[1] = velY;
            }
            if (!Float.isNaN(pathRotation)) {
                // The rotation is pathRotate plus the heading in degrees: velocity (0, 1) is 90
                // degrees, so pathRotate 10 gives 100.
                view.setRotation((float) (pathRotation + Math.toDegrees(Math.atan2(velY, velX))));
            }
        } else if (!Float.isNaN(pathRotation)) {
            // Without a path the heading comes from the center velocity: dx + dw/2 and dy + dh/2.
            view.setRotation((float) (0.0f + (pathRotation + Math.toDegrees(Math.atan2(dy + dh / 2.0f, dx + dw / 2.0f)))));
        }
        // FloatLayout takes fractional bounds directly, with no rounding or measure pass.
        if (view instanceof FloatLayout) {
            ((FloatLayout) view).layout(x, y, w + x, y + h);
            return;
        }
        // Adding 0.5 before the cast rounds non-negative edges to the nearest pixel, and right and
        // bottom come from the same shifted origin: x 10.4 and w 20.3 give left 10 and right 31.
        float leftPos = x + 0.5f;
        int left = (int) leftPos;
        float topPos = y + 0.5f;
        int top = (int) topPos;
        int right = (int) (leftPos + w);
        int bottom = (int) (topPos + h);
        int measuredWidth = right - left;
        int measuredHeight = bottom - top;
        // The view is measured again only when its size changes or forceMeasure is set;
        // makeMeasureSpec with this mode fixes the exact size.
        if (measuredWidth != view.getMeasuredWidth() || measuredHeight != view.getMeasuredHeight() || forceMeasure) {
            view.measure(View.MeasureSpec.makeMeasureSpec(measuredWidth, 1073741824), View.MeasureSpec.makeMeasureSpec(measuredHeight, 1073741824));
        }
        view.layout(left, top, right, bottom);
    }

    /**
     * Turns this point's center into polar form around the relative point's center: x becomes the
     * distance between centers and y the angle. Adding pi/2 to atan2 makes the angle match the
     * sin/cos conversion in getCenter: a center 50 to the right gives radius 50 and angle pi/2,
     * which maps back to +50 in x and 0 in y.
     */
    public void setPathRelativeTo(MotionController controller, MotionPoint relative) {
        double dx = (double) ((this.x + (this.width / 2.0f)) - relative.x - (relative.width / 2.0f));
        double dy = (double) ((this.y + (this.height / 2.0f)) - relative.y - (relative.height / 2.0f));
        this.path = controller;
        this.x = (float) Math.hypot(dy, dx);
        if (Float.isNaN(this.rotation)) {
            this.y = (float) (Math.atan2(dy, dx) + 1.5707963267948966d);
        } else {
            // A set rotation, in degrees, replaces the angle derived from the centers, while the
            // radius is still the measured distance.
            this.y = (float) Math.toRadians((double) this.rotation);
        }
    }

    /**
     * Chooses a setup: a start point with a positionType uses interpolate; otherwise keyframe type
     * 1 uses setupRelativeDelta, type 2 uses interpolateFixed, and any other type uses
     * setupRelative.
     */
    public MotionPoint(int parentWidth, int parentHeight, KeyFrameData keyFrameData, MotionPoint startPoint, MotionPoint endPoint) {
        this();
        if (startPoint.positionType != Key.UNSET) {
            interpolate(parentWidth, parentHeight, keyFrameData, startPoint, endPoint);
            return;
        }
        int type = keyFrameData.type;
        if (type == 1) {
            setupRelativeDelta(keyFrameData, startPoint, endPoint);
        } else if (type != 2) {
            setupRelative(keyFrameData, startPoint, endPoint);
        } else {
            interpolateFixed(parentWidth, parentHeight, keyFrameData, startPoint, endPoint);
        }
    }
}

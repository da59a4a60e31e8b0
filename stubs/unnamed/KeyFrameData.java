// Stand-in for ConstraintLayout's KeyPosition data (its fields are package-private in constraintlayout 2.1.4):
// the keyframe values MotionPoint reads, with KeyPosition's defaults (NaN ratios mean "not set").
package unnamed;

public class KeyFrameData {
    public int type = 0;
    public int percent = 0;
    public int visibility = 0;
    public float widthRatio = Float.NaN;
    public float heightRatio = Float.NaN;
    public float xRatio = Float.NaN;
    public float yRatio = Float.NaN;
    public float xShift = Float.NaN;
    public float yShift = Float.NaN;
    public String easingName = null;
    public int transitionTypeValue = -1;
}

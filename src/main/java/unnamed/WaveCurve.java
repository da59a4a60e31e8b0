/*
 * Holds keyframes of three floats each at integer times, and produces periodic wave shapes. The
 * keyframes sit in the parallel arrays pointTimes and points, with pointCount counting the used
 * entries. buildSpline sorts them by time with PointSorter, drops repeated times, scales times by
 * 0.01 and fits a CurveFit spline. waveValue maps a phase to one of seven shapes chosen by
 * waveform.
 */
package unnamed;

import androidx.constraintlayout.core.motion.utils.CurveFit;

import java.text.DecimalFormat;

public abstract class WaveCurve {

    public static float TWO_PI = (float) (Math.PI * 2.);

    /**
     * Selects the shape in waveValue; any value outside 1 to 6, including the default 0, gives a
     * sine.
     */
    public int waveform = 0;
    public int pointCount;
    public int pointTimes[] = new int[10]; // expected sizes
    public float points[][] = new float[10][3];
    public float scratch[] = new float[3];
    public String label;
    public long time;
    public boolean dirty = false;
    public float lastValue = Float.NaN;
    public CurveFit spline;

    /**
     * The period is 1 in deltaTime. Case 2 is a triangle: t=0 gives 0, t=0.25 gives 1, t=0.5 gives
     * 0 and t=0.75 gives -1.
     */
    public float waveValue(float deltaTime) {
        float result = 0;
        switch (waveform) {
            default: // sine
                result = (float) Math.sin(TWO_PI * deltaTime);
                break;
            case 1: // square
                // Example: t=0.2 gives 1, t=0.7 gives -1, and exactly t=0.5 gives 0.
                result = Math.signum(0.5f - deltaTime % 1);
                break;
            case 2:
                result = 1 - Math.abs((deltaTime * 4 + 1) % 4 - 2);
                break;
            case 3: // sawtooth
                // Example: t=0 gives 0, t=0.25 gives 0.5, and t=0.5 wraps to -1.
                result = ((deltaTime * 2 + 1) % 2) - 1;
                break;
            case 4: // reverse sawtooth
                result = 1 - ((deltaTime * 2 + 1) % 2);
                break;
            case 5: // cosine
                result = (float) Math.cos(TWO_PI * deltaTime);
                break;
            case 6: // bounce
                // Example: t=0 gives x=-1 and a result of 0; t=0.25 gives x=0 and 1; t=0.5 gives 0
                // again.
                float x = 1 - Math.abs(((4 * deltaTime) % 4) - 2);
                result = 1 - (x * x);
                break;
        }
        return result;
    }

    public void setTime(long currentTime) {
        time = currentTime;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * size is passed to CurveFit.get as its curve type. With no points, the earlier spline is
     * kept.
     */
    public void buildSpline(int size) {
        if (pointCount == 0) {
            System.err.println("Error no points added to " + label);
            return;
        }

        PointSorter.sort(pointTimes, points, 0, pointCount - 1);

        // Counts distinct times after sorting. Example: times 0, 50, 50, 100 give 3.
        int uniquePoints = 1;
        for (int i = 1; i < this.pointCount; i++) {
            if (pointTimes[i] != pointTimes[i - 1]) {
                uniquePoints++;
            }
        }
        if (uniquePoints == 0) {
            uniquePoints = 1;
        }
        double time[] = new double[uniquePoints];
        double value[][] = new double[uniquePoints][3];

        for (int i = 0, j = 0; j < this.pointCount; j++) {
            // Only the first entry for each time after sorting is kept. The sort is not stable, so
            // input order does not decide which duplicate survives.
            if (j > 0 && pointTimes[j] == pointTimes[j - 1]) {
                continue;
            }
            // Example: time 50 becomes 0.5.
            time[i] = pointTimes[j] * .01;
            value[i][0] = points[j][0];
            value[i][1] = points[j][1];
            value[i][2] = points[j][2];
            i++;
        }

        spline = CurveFit.get(size, time, value);
    }

    @Override
    public String toString() {
        String str = label;
        DecimalFormat df = new DecimalFormat("##.##");
        for (int i = 0; i < pointCount; i++) {
            str += "[" + pointTimes[i] + " , " +
                    df.format(points[i][0]) + " " + df.format(points[i][1]) + " " + df.format(points[i][2]) + "] ";
        }
        return str;
    }

    /**
     * Sorts both arrays together in place by time, using an explicit stack of (last, first) pairs
     * instead of recursion.
     */
    public static abstract class PointSorter {
        public static void sort(int pointTimes[], float pointStack[][],
                                int first, int last) {
            int stack[] = new int[pointTimes.length + 10];
            int p = 0;
            stack[p++] = last;
            stack[p++] = first;
            while (p > 0) {
                int l = stack[p - 1];
                int e = stack[p - 2];
                p -= 2;
                // Ranges with fewer than two elements are dropped. The right part is pushed last,
                // so it is popped and sorted first.
                if (l < e) {
                    int m = partition(pointTimes, pointStack, l, e);
                    stack[p] = m - 1;
                    stack[p + 1] = l;
                    stack[p + 2] = e;
                    stack[p + 3] = m + 1;
                    p += 4;
                }
            }
        }

        /**
         * Partitions with the last element as pivot: entries whose time is at most the pivot move
         * left, then the pivot is swapped into index i, which is returned as its final place.
         */
        public static int partition(int[] pointTimes, float[][] pointStack, int l, int e) {
            int p = pointTimes[e];
            int i = l;
            int j = l;
            for (; j < e; j++) {
                if (pointTimes[j] <= p) {
                    swapPoints(pointTimes, pointStack, i, j);
                    i++;
                }
            }
            swapPoints(pointTimes, pointStack, i, e);
            return i;
        }

        /**
         * Swaps the time and the row reference together, so each time stays with its three values.
         */
        public static void swapPoints(int[] pointTimes, float[][] pointStack, int i, int j) {
            int tmpPoint = pointTimes[i];
            pointTimes[i] = pointTimes[j];
            pointTimes[j] = tmpPoint;
            float tmp[] = pointStack[i];
            pointStack[i] = pointStack[j];
            pointStack[j] = tmp;
        }
    }

}

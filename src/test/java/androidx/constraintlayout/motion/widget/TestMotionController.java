package androidx.constraintlayout.motion.widget;

import android.view.View;

// Opens MotionController's package-private constructor to the tests, which give a subclass a fixed path.
public class TestMotionController extends MotionController {
    public TestMotionController(View view) {
        super(view);
    }
}

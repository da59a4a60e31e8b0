// Stand-in for WorkManager's ConstraintController (work-runtime 2.7.1), whose constructor and abstract methods are
// package-private there: holds the tracker of one constraint and asks subclasses whether a work spec has it.
package unnamed;

import androidx.work.impl.constraints.trackers.ConstraintTracker;
import androidx.work.impl.model.WorkSpec;

public abstract class ConstraintController<T> {
    public final ConstraintTracker<T> tracker;

    public ConstraintController(ConstraintTracker<T> tracker) {
        this.tracker = tracker;
    }

    public abstract boolean hasConstraint(WorkSpec workSpec);

    public abstract boolean isConstrained(T state);
}

/*
 * Task whose execute forwards to the host's onScheduledTask, passing the callback to the base
 * class.
 */
package unnamed;

public final class TaskWithHost extends TaskBase{
    public final TaskHost host;

    public TaskWithHost(TaskHost host, Callback c){
        super(c);
        this.host = host;
    }

    @Override
    public final void execute() {
        this.host.onScheduledTask();
    }
}

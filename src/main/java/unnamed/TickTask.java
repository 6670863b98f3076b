/*
 * Adapts an Updatable to a TimerTask, so each run of the task calls target.update once.
 */
package unnamed;

import java.util.TimerTask;

public class TickTask extends TimerTask {

    private Updatable target;

    public TickTask(Updatable target) {
        this.target = target;
    }

    public void run() {
        target.update();
    }
}

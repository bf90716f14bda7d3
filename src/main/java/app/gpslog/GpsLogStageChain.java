/*
 * Runs a queue of Stage objects one at a time on the LibraService. Each run of execute starts the
 * head stage, which is given this chain as its handler. The stage, or a false onStart result, then
 * calls completeStage or abortStages. Both methods finish the stage and call scheduleNext, which
 * posts the next run or, once the queue is empty, reports to the owner. A chain can be started
 * once only.
 */
package app.gpslog;

import com.sysazo.libra.core.LibraService;
import com.sysazo.libra.core.TimedTask;
import com.sysazo.libra.core.handler.stage.Stage;
import com.sysazo.libra.exception.LibraServiceException;

import java.util.ArrayList;

public class GpsLogStageChain extends TimedTask {
    public interface ChainCompletionListener {
        public void onChainFinished(GpsLogStageChain stageChain);
    }

    private ArrayList<Stage> stages;
    private Object arg;
    private LibraService service;
    private ChainCompletionListener owner;
    private boolean started;

    public GpsLogStageChain(LibraService service, ChainCompletionListener owner) {
        this.stages = new ArrayList<Stage>();
        this.started = false;
        this.service = service;
        this.owner = owner;
    }

    private void finishStage(Stage stage) {
        stage.onFinally();
        stage.setLibraStagingHandler(null);
    }

    @Override
    public void execute(Object obj) {
        // This assumes a non-empty queue; scheduleNext only posts this task while stages remain.
        Stage stage = stages.get(0);
        stage.setLibraStagingHandler(this);
        // A stage that refuses to start aborts the whole chain, not just itself.
        if (stage.onStart(service, arg) == false) {
            abortStages(stage);
        }
    }

    public void abortStages(Stage stage) {
        finishStage(stage);
        // Dropping the remaining stages makes scheduleNext report completion at once.
        stages.clear();
        scheduleNext();
    }

    public void completeStage(Stage stage) {
        finishStage(stage);
        stages.remove(0);
        scheduleNext();
    }

    public void startWithArgument(Object arg)
            throws LibraServiceException {
        // A second start, or startWithArgument, throws even after the chain has finished.
        if (started) {
            throw new LibraServiceException("already used");
        }
        started = true;
        this.arg = arg;
        scheduleNext();
    }

    protected void scheduleNext() {
        if (stages.size() > 0) {
            service.post(this);
        } else {
            // A chain with no stages calls onChainFinished synchronously from start.
            owner.onChainFinished(this);
        }
    }

    public GpsLogStageChain addStage(Stage stage) {
        stages.add(stage);
        return this;
    }

    public void start()
            throws LibraServiceException {
        startWithArgument(null);
    }
}

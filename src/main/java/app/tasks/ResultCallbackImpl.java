/*
 * Callback that, when accepted, casts its two arguments, has the progress object's controller
 * process the stored session, then sets the result to null.
 */
package app.tasks;

import results.TaskResult;

import callbacks.Callback;

import session.Progress;
import session.Session;

public final class ResultCallbackImpl implements Callback {

    public final Session target;

    public ResultCallbackImpl(Session target) {
        this.target = target;
    }

    @Override
    public final void accept(Object progress, Object result) {
        Session target = this.target;
        // Wrong argument types throw ClassCastException before any processing.
        Progress x = (EncodingProgress) progress;
        TaskResult y = (TaskResult) result;
        int id = Defaults.id;

        final Controller p = (Controller) x.getController();
        p.process(target);
        y.setResult(null);
    }
}

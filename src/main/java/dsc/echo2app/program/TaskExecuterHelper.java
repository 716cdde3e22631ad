/*
 * Callbacks used by TaskExecuter: prepareTaskParameter is called before each run to fill the task,
 * and the other two receive the task and its result once an outcome is known.
 */
package dsc.echo2app.program;

import dsc.echo2app.task.TaskInfoWrapper;
import dsc.echo2app.task.TaskResultWrapper;

public interface TaskExecuterHelper {
  public void prepareTaskParameter(TaskInfoWrapper taskInfoWrapper);
  public void executeSuccessfully(TaskInfoWrapper taskInfoWrapper,
                                  TaskResultWrapper taskResultWrapper);
  public void executeUnsuccessfully(TaskInfoWrapper taskInfoWrapper,
                                    TaskResultWrapper taskResultWrapper);
}

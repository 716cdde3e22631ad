/*
 * Builds a task description from program and login data and runs it either at once through
 * TaskManager or by placing it in TaskQueue, reporting outcomes to a TaskExecuterHelper. The
 * helper fills task parameters before execution and receives success or failure callbacks. execute
 * returns null when the task succeeded or was scheduled for a given time, an empty string when the
 * failure was handed to the helper, and otherwise a localized or exception message for the caller
 * to show.
 */
package dsc.echo2app.program;

import dsc.echo2app.Application;
import dsc.echo2app.info.LoginInfo;
import dsc.echo2app.task.TaskInfoWrapper;
import dsc.echo2app.task.TaskManager;
import dsc.echo2app.task.TaskQueue;
import dsc.echo2app.task.TaskResultWrapper;
import dsc.util.function.DateStringUtil;
import dsc.util.function.UUID;

import java.util.Date;
import java.util.ResourceBundle;

public class TaskExecuter {
  /**
   * The helper is used by every later execute call and must not be null.
   */
  public TaskExecuter(TaskExecuterHelper executable) {
    this.executable = executable;
  }

  public String execute(String taskId, String progId, String progName, int execType,
                      String execDateTime, LoginInfo loginInfo, ResourceBundle resourceBundle) {
    TaskInfoWrapper taskInfoWrapper = new TaskInfoWrapper();
    taskInfoWrapper.setType(execType);
    taskInfoWrapper.setTaskId(taskId);
    taskInfoWrapper.setProgId(progId);
    // An empty execDateTime means now, formatted by DateStringUtil; a null one throws
    // NullPointerException at length().
    taskInfoWrapper.setSchDateTime(
        execDateTime.length() == 0 ? DateStringUtil.format(new Date()) : execDateTime);
    taskInfoWrapper.setCompanyId(loginInfo.getCompanyID());
    taskInfoWrapper.setUserId(loginInfo.getUserID());
    taskInfoWrapper.setUserName(loginInfo.getUserName());
    taskInfoWrapper.setEmail(loginInfo.getUserEmail());
    taskInfoWrapper.setTitle(progName);

    // Runs after the common fields are set, so the helper can read or overwrite them.
    executable.prepareTaskParameter(taskInfoWrapper);

    TaskResultWrapper taskResultWrapper = null;

    // Type 0 runs in this thread under a fresh job id; result status 2 counts as success and any
    // other status as failure.
    if (execType == 0) { //实时执行 //

      String jobId = UUID.generate();
      taskInfoWrapper.setJobId(jobId);

      TaskManager taskMgr = new TaskManager(Application.getApp());
      taskResultWrapper = taskMgr.executeTask(taskInfoWrapper, jobId, null);
      if (taskResultWrapper.getStatus() == 2) {
        executable.executeSuccessfully(taskInfoWrapper, taskResultWrapper);
        return null;
      }
      else {
        executable.executeUnsuccessfully(taskInfoWrapper, taskResultWrapper);
        return "";
      }
    }
    else if (execType == 1 ||
             execType == 2 ||
             execType == 3) { //执行计划//

      TaskQueue taskQueue = new TaskQueue(Application.getApp());

      // The schedule time is set again by the same rule just before enqueuing.
      taskInfoWrapper.setSchDateTime(
          execDateTime.length() == 0 ? DateStringUtil.format(new Date()) : execDateTime
      );

      taskResultWrapper = taskQueue.enqueue(taskInfoWrapper);
      // Enqueue status 0 or 1 is accepted; status 3 goes to the failure callback, and any other
      // value returns a message without a callback.
      if (taskResultWrapper.getStatus() != 0 &&
          taskResultWrapper.getStatus() != 1){
        if (taskResultWrapper.getStatus() == 3) {
          executable.executeUnsuccessfully(taskInfoWrapper, taskResultWrapper);
          return "";
        }else{
          return resourceBundle.getString("Generic.MSG.CanntGetProcessState");
        }
      }
      // With an explicit time the method does not wait: it shows the job id returned by enqueue
      // and returns null, leaving the run to the queue.
      if (execDateTime.length() > 0) {
        Application.getApp().showMessageDialog(
            1,
            new StringBuilder()
            .append(resourceBundle.getString("ATaskProgram.MSG_EnqueueOK"))
            .append("\n")
            .append(resourceBundle.getString("ATaskProgram.MSG_Time"))
            .append(": ")
            .append(execDateTime)
            .append("\n")
            .append(resourceBundle.getString("ATaskProgram.MSG_JobID"))
            .append(": ")
            .append(taskResultWrapper.getResult())
            .toString());
        taskQueue = null;
        return null;
      } else {
        // With no time the task is due now, so the queue is polled once per second until the
        // status leaves 0 or 1 or the configured maximum passes; e.g. a maximum of 5 seconds gives
        // up to 5 polls, and the do-while polls once even when the maximum is 0.
        String jobId = taskInfoWrapper.getJobId();
        int status = -1;
        try {
          long mseconds = 0;
          long waitMseconds = Application.getApp().getSystemInfo().
                              getExecuteTaskMaxWaitingTime() * 1000;
          do{
            Thread.sleep(1000L);
            mseconds += 1000L;
            // taskInfoWrapper is replaced by the queue's current copy, so the success callback
            // receives the polled wrapper, with its result text first loaded into the enqueue
            // result.
            taskInfoWrapper = taskQueue.getTaskInfo(jobId);
            if (taskInfoWrapper == null)
              return new StringBuilder()
                  .append(resourceBundle.getString("ATaskProgram.MSG_GetTaskInfoError"))
                  .append("\n")
                  .append(resourceBundle.getString("ATaskProgram.MSG_JobID"))
                  .append(": ")
                  .append(jobId)
                  .toString();
            status = taskInfoWrapper.getStatus();

            if (status == 0 || status == 1) { //继续等待//
            }
            else if (status == 2) { //执行成功//
              taskResultWrapper.loadDescription(taskInfoWrapper.getResult());
              executable.executeSuccessfully(taskInfoWrapper, taskResultWrapper);
              return null;
            }
            else //状态为失败或其他
              return new StringBuilder()
                  .append(resourceBundle.getString("ATaskProgram.MSG_ExecuteFailed"))
                  .append("\n")
                  .append(resourceBundle.getString("ATaskProgram.MSG_JobID"))
                  .append(": ")
                  .append(jobId)
                  .toString();

          }while (mseconds < waitMseconds);

          return new StringBuilder()
              .append(resourceBundle.getString("ATaskProgram.MSG_LongWait"))
              .append("\n")
              .append(resourceBundle.getString("ATaskProgram.MSG_JobID"))
              .append(": ")
              .append(jobId)
              .toString();
        } catch (InterruptedException ex) {
          // An interrupt ends the wait, and its text becomes the returned message.
          ex.printStackTrace();
          return ex.toString();
        } finally {
          taskQueue = null;
        }
      }
    }
    else {
      // Types outside 0 to 3 run nothing, though prepareTaskParameter has already been called.
      return resourceBundle.getString("ATaskProgram.MSG_WrongTaskType");
    }
  }
  private TaskExecuterHelper executable;
}

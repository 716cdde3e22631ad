/*
 * Carries a task and its progress value to TaskListener callbacks; toString needs a non-null task
 * and prints job id, bracketed task id, then progress.
 */
package dsc.echo2app.task.event;

import dsc.echo2app.task.ATask;

public class TaskEvent {

	private ATask task;

	private int progress;

	public TaskEvent(ATask task,int progress) {
		this.task = task;
		this.progress = progress;
	}

	public ATask getTask() {
		return task;
	}

	public int getProgress() {
		return progress;
	}

	@Override
	public String toString() {
		return new StringBuilder()
			.append(task.getJobId())
			.append("[").append(task.getTaskId()).append("] ")
			.append(progress)
			.toString();
	}

}

/*
 * Receives TaskEvent notifications when a task starts, progresses and ends.
 */
package dsc.echo2app.task.event;

public interface TaskListener {

	void progressStart(TaskEvent event);

	void progressUpdate(TaskEvent event);

	void progressEnd(TaskEvent event);

}

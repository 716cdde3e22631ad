/*
 * Extends the default program so its initialization also adds the EchoPointNG demo content,
 * returning the parent's result unchanged.
 */
package dsc.echo2app;

import dsc.echo2app.program.DefaultProgram;

public class EchoPointNGProgram extends DefaultProgram {

	@Override
	protected int doInit() {
		int ret = super.doInit();
		EchoPointNGDataContent  content = new EchoPointNGDataContent();
		add(content);
		return ret;
	}
	

}

package dsc.echo2app;

import dsc.echo2app.program.DefaultProgram;

/**
 * A program which shows the standard UI components.
 *
 */
public class StdUIProgram extends DefaultProgram {
    @Override
    protected int doInit() {
        // Content is added after the superclass init, whose result is returned unchanged.
        int ret = super.doInit();
        StdUIDataContent content = new StdUIDataContent();
        add(content);

        return ret;
    }
}

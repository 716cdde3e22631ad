package dsc.echo2app;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.ContentPane;
import nextapp.echo2.app.Window;

/**
 * An Application started without Spring, for driving components on the server: it has the
 * application stylesheet, and its window content is an empty ContentPane (where programs and
 * dialogs add their window panes).
 */
public class UiTestApp extends Application {
	private static final long serialVersionUID = 1L;

	@Override
	public Window init() {
		setStyleSheet(Styles.DEFAULT_STYLE_SHEET);
		Window window = new Window();
		window.setContent(new ContentPane());
		return window;
	}

	/** A new UiTestApp, active on this thread and started. */
	public static UiTestApp start() {
		UiTestApp app = new UiTestApp();
		ApplicationInstance.setActive(app);
		app.doInit();
		return app;
	}
}

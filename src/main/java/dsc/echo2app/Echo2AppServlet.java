package dsc.echo2app;

import javax.servlet.ServletException;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.webcontainer.WebContainerServlet;
import nextapp.echo2.webrender.WebRenderServlet;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The application's servlet: each new session gets an Application holding the Spring context
 * (context property "ctx"), which is loaded once from applicationContext.xml when the servlet starts.
 */
public class Echo2AppServlet extends WebContainerServlet {
	private static final long serialVersionUID = 1L;

	static {
		WebRenderServlet.getServiceRegistry().add(ReportService.INSTANCE);
	}

	private ApplicationContext springContext;

	@Override
	public void init() throws ServletException {
		springContext = new ClassPathXmlApplicationContext("applicationContext.xml");
	}

	@Override
	public ApplicationInstance newApplicationInstance() {
		Application app = new Application();
		app.setContextProperty("ctx", springContext);
		return app;
	}
}

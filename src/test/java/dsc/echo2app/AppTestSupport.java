package dsc.echo2app;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.Component;
import nextapp.echo2.webcontainer.ContainerContext;
import nextapp.echo2.webrender.ClientProperties;
import nextapp.echo2.webrender.Connection;
import nextapp.echo2.webrender.Service;
import nextapp.echo2.webrender.WebRenderServlet;

/**
 * Runs test code the way the web container runs the application: inside a request of the real
 * Echo2AppServlet, which is started once with applicationContext.xml (one H2 database "dsc" per
 * JVM). Application then finds its active connection, its Spring context and the browser's
 * client properties.
 */
public class AppTestSupport {
	private static final String SERVICE_ID = "Test.AppTestSupport";
	private static Echo2AppServlet servlet;
	private static final Map<String, Object> session = new HashMap<String, Object>();
	private static Runnable body;
	private static Throwable failure;

	private static synchronized Echo2AppServlet servlet() throws Exception {
		if (servlet == null) {
			Echo2AppServlet s = new Echo2AppServlet();
			Thread thread = Thread.currentThread();
			ClassLoader loader = thread.getContextClassLoader();
			thread.setContextClassLoader(slashLoader(loader)); // the task performer's thread inherits it
			try {
				s.init(proxy(ServletConfig.class));
			} finally {
				thread.setContextClassLoader(loader);
			}
			WebRenderServlet.getServiceRegistry().add(new Service() {
				public String getId() {
					return SERVICE_ID;
				}

				public int getVersion() {
					return DO_NOT_CACHE;
				}

				public void service(Connection conn) {
					try {
						body.run();
					} catch (Throwable t) {
						failure = t;
					}
				}
			});
			servlet = s;
		}
		return servlet;
	}

	private static ClassLoader slashLoader(ClassLoader parent) {
		return new ClassLoader(parent) {
			@Override
			public URL getResource(String name) {
				return super.getResource(name.startsWith("/") ? name.substring(1) : name);
			}
		};
	}

	/**
	 * Runs the body in one request of the current session, with app active (or none). The web
	 * container's class loader also finds resources named with a leading "/" (ProgramManager reads
	 * "/conf/ProgramIDClass.properties"), so the request gets such a context class loader too.
	 */
	public static synchronized void inRequest(Application app, Runnable requestBody) throws Throwable {
		body = requestBody;
		failure = null;
		Thread thread = Thread.currentThread();
		ClassLoader loader = thread.getContextClassLoader();
		thread.setContextClassLoader(slashLoader(loader));
		ApplicationInstance.setActive(app);
		try {
			servlet().service(request(SERVICE_ID), proxy(HttpServletResponse.class));
		} finally {
			ApplicationInstance.setActive(null);
			thread.setContextClassLoader(loader);
		}
		if (failure != null)
			throw failure;
	}

	/**
	 * A new session (its first request, Echo2's page) with a new Application of the servlet, started
	 * (Application.init) with the browser's client properties as on the browser's first
	 * synchronization.
	 */
	public static Application newApplication() throws Throwable {
		session.clear();
		servlet().service(request(null), proxy(HttpServletResponse.class));
		final Application[] result = new Application[1];
		inRequest(null, new Runnable() {
			public void run() {
				Application app = (Application) servlet.newApplicationInstance();
				final ClientProperties clientProperties = new ClientProperties();
				clientProperties.setProperty(ClientProperties.NAVIGATOR_LANGUAGE, "en-us");
				clientProperties.setProperty(ClientProperties.SCREEN_WIDTH, Integer.valueOf(1280));
				clientProperties.setProperty(ClientProperties.SCREEN_HEIGHT, Integer.valueOf(900));
				app.setContextProperty(ContainerContext.CONTEXT_PROPERTY_NAME, Proxy.newProxyInstance(
						ContainerContext.class.getClassLoader(), new Class[] { ContainerContext.class },
						new InvocationHandler() {
							public Object invoke(Object proxy, Method method, Object[] args) {
								return method.getName().equals("getClientProperties") ? clientProperties : null;
							}
						}));
				ApplicationInstance.setActive(app);
				app.doInit();
				result[0] = app;
			}
		});
		return result[0];
	}

	/** The components of the given type under c (c included), depth first. */
	public static <T> List<T> find(Component c, Class<T> type) {
		List<T> result = new ArrayList<T>();
		if (type.isInstance(c))
			result.add(type.cast(c));
		for (Component child : c.getComponents())
			result.addAll(find(child, type));
		return result;
	}

	/** A request of the session for the given service (null: Echo2's first page). */
	private static HttpServletRequest request(final String serviceId) {
		return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
				new Class[] { HttpServletRequest.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if (method.getName().equals("getParameter"))
							return WebRenderServlet.SERVICE_ID_PARAMETER.equals(args[0]) ? serviceId : null;
						return answer(method, args);
					}
				});
	}

	/** The servlet's config, the session and the response (whose output is dropped). */
	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				return answer(method, args);
			}
		});
	}

	private static Object answer(Method method, Object[] args) {
		String name = method.getName();
		if (name.equals("getSession"))
			return proxy(HttpSession.class);
		if (name.equals("getAttribute"))
			return session.get(args[0]);
		if (name.equals("setAttribute"))
			return session.put((String) args[0], args[1]);
		if (name.equals("removeAttribute"))
			return session.remove(args[0]);
		if (name.equals("getServletName"))
			return "Echo2AppServlet";
		if (name.equals("getMethod"))
			return "GET";
		if (name.equals("getRemoteAddr") || name.equals("getRemoteHost"))
			return "127.0.0.1";
		if (name.equals("getRequestURI"))
			return "/app";
		if (name.equals("getWriter"))
			return new PrintWriter(new StringWriter());
		if (name.equals("getOutputStream"))
			return new ServletOutputStream() {
				@Override
				public void write(int b) {
				}
			};
		if (method.getReturnType() == Map.class)
			return new HashMap<Object, Object>();
		if (method.getReturnType() == boolean.class)
			return Boolean.FALSE;
		if (method.getReturnType() == int.class)
			return Integer.valueOf(0);
		if (method.getReturnType() == long.class)
			return Long.valueOf(0);
		return null;
	}
}

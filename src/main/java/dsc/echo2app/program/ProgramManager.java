/*
 * Keeps the list of open programs for the application and launches new ones by program ID. A
 * launch passes through a chain of executeProgram overloads. The ID is looked up in the login's
 * program info, then mapped to a class name through a properties resource. That class is loaded
 * with the context class loader, built through its no-argument constructor, initialised, then
 * added and shown. Any failure along the chain stores a message in errorMsg and returns null
 * instead of throwing. Adding or removing a program fires a change event to the registered
 * ChangeListeners.
 */
package dsc.echo2app.program;

import dsc.echo2app.Application;
import dsc.echo2app.info.LoginInfo;
import dsc.echo2app.info.ProgramInfo;
import dsc.echo2app.info.RightInfo;

import java.io.FileInputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.Properties;
import java.util.ResourceBundle;

import nextapp.echo2.app.event.ChangeEvent;
import nextapp.echo2.app.event.ChangeListener;
import nextapp.echo2.app.event.EventListenerList;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.StopWatch;
import org.apache.log4j.Logger;

public class ProgramManager implements Serializable
{
	static Logger log = Logger.getLogger(ProgramManager.class);
	protected static final Logger swLogger = Logger.getLogger("StopWatch");
	/**
	 * Message of the most recent failure; successful calls do not reset it, so read it only right
	 * after a call returned null.
	 */
	private String errorMsg = "";
	private ArrayList programList = new ArrayList();
	private EventListenerList listenerList = new EventListenerList();
	private ResourceBundle commRes = ResourceBundle.getBundle("dsc.echo2app.resource.localization.CommonMsg",
			Application.getApp().getLocale());

	public ProgramManager()
	{
	}

	/**
	 * Detaching the program from its current manager first keeps it in one list at a time; a
	 * program already held here is removed and appended again, so it moves to the end. Returns the
	 * new index, e.g. 2 when two other programs were already listed.
	 */
	public int addProgram(IProgram program)
	{
		if (program.getProgramManager() != null)
		{
			program.getProgramManager().removeProgram(program);
		}
		programList.add(program);
		program.setProgramManager(this);
		fireChangeEvent();
		return programList.size() - 1;
	}

	/**
	 * Returns null with errorMsg set when the ID is missing from the login's program info or has
	 * no class mapping; otherwise it delegates with the current login and the program's RightInfo.
	 */
	public IProgram executeProgram(String programID)
	{
		LoginInfo loginInfo = Application.getApp().getLoginInfo();
		ProgramInfo programInfo = loginInfo.findProgramInfo(programID);
		if (programInfo == null)
		{
			errorMsg = MessageFormat.format(commRes.getString("Generic.MSG.CanotGetProgInfo"), new Object[]
					{programID});
			return null;
		}

		//Check Class Name
		String className = null;
		try
		{
			ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
			// The mapping is read through the resource's file path, so it must exist as a plain
			// file; each key is a program ID and each value a fully qualified class name.
			URL url = classLoader.getResource("/conf/ProgramIDClass.properties");
			FileInputStream fis = new FileInputStream(url.getFile());
			Properties prop = new Properties();
			prop.load(fis);
			fis.close();
			className = prop.getProperty(programID);
			if (className == null || className.equals(""))
			{
				errorMsg = MessageFormat.format(commRes.getString("Generic.MSG.CanotGetProgCategoryInfo"), new Object[]
						{programID});
				return null;
			}
		} catch (Exception e)
		{
			errorMsg = e.getMessage();
			return null;
		}
		RightInfo rightInfo = programInfo.getRightInfo();
		return executeProgram(programID, className,
				Application.getApp().getLoginInfo(),
				rightInfo);
	}

	public IProgram executeProgram(String programID, String className, LoginInfo loginInfo, RightInfo rightInfo)
	{
		try
		{
			ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
			Class cls = classLoader.loadClass(className);
			if (cls == null)
			{
				errorMsg = MessageFormat.format(commRes.getString("Generic.MSG.CantLoadProg"), new Object[]
						{programID, className});
				return null;
			}
			return executeProgram(programID, cls, loginInfo, rightInfo);
		} catch (Exception e)
		{
			e.printStackTrace();
			errorMsg = e.toString();
			log.error("Load Program Error: " + e.getMessage());
			if (StringUtils.isBlank(e.getMessage()))
			{
				Throwable cause = e.getCause();
				if (cause != null)
				{
					cause.getMessage();
					errorMsg = cause.getMessage();
				}
			}
			return null;
		}
	}

	/**
	 * Only an init result of IProgram.RET_OK adds and shows the program; otherwise errorMsg joins
	 * the common init-failure text with the program's own message and null is returned. A class
	 * that is not an IProgram fails the cast and lands in the catch block.
	 */
	public IProgram executeProgram(String programID, Class cls, LoginInfo loginInfo, RightInfo rightInfo)
	{
		try
		{
			Class[] param = new Class[]
					{};
			Constructor constructor = cls.getConstructor(param);
			Object obj = constructor.newInstance(param);

			StopWatch sw = new StopWatch();
			sw.start();
			IProgram program = (IProgram) obj;
			if (program.init(programID, loginInfo, rightInfo) == IProgram.RET_OK)
			{
				addProgram(program);
				program.setProgramManager(this);
				program.showIt(IProgram.SHOW_SHOW);
			} else
			{
				errorMsg = commRes.getString("Generic.MSG.InitProgError") + program.getErrorMessage();
				program = null;
			}
			sw.stop();
			if (swLogger.isDebugEnabled())
			{
				swLogger.info(sw.getTime() + "\t:program [" + programID + "] init time");
			}
			return program;
		} catch (Exception e)
		{
			e.printStackTrace();
			errorMsg = e.toString();
			log.error("Load Program Error: " + e.getMessage());
			// Reflective construction wraps constructor failures in InvocationTargetException,
			// whose own message is usually empty, so the cause's message is used when the outer
			// one is blank.
			if (StringUtils.isBlank(e.getMessage()))
			{
				Throwable cause = e.getCause();
				if (cause != null)
				{
					cause.getMessage();
					errorMsg = cause.getMessage();
				}
			}
			return null;
		}
	}

	public String getErrorMessage()
	{
		return errorMsg;
	}

	public IProgram getProgram(int index)
	{
		return (IProgram) programList.get(index);
	}

	public int getProgramCount()
	{
		return programList.size();
	}

	/**
	 * Out-of-range indexes, including -1, return false and fire no event; the program's manager
	 * link is cleared before it leaves the list.
	 */
	public boolean removeProgram(int index)
	{
		if (index >= 0 && index < programList.size())
		{
			IProgram program = (IProgram) programList.get(index);
			program.setProgramManager(null);
			programList.remove(program);
			fireChangeEvent();
			return true;
		} else
		{
			return false;
		}
	}

	/**
	 * indexOf gives -1 for a program not held here, which the index overload turns into false.
	 */
	public boolean removeProgram(IProgram program)
	{
		int index = programList.indexOf(program);
		return removeProgram(index);
	}

	//*****************************************************************************
	//Add Remove ChangeListener
	//*****************************************************************************
	public void addChangListener(ChangeListener listener)
	{
		listenerList.addListener(ChangeListener.class, listener);
	}

	public void removeChangListener(ChangeListener listener)
	{
		listenerList.removeListener(ChangeListener.class, listener);
	}

	//Fire event
	private void fireChangeEvent()
	{
		EventListener[] listeners = listenerList.getListeners(ChangeListener.class);
		for (int i = 0; i < listeners.length; i++)
		{
			ChangeListener listener = (ChangeListener) listeners[i];
			listener.stateChanged(new ChangeEvent(this));
		}
	}
}

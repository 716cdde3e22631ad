package dsc.echo2app.task;

import com.sun.star.beans.PropertyValue;
import com.sun.star.bridge.UnoUrlResolver;
import com.sun.star.bridge.XUnoUrlResolver;
import com.sun.star.connection.NoConnectException;
import com.sun.star.comp.helper.Bootstrap;
import com.sun.star.comp.helper.BootstrapException;
import com.sun.star.frame.XComponentLoader;
import com.sun.star.frame.XStorable;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;
import com.sun.star.uri.ExternalUriReferenceTranslator;

import dsc.util.function.ContextUtil;
import dsc.util.function.UUID;

import java.io.File;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.URL;
import java.sql.Clob;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Create odt reports through OpenOffice
 *
 */
public abstract class AOODocReportTask extends AReportTask
{
	private Object desktop = null; 
	private XComponentContext xRemoteContext = null;
    private XMultiComponentFactory  xRemoteServiceManager = null;
    private XComponentLoader xComponentLoader;
    private  PropertyValue[] myProperties ;
    
    /**
     * Runs once when the class loads.
     */
    static
    {
    	// 动态加载openoffice jar包
        Map<String, String> oparams = ContextUtil.getOptionalParams();
        String openofficeInstallDir = oparams.get("openofficeInstallDir");
        System.out.println("*******Before***********openofficeInstallDir != null");
         // Without this parameter Bootstrap.bootstrap() looks for the office on the classpath.
         if (openofficeInstallDir != null)
        {
        	System.out.println("******************openofficeInstallDir != null"); 
            System.setProperty("com.sun.star.lib.loader.unopath", openofficeInstallDir);
        }        
    }

    /**
     * Starts the office of the openofficeInstallDir folder (its program folder) accepting on a
     * free local port, or hands the port to the office already running there, and connects to it.
     * Bootstrap.bootstrap() finds the office only on its own class loader, which Java 9 and later
     * no longer let the folder be added to.
     */
    private static XComponentContext bootstrap() throws BootstrapException
    {
        String dir = System.getProperty("com.sun.star.lib.loader.unopath");
        if (dir == null)
            return Bootstrap.bootstrap();
        try
        {
            ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
            String accept = "socket,host=127.0.0.1,port=" + socket.getLocalPort() + ";urp;";
            socket.close();
            List<String> command = new ArrayList<String>(Arrays.asList(new File(dir, "soffice").getPath(), "--accept=" + accept, "--headless"));
            command.addAll(Arrays.asList(Bootstrap.getDefaultOptions()));
            new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            XUnoUrlResolver resolver = UnoUrlResolver.create(Bootstrap.createInitialComponentContext((Map<String, Object>) null));
            // The office takes a few seconds to start; the wait is capped at 60 s.
            for (int i = 0;; i++)
            {
                try
                {
                    return UnoRuntime.queryInterface(XComponentContext.class, resolver.resolve("uno:" + accept + "StarOffice.ComponentContext"));
                }
                catch (NoConnectException e)
                {
                    if (i == 120)
                        throw e;
                    Thread.sleep(500);
                }
            }
        }
        catch (Exception e)
        {
            throw new BootstrapException(e);
        }
    }
    
	public AOODocReportTask()
	{
		System.out.println("*************I am AOODocReportTask");
		supportedTypes.put("word", new String[] { "application/vnd.oasis.opendocument.text", "odt" });
		
		try
        {
            // Each new task instance bootstraps its own office connection.
            this.xRemoteContext = bootstrap();
        }
        catch (BootstrapException e)
        {
            System.out.println("Unable to start OpenOffice. Starter says:");
            System.out.println(e.getLocalizedMessage());
            throw new IllegalStateException("Unable to start OpenOffice", e);
        }
        this.xRemoteServiceManager = xRemoteContext.getServiceManager();
       
		try
		{
			 desktop = xRemoteServiceManager.createInstanceWithContext("com.sun.star.frame.Desktop", xRemoteContext);
		}
		catch (Exception e)
		{
			System.out.println("OpenOffice started, but can't get Desktop:");
            System.out.println(e.getLocalizedMessage());
            throw new IllegalStateException("OpenOffice started, but can't get Desktop", e);
		}
		  // get the component loader of the central desktop object
        xComponentLoader = UnoRuntime.queryInterface(XComponentLoader.class, desktop);

        // Load properties are shared by every fill of this instance.
        myProperties = new PropertyValue[2];
        // Set the hidden property to not show the document
        myProperties[0] = new PropertyValue();
        myProperties[0].Name = "Hidden";
        myProperties[0].Value = new Boolean(true);
        // 设置为模板，不会更改原模板文件
        myProperties[1] = new PropertyValue();
        myProperties[1].Name = "AsTemplate";
        myProperties[1].Value = new Boolean(true);
	}
	
	protected abstract void fillOdt(ResultSet rs, XComponent xComponent) throws Exception;
	
	
	protected File fill(String type,File formatFile, ResultSet rs) throws Exception
	{
		// 输出文件
		File output = null;
		  // load the format file as a template
		System.out.println("******************Before _blank");
		// AsTemplate loads an untitled copy, so the store below never touches the format file.
		XComponent xComponent = xComponentLoader.loadComponentFromURL(createUNOFileURL(formatFile), "_blank", 0, myProperties);
        // 打开
		XComponent xComponentOpenned = xComponent;
		
		try
		{
			if (type.equals("word"))
			{
				// 填充数据
				fillOdt(rs, xComponentOpenned);
				// The random name has no extension; save appends "odt".
				output = new File(System.getProperty("java.io.tmpdir"), UUID.generate());
			}
			// write changes to new file 
			XStorable xStorable = UnoRuntime.queryInterface(XStorable.class, xComponentOpenned);
			PropertyValue[] storeProps = new PropertyValue[0];
			// 保存到输出路径，不带额外的保存属性
			xStorable.storeAsURL(createUNOFileURL(output), storeProps);
		}
		finally
		{
			 // 关闭, also when filling or storing fails
			XComponent xcomponent = UnoRuntime.queryInterface(XComponent.class, xComponentOpenned);
			// 用dispose()方法回收资源
			xcomponent.dispose();
		}
		return output;
	}
	
	 /**
     * Return a String representing the input object.
     * 
     * @param value the input object.
     * @return a String.
     */
    protected String getValue(Object value)
    {
        if (value == null)
            return "";
        else if (value instanceof String)
        {
            return (String) value;
        }
        else if (value instanceof Clob)
        {
            try
            {
                Clob clob = (Clob) value;
                // Clob positions start at 1. If reading fails, the value falls through to
                // toString.
                return clob.getSubString(1, (int) clob.length());
            } catch (Exception e)
            {
            		e.printStackTrace();
            }
        }
        return value.toString();
    }
    
    
    /**
     * Converts a file into a UNO file URL.
     * @param file the file to convert
     * @return the UNO file URL
     */
    public String createUNOFileURL(File file) {

        URL     before = null;
        try {
            before = file.toURL();
        } catch ( MalformedURLException e ) {
            System.out.println( e );
        }

        // An empty result means the office could not translate the path.
        String myUNOFileURL = ExternalUriReferenceTranslator.create(xRemoteContext).translateToInternal(before.toExternalForm());

        if (myUNOFileURL.length() == 0 && file.getPath().length() > 0) {
            System.out .println( "File URL conversion faild. Filelocation contains illegal characters: " + file.getPath() );
        }


        return myUNOFileURL;
    }    
}

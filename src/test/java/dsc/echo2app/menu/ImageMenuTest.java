package dsc.echo2app.menu;

import static org.junit.Assert.assertEquals;

import dsc.echo2app.UiTestApp;

import echopointng.ImageMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

import org.junit.Test;

/** The image menu read from its XML: a click inside a region's rectangle fires the region's id. */
public class ImageMenuTest {

	@Test
	public void clicksInRegionsOfTheMenuFileFireTheirIds() {
		UiTestApp.start();
		ImageMenu menu = new ImageMenu();
		menu.readMenuFile("dsc/echo2app/menu/TestMenu.xml");
		final List<String> fired = new ArrayList<String>();
		menu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fired.add(e.getActionCommand());
			}
		});

		// The image's click positions, as its peer sends them: in PROG1, in the short range and the
		// empty id (both skipped), in PROG2, and right of every region.
		ImageMap map = (ImageMap) menu.getComponent(0);
		for (String xy : new String[] { "50,20", "50,60", "50,100", "99,159", "150,20" })
			map.processInput(ImageMap.INPUT_CLICK, xy);
		assertEquals(Arrays.asList("PROG1", "PROG2"), fired);
	}

	@Test
	public void readsAMenuFilePackagedInAJar() throws Exception {
		UiTestApp.start();
		File jar = File.createTempFile("menu", ".jar");
		jar.deleteOnExit();
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
		out.putNextEntry(new JarEntry("dsc/echo2app/menu/TestMenu.xml"));
		InputStream in = getClass().getResourceAsStream("TestMenu.xml");
		in.transferTo(out);
		in.close();
		out.close();
		Thread thread = Thread.currentThread();
		ClassLoader loader = thread.getContextClassLoader();
		thread.setContextClassLoader(new URLClassLoader(new URL[] { jar.toURI().toURL() }, null));
		try {
			ImageMenu menu = new ImageMenu();
			menu.readMenuFile("dsc/echo2app/menu/TestMenu.xml");
			assertEquals(1, menu.getComponentCount());
		} finally {
			thread.setContextClassLoader(loader);
		}
	}
}

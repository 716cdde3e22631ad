package dsc.echo2app.menu;

import static org.junit.Assert.assertEquals;

import dsc.echo2app.UiTestApp;

import echopointng.ImageMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
}

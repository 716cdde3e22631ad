package dsc.echo2app.menu;

import static org.junit.Assert.assertEquals;

import dsc.echo2app.UiTestApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

import org.junit.Test;

/** The image menu read from its XML: a click on a region fires the region's id. */
public class ImageMenuTest {

	private static void collectButtons(Component c, List<Button> buttons) {
		if (c instanceof Button)
			buttons.add((Button) c);
		for (Component child : c.getComponents())
			collectButtons(child, buttons);
	}

	@Test
	public void regionsOfTheMenuFileFireTheirIds() {
		UiTestApp.start();
		ImageMenu menu = new ImageMenu();
		menu.readMenuFile("dsc/echo2app/menu/TestMenu.xml");
		final List<String> fired = new ArrayList<String>();
		menu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fired.add(e.getActionCommand());
			}
		});

		List<Button> regions = new ArrayList<Button>();
		collectButtons(menu, regions);
		for (Button region : regions)
			region.doAction();
		assertEquals(Arrays.asList("PROG1", "PROG2"), fired);
	}
}

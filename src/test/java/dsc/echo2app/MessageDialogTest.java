/*
 * Drives MessageDialog inside a UiTestApp. A dialog adds itself to the window content when shown,
 * and pressing one of its buttons fires that button's command to the listeners and removes the
 * dialog.
 */
package dsc.echo2app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

import org.junit.Test;

/** The message box: shown when made, its buttons by type, and the command its buttons fire. */
public class MessageDialogTest {

	/**
	 * Collects buttons depth first, so the list follows the component order inside the dialog.
	 */
	private static List<Button> buttons(Component c, List<Button> found) {
		if (c instanceof Button)
			found.add((Button) c);
		for (Component child : c.getComponents())
			buttons(child, found);
		return found;
	}

	@Test
	public void showsItselfAndFiresTheCommandOfThePressedButton() {
		UiTestApp app = UiTestApp.start();
		Component content = app.getDefaultWindow().getContent();
		MessageDialog question = new MessageDialog(34, "Delete?");
		question.show();
		// show puts the dialog straight into the content pane as its only child.
		assertSame(content, question.getParent());
		assertEquals(1, content.getComponentCount());
		final List<String> commands = new ArrayList<String>();
		question.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				commands.add(e.getActionCommand());
			}
		});
		List<Button> questionButtons = buttons(question, new ArrayList<Button>());
		assertEquals(2, questionButtons.size());
		// The second of the two buttons fires the command cancel and takes the dialog off the
		// content pane.
		questionButtons.get(1).doAction();
		assertEquals("[cancel]", commands.toString());
		assertNull(question.getParent());

		// The dialog made with the other constructor has one button; pressing it, even though the
		// dialog was never shown, leaves the content pane empty.
		MessageDialog error = new MessageDialog("Error", "It failed.\nTry again.", 17);
		List<Button> errorButtons = buttons(error, new ArrayList<Button>());
		assertEquals(1, errorButtons.size());
		errorButtons.get(0).doAction();
		assertEquals(0, content.getComponentCount());
	}
}

/*
 * Binds an Order bean to one component of each kind a form uses and checks values in both
 * directions. bindDataToFields fills the components from the bean, and bindFieldsToData writes
 * their edits back. Mapping editors translate shown labels into stored codes. Further tests cover
 * a multiple-selection list, the caption binder's lookup, and the styles doDataBindUIStyle gives
 * key, required and read-only fields. A RightInfo array decides whether the @Cost price is shown
 * and written back.
 */
package dsc.echo2app.component.binder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dsc.echo2app.Application;
import dsc.echo2app.UiTestApp;
import dsc.echo2app.component.DscCalculatorField;
import dsc.echo2app.component.DscDateField;
import dsc.echo2app.component.DscGroupCheckBox;
import dsc.echo2app.component.DscGroupRadioButton;
import dsc.echo2app.component.DscSingleLineMemo;
import dsc.echo2app.component.DscValuedCheckBox;
import dsc.echo2app.component.FvDateTimeField;
import dsc.echo2app.info.RightInfo;
import dsc.util.hibernate.validator.Cost;
import dsc.util.hibernate.validator.NotBlank;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Id;

import nextapp.echo2.app.CheckBox;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.ListBox;
import nextapp.echo2.app.RadioButton;
import nextapp.echo2.app.SelectField;
import nextapp.echo2.app.TextArea;
import nextapp.echo2.app.TextField;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.list.ListSelectionModel;

import org.junit.Before;
import org.junit.Test;

/** UIDataObjectBinder: a bean's values into each kind of field and back; styles; the cost rule. */
public class UIDataObjectBinderTest {

	public static class Order {
		private String code, name, note, level, colors, gender, memo;
		private Date orderDate;
		private Integer qty;
		private BigDecimal price;
		private Boolean urgent;
		private Timestamp stamp;

		@Id
		public String getCode() { return code; }
		public void setCode(String code) { this.code = code; }
		@NotBlank
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public String getNote() { return note; }
		public void setNote(String note) { this.note = note; }
		public String getLevel() { return level; }
		public void setLevel(String level) { this.level = level; }
		public String getColors() { return colors; }
		public void setColors(String colors) { this.colors = colors; }
		public String getGender() { return gender; }
		public void setGender(String gender) { this.gender = gender; }
		public String getMemo() { return memo; }
		public void setMemo(String memo) { this.memo = memo; }
		public Date getOrderDate() { return orderDate; }
		public void setOrderDate(Date orderDate) { this.orderDate = orderDate; }
		public Integer getQty() { return qty; }
		public void setQty(Integer qty) { this.qty = qty; }
		@Cost
		public BigDecimal getPrice() { return price; }
		public void setPrice(BigDecimal price) { this.price = price; }
		public Boolean getUrgent() { return urgent; }
		public void setUrgent(Boolean urgent) { this.urgent = urgent; }
		public Timestamp getStamp() { return stamp; }
		public void setStamp(Timestamp stamp) { this.stamp = stamp; }
	}

	private Order order;

	@Before
	public void start() throws Exception {
		// Each test gets a started application and a fresh Order with every property set.
		UiTestApp.start();
		order = new Order();
		order.setCode("A01");
		order.setName("Widget");
		order.setNote("two\nlines");
		order.setLevel("H");
		order.setColors("R,B");
		order.setGender("F");
		order.setMemo("first\nsecond");
		order.setOrderDate(new SimpleDateFormat("yyyy/MM/dd").parse("2024/03/05"));
		order.setQty(12);
		order.setPrice(new BigDecimal("9.50"));
		order.setUrgent(Boolean.TRUE);
		order.setStamp(Timestamp.valueOf("2024-03-05 14:15:16"));
	}

	@Test
	public void movesValuesIntoEachKindOfFieldAndBack() throws Exception {
		UIDataObjectBinder binder = new UIDataObjectBinder(Order.class);
		// The mapping editor pairs labels with stored values by position, Low with L and High with
		// H. Level H therefore selects index 1.
		binder.registerCustomEditor("level", UIDataObjectBinder.createMappingEditor(new String[] { "Low", "High" },
				new Object[] { "L", "H" }));
		binder.registerCustomEditor("gender", UIDataObjectBinder.createMappingEditor(new String[] { "Male", "Female" },
				new Object[] { "M", "F" }));
		TextField code = new TextField();
		Label name = new Label();
		TextArea note = new TextArea();
		SelectField level = new SelectField();
		DscGroupCheckBox colors = new DscGroupCheckBox();
		// Each box carries the value it stands for, and the group ticks those named in the bean's
		// comma list "R,B".
		for (String value : new String[] { "R", "G", "B" }) {
			DscValuedCheckBox checkBox = new DscValuedCheckBox();
			checkBox.setValue(value);
			colors.add(checkBox);
		}
		DscGroupRadioButton gender = new DscGroupRadioButton();
		final List<String> genderClicks = new ArrayList<String>();
		// Records radio clicks. Only the later Male click is listed, so the binding itself fires
		// none.
		gender.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				genderClicks.add(((RadioButton) e.getSource()).getText());
			}
		});
		DscSingleLineMemo memo = new DscSingleLineMemo();
		DscDateField orderDate = new DscDateField();
		DscCalculatorField qty = new DscCalculatorField();
		CheckBox urgent = new CheckBox();
		FvDateTimeField stamp = new FvDateTimeField();
		binder.addBindMap("code", code, null);
		binder.addBindMap("name", name, null);
		binder.addBindMap("note", note, null);
		binder.addBindMap("level", level, null);
		binder.addBindMap("colors", colors, null);
		binder.addBindMap("gender", gender, null);
		binder.addBindMap("memo", memo, null);
		binder.addBindMap("orderDate", orderDate, null);
		binder.addBindMap("qty", qty, null);
		binder.addBindMap("urgent", urgent, null);
		binder.addBindMap("stamp", stamp, null);

		binder.bindDataToFields(order);
		assertEquals("A01", code.getText());
		assertEquals("Widget", name.getText());
		assertEquals("two\nlines", note.getText());
		assertEquals(1, level.getSelectedIndex());
		// The values are sorted before comparing, so the check does not depend on their order.
		assertEquals("[B, R]", java.util.Arrays.toString(sorted(colors.getSelectedItem())));
		// The single-line memo shows only the first line of "first\nsecond".
		assertEquals("first", memo.getMemoField().getText());
		assertEquals("2024/03/05", orderDate.getText());
		assertEquals("12", qty.getTextField().getText());
		assertTrue(urgent.isSelected());
		assertEquals(order.getStamp(), stamp.getSelectedTimestamp());
		RadioButton male = null;
		for (RadioButton button : gender.getButtons()) {
			// Only the button mapped to F, Female, is selected.
			assertEquals("Female".equals(button.getText()), button.isSelected());
			if ("Male".equals(button.getText()))
				male = button;
		}

		code.setText("A02");
		note.setText("one line");
		level.setSelectedIndex(0);
		for (CheckBox checkBox : colors.getButtons())
			checkBox.setSelected("G".equals(((DscValuedCheckBox) checkBox).getValue()));
		male.setSelected(true);
		// doAction fires the group's listener once, which records "Male".
		male.doAction();
		memo.setText("new\nmemo");
		orderDate.getTextField().setText("2024/04/01");
		qty.getTextField().setText("15");
		urgent.setSelected(false);
		stamp.setSelectedTimestamp(Timestamp.valueOf("2025-01-02 03:04:05"));
		binder.bindFieldsToData(order);

		assertEquals("A02", order.getCode());
		assertEquals("Widget", order.getName());
		assertEquals("one line", order.getNote());
		assertEquals("L", order.getLevel());
		assertEquals("G", order.getColors());
		assertEquals("[Male]", genderClicks.toString());
		assertEquals("M", order.getGender());
		// The memo writes back its full text, line break included.
		assertEquals("new\nmemo", order.getMemo());
		assertEquals(new SimpleDateFormat("yyyy/MM/dd").parse("2024/04/01"), order.getOrderDate());
		assertEquals(Integer.valueOf(15), order.getQty());
		assertEquals(Boolean.FALSE, order.getUrgent());
		assertEquals(Timestamp.valueOf("2025-01-02 03:04:05"), order.getStamp());
	}

	@Test
	public void aListKeepsOnlyTheBoundValueSelected() {
		UIDataObjectBinder binder = new UIDataObjectBinder(Order.class);
		binder.registerCustomEditor("level", UIDataObjectBinder.createMappingEditor(new String[] { "Low", "High" },
				new Object[] { "L", "H" }));
		ListBox level = new ListBox();
		// Multiple selection is allowed, yet binding H after L must leave only index 1 selected.
		level.setSelectionMode(ListSelectionModel.MULTIPLE_SELECTION);
		binder.addBindMap("level", level, null);
		order.setLevel("L");
		binder.bindDataToFields(order);
		order.setLevel("H");
		binder.bindDataToFields(order);
		assertArrayEquals(new int[] { 1 }, level.getSelectedIndices());
		binder.bindFieldsToData(order);
		assertEquals("H", order.getLevel());
	}

	@Test
	public void captionsAreSetEvenWhenOneIdHasNoCaption() {
		// An id missing from the resource bundle leaves the label's own text, while a known id
		// takes the bundle's string.
		UICaptionBinder captions = new UICaptionBinder();
		Label unknown = new Label("as is");
		Label jobId = new Label();
		captions.addBindMap("NO.SUCH.CAPTION", unknown);
		captions.addBindMap("SYS_TASK_SCHEDULE.JOB_ID", jobId);
		captions.doBind();
		assertEquals("as is", unknown.getText());
		assertEquals(captions.getResourceBundle().getString("SYS_TASK_SCHEDULE.JOB_ID"), jobId.getText());
	}

	private static String[] sorted(String[] values) {
		java.util.Arrays.sort(values);
		return values;
	}

	@Test
	public void stylesMarkKeyRequiredAndReadOnlyFieldsAndCostFollowsTheRight() {
		UIDataObjectBinder binder = new UIDataObjectBinder(Order.class);
		// The two RightInfo arrays differ only in the seventh flag. With N the @Cost price stays
		// empty and disabled, and with Y it shows.
		binder.setRightInfo(new RightInfo(new String[] { "Y", "Y", "Y", "Y", "Y", "Y", "N" }));
		TextField code = new TextField();
		TextField name = new TextField();
		TextField note = new TextField();
		TextField locked = new TextField();
		// A disabled field gets the read-only style's disabledBackground, as checked below.
		locked.setEnabled(false);
		TextField price = new TextField();
		binder.addBindMap("code", code, null);
		binder.addBindMap("name", name, null);
		binder.addBindMap("note", note, null);
		binder.addBindMap("memo", locked, null);
		binder.addBindMap("price", price, null);

		binder.doDataBindUIStyle();
		Application app = Application.getApp();
		// Expected colors are read from the application's named styles: PKField for the @Id code,
		// RequiredField for the @NotBlank name, ReadonlyField for note.
		assertEquals(app.getStyle(TextField.class, "Default.PKField").getProperty("background"), code.getBackground());
		assertEquals(app.getStyle(TextField.class, "Default.RequiredField").getProperty("background"), name.getBackground());
		assertEquals(app.getStyle(TextField.class, "Default.ReadonlyField").getProperty("background"), note.getBackground());
		assertEquals(app.getStyle(TextField.class, "Default.ReadonlyField").getProperty("disabledBackground"),
				locked.getBackground());

		// Without the cost right the price is neither shown nor written back.
		binder.bindDataToFields(order);
		assertEquals("", price.getText());
		assertFalse(price.isEnabled());
		price.setText("1");
		binder.bindFieldsToData(order);
		// The "1" typed into the hidden price is not written back; the bean keeps 9.50.
		assertEquals(new BigDecimal("9.50"), order.getPrice());

		UIDataObjectBinder costBinder = new UIDataObjectBinder(Order.class);
		costBinder.setRightInfo(new RightInfo(new String[] { "Y", "Y", "Y", "Y", "Y", "Y", "Y" }));
		TextField shownPrice = new TextField();
		costBinder.addBindMap("price", shownPrice, null);
		costBinder.bindDataToFields(order);
		// With every flag Y, the price shows with its scale kept, as "9.50".
		assertEquals("9.50", shownPrice.getText());
	}
}

/*
 * Maps the properties of one data-object class onto Echo2 UI components and copies values between
 * a bean and those components in either direction. A caller creates the binder for a class,
 * registers any custom property editors, then calls addBindMap once per property. Each call
 * resolves a PropertyEditor and a permission flag and stores a DataPropertyBinder under the
 * property path. The bulk passes (captions, styling, object to fields, fields to object, reset)
 * walk that map and delegate to each DataPropertyBinder, which builds a component-specific
 * IBindable for every transfer. Editors are read, and rightInfo is read for @Cost properties, when
 * a property is added, so both must be in place first.
 */
package dsc.echo2app.component.binder;

import dsc.echo2app.Application;
import dsc.echo2app.component.DscGroupCheckBox;
import dsc.echo2app.component.DscGroupRadioButton;
import dsc.echo2app.component.DscQryValidateField;
import dsc.echo2app.component.DscSingleLineMemo;
import dsc.echo2app.component.FvDateTimeField;
import dsc.echo2app.info.RightInfo;
import dsc.echo2app.program.ConfigHelper;
import dsc.echo2app.propertyeditors.MappingPropertyEditor;
import dsc.echo2app.propertyeditors.PropertyEditorRegistry;
import dsc.echo2app.propertyeditors.PropertyEditors;
import dsc.util.function.BeanUtils;
import dsc.util.hibernate.validator.Cost;
import dsc.util.hibernate.validator.NotBlank;

import echopointng.CalculatorField;
import echopointng.ComboBox;
import echopointng.DateField;

import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.lang.reflect.Method;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.persistence.Id;

import nextapp.echo2.app.CheckBox;
import nextapp.echo2.app.Color;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.RadioButton;
import nextapp.echo2.app.Style;
import nextapp.echo2.app.TextArea;
import nextapp.echo2.app.TextField;
import nextapp.echo2.app.button.ToggleButton;
import nextapp.echo2.app.list.AbstractListComponent;
import nextapp.echo2.app.list.ListSelectionModel;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.exception.NestableError;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.propertyeditors.CustomDateEditor;

/**
 * <p>Echo2 UI 元件與物件屬性的資料繫結器&M-N Mapping屬性編輯器</p>
 */
public class UIDataObjectBinder {
    /**
     * @param pattern see {@link SimpleDateFormat#applyPattern(String)}
     */
    public static CustomDateEditor createDateEditor(String pattern) {
        // With lenient parsing off, text such as a thirteenth month or a 30th of February is
        // rejected instead of rolling over into a later date. The true flag makes Spring's
        // CustomDateEditor accept empty text as null instead of failing.
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        dateFormat.setLenient(false);
        return new CustomDateEditor(dateFormat, true);
    }

    /**
     * Create MappingPropertyEditor by array of display nodes and object nodes
     * @param displays display nodes
     * @param values object nodes
     */
    public static MappingPropertyEditor createMappingEditor(String[] displays, Object[] values) {
        // The assert runs only when assertions are enabled. Without it, a values array shorter
        // than displays throws ArrayIndexOutOfBoundsException inside the loop, and extra trailing
        // values are ignored because the loop is bounded by displays.length. Entry i pairs
        // displays[i] with values[i], for example {"Yes","No"} with {true,false}.
        assert displays.length == values.length : "displays and values length must equal";
        MappingPropertyEditor editor = new MappingPropertyEditor();
        for (int i = 0; i < displays.length; i++) {
            editor.put(displays[i], values[i]);
        }
        return editor;
    }

    private static final Log logger = LogFactory.getLog(UIDataObjectBinder.class);

    /**
     * Holds one binder per property path. It is a HashMap, so every bulk pass visits properties in
     * no defined order, and adding the same path twice replaces the earlier binder.
     */
    private Map<String, DataPropertyBinder> binders = new HashMap<String, DataPropertyBinder>();

    /**
     * Root class against which every property path is resolved, both for descriptors and for
     * editor lookups.
     */
    private Class dataObjectClass;

    /**
     * Per-instance registry. It is consulted only when addBindMap resolves an editor, so
     * registrations made afterwards do not reach binders that were already added.
     */
    private PropertyEditorRegistry propertyEditorRegistry = new PropertyEditorRegistry();

    private RightInfo rightInfo;

    public UIDataObjectBinder(Class dataObjClass) {
        this.dataObjectClass = dataObjClass;
    }

    /**
     * Add the map for database property and UI component
     * @param propertyName
     *        javabean style property name
     * @param c
     *        UI component, eg. TextField, DscQryValidateField
     * @param caption
     *        UI component, must implement setText(String);
     */
    public void addBindMap(String propertyName, Component c, Component caption) {
        // The editor and the permission flag are both fixed here, when the property is added.
        // Later changes to the registry or to rightInfo do not affect this binder.
        try {
            PropertyEditor pe = getPropertyEditor(propertyName);
            DataPropertyBinder binder = new DataPropertyBinder(propertyName, pe, c, caption);
            binder.setHasPermission(hasPermission(propertyName));
            this.binders.put(propertyName, binder);
        } catch (RuntimeException e) {//when the property can not be resolved
            throw new NestableError(
                new StringBuilder("Class[").append(this.dataObjectClass)
                        .append("]").append(" property name [").append(propertyName)
                        .append("]").append(" can not binding to [").append(c).append("]，")
                        .append("check doBindingField() to fix this problem!").toString());
        }
    }

    /**
     * Binding captions of all bound properties
     * @param helper
     *        ConfigHelper used to look up the display text of each property
     */
    public void bindCaptions(ConfigHelper helper) {
        // The keys come from the map itself, so getPropertyBinder cannot throw inside this loop.
        Set<String> keys = this.binders.keySet();
        for (String key : keys) {
            DataPropertyBinder binder = getPropertyBinder(key);
            binder.bindCaption(helper);
        }
    }

    /**
     * DO binding Object properties into the UI components
     * @param dataObj
     *        value bean of database
     */
    public void bindDataToFields(Object dataObj) {
        // Each binder either pushes its property value into the component or, when it is disabled
        // or lacks permission, disables the component instead.
        Set<String> keys = this.binders.keySet();
        for (String key : keys) {
            DataPropertyBinder binder = getPropertyBinder(key);
            if (logger.isDebugEnabled()) {
                logger.debug(new StringBuilder("get binder of [").append(key).append("]:").append(binder).toString());
            }
            binder.objectToComponent(dataObj);
        }
    }

    /**
     * DO binding UI Component data back to object model
     * @param dataObj
     *        value bean of database
     */
    public void bindFieldsToData(Object dataObj) {
        // Binders that are disabled, and components with no matching IBindable, are skipped, so
        // those properties keep their current values in dataObj.
        Set<String> keys = this.binders.keySet();
        for (String key : keys) {
            DataPropertyBinder binder = getPropertyBinder(key);
            if (logger.isDebugEnabled()) {
                logger.debug(new StringBuilder("get binder of [").append(key).append("]:").append(binder).toString());
            }
            binder.componentToObject(dataObj);
        }
    }

    /**
     * Data binding with UI Style<br>
     * <li>Id (Primary Key) <br>
     * <li>NotBlank(Required Field) <br>
     * <li>component.isRenderEnabled(), apply GUI by component.isRenderEnabled()
     */
    public void doDataBindUIStyle() {
        Set<String> keys = this.binders.keySet();
        for (String key : keys) {
            DataPropertyBinder binder = getPropertyBinder(key);
            String propertyName = binder.getPropertyName();
            // Every key has a descriptor with a getter, since addBindMap would otherwise have
            // failed. The annotation checks below run only for top-level properties, so nested
            // paths always fall through to the read-only style.
            PropertyDescriptor pd = BeanUtils.getPropertyDescriptor(this.dataObjectClass, propertyName);
            Component component = binder.getComponent();
            Style style = null;
            if (!BeanUtils.isNestProperty(key)) {

                if (pd.getReadMethod().isAnnotationPresent(Id.class)) {//Primary Key
                    style = Application.getApp().getStyle(TextField.class, "Default.PKField");
                } else if (pd.getReadMethod().isAnnotationPresent(NotBlank.class)) {
                    style = Application.getApp().getStyle(TextField.class, "Default.RequiredField");
                }
            }

            // The precedence is @Id for the primary-key style, otherwise @NotBlank for the
            // required style. A property with neither annotation, and any component that is not
            // render-enabled, gets the read-only style. For example, a @NotBlank property on a
            // disabled field ends up with the read-only style.
            if (style == null || !component.isRenderEnabled()) {
                style = Application.getApp().getStyle(TextField.class, "Default.ReadonlyField");
            }
            // The style lookup can yield null when the style sheet has no such entry, and then the
            // background is left as it is. An enabled component takes the style's background and a
            // disabled one takes its disabledBackground, so an enabled @Id field shows the PKField
            // background.
            if (style != null) {
                Color bgcolor = (Color) style.getProperty("background");
                Color dbgcolor = (Color) style.getProperty("disabledBackground");
                component.setBackground(component.isRenderEnabled() ? bgcolor : dbgcolor);
            }
        }
    }

    /**
     * @param propertyName
     *        java bean style property name
     */
    public PropertyEditor getPropertyEditor(String propertyName) {
        // Only the first path segment is checked against the data object: for "customer.name" the
        // parent is "customer", and for "code" it is "code" itself. An unknown first segment
        // returns null instead of throwing.
        String propName = StringUtils.substringBefore(propertyName, ".");
        PropertyDescriptor parentPD = BeanUtils.getPropertyDescriptor(this.dataObjectClass, propName);
        if (parentPD == null) {
            return null;
        }
        PropertyDescriptor pd = BeanUtils.getPropertyDescriptor(this.dataObjectClass, propertyName);
        // For a nested path, the editor lookup uses the parent property's type as the owning
        // class, so an editor registered on that type under the descriptor's name applies.
        // Top-level paths use the data object class.
        if (BeanUtils.isNestProperty(propertyName)) {
            return getPropertyEditor(parentPD.getPropertyType(), pd);
        } else {
            return getPropertyEditor(this.dataObjectClass, pd);
        }
    }

    /**
     * @param propertyName
     *        java bean style property name
     * @return the editor registered for the property of the data object, null when none is
     */
    public PropertyEditor findCustomEditor(String propertyName) {
        // Unlike getPropertyEditor, this makes a single registry lookup with no fallback to type,
        // default or string editors, so it can return null.
        return this.propertyEditorRegistry.findCustomEditor(this.dataObjectClass, propertyName);
    }

    public RightInfo getRightInfo() {
        return this.rightInfo;
    }

    /**
     * Register the given custom property editor for all properties of the given
     * type. To be invoked during initialization.
     * @param requiredType
     *        the type of the property
     * @param propertyEditor
     *        the editor to register
     */
    public void registerCustomEditor(Class requiredType, PropertyEditor propertyEditor) {
        this.propertyEditorRegistry.registerCustomEditor(requiredType, propertyEditor);
    }

    /**
     * Register the given custom property editor for the given type and property,
     * or for all properties of the given type. To be invoked during
     * initialization.
     * @param requiredType
     *        the type of the property (can be <code>null</code> if a
     *        property is given but should be specified in any case for
     *        consistency checking)
     * @param propertyPath
     *        the path of the property (name or nested path), or
     *        <code>null</code> if registering an editor for all
     *        properties of the given type
     * @param propertyEditor
     *        the editor to register
     */
    public void registerCustomEditor(Class requiredType, String propertyPath, PropertyEditor propertyEditor) {
        this.propertyEditorRegistry.registerCustomEditor(requiredType, propertyPath, propertyEditor);
    }

    /**
     * Register the given custom property editor for the data object
     * @param propertyEditor
     *        the editor to register
     */
    public void registerCustomEditor(PropertyEditor propertyEditor) {
        // The editor is registered with the data object class as its type, which is the class the
        // first lookup in the private getPropertyEditor uses for top-level properties.
        this.propertyEditorRegistry.registerCustomEditor(this.dataObjectClass, propertyEditor);
    }

    /**
     * Register the given custom property editor for the given property of the
     * data object. To be invoked during initialization.
     * @param propertyPath
     *        the path of the property (name or nested path), or
     *        <code>null</code> if registering an editor for all
     *        properties of the given type
     * @param propertyEditor
     *        the editor to register
     */
    public void registerCustomEditor(String propertyPath, PropertyEditor propertyEditor) {
        this.propertyEditorRegistry.registerCustomEditor(this.dataObjectClass, propertyPath, propertyEditor);
    }

    /**
     * Register date property editors with default pattern: "yyyy/MM/dd HH:mm:ss"
     */
    public void registerPropertyEditors() {
        // Both editors share one non-lenient format, so java.sql.Date properties (the imported
        // Date) and java.util.Date properties parse and print the same pattern. Call this before
        // addBindMap, because editors are captured when a property is added.
        String pattern = "yyyy/MM/dd HH:mm:ss";
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        dateFormat.setLenient(false);
        registerCustomEditor(Date.class, new PropertyEditorRegistry.SqlDateEditor(dateFormat, true));
        registerCustomEditor(java.util.Date.class, new CustomDateEditor(dateFormat, true));
    }

    /**
     * Reset binded components value
     */
    public void resetAllComponents() {
        Set<String> keys = this.binders.keySet();
        for (String key : keys) {
            DataPropertyBinder binder = getPropertyBinder(key);
            if (logger.isDebugEnabled()) {
                logger.debug(new StringBuilder("get binder of [").append(key).append("]:").append(binder).toString());
            }
            binder.resetComponent();
        }
    }

    public void setRightInfo(RightInfo rightInfo) {
        this.rightInfo = rightInfo;
    }

    /**
     * Resolution order is: an editor registered on the owning class for this property name, then
     * one registered on the property's type for that name, then the registry's default editor for
     * the type, and finally a StringEditor. Because of that last fallback, this method never
     * returns null.
     */
    private PropertyEditor getPropertyEditor(Class clazz, PropertyDescriptor pd) {
        PropertyEditor pe = null;
        pe = this.propertyEditorRegistry.findCustomEditor(clazz, pd.getName());
        if (pe == null) {
            pe = this.propertyEditorRegistry.findCustomEditor(pd.getPropertyType(), pd.getName());
        }
        if (pe == null) {
            pe = this.propertyEditorRegistry.getDefaultEditor(pd.getPropertyType());
        }
        if (pe == null) {
            pe = new PropertyEditors.StringEditor(true);
        }
        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuilder("get property editor of ").append(clazz.getName()).append(".")
                    .append(pd.getName()).append(" is [").append(pe).append("]").toString());
        }
        return pe;
    }

    private boolean hasPermission(String propertyName) {
        PropertyDescriptor pd = BeanUtils.getPropertyDescriptor(this.dataObjectClass, propertyName);
        if (pd.getReadMethod().isAnnotationPresent(Cost.class)) {
            if (logger.isDebugEnabled()) {
                logger.info(
                    new StringBuilder("Cost Columns [").append(propertyName).append("] ->").append(this.rightInfo.isCost())
                            .toString());
            }
            return this.rightInfo.isCost();
        }
        return true;
    }

    /**
     * @throws IllegalArgumentException when binder not exists
     * @param propertyName
     */
    DataPropertyBinder getPropertyBinder(String propertyName) {
        // Package-private lookup that fails fast with IllegalArgumentException for a path never
        // passed to addBindMap, instead of returning null.
        DataPropertyBinder result = this.binders.get(propertyName);
        if (result == null) {
            throw new IllegalArgumentException(
                new StringBuilder("peoperty binder not found of property[").append(propertyName).append("]").toString());
        }
        return result;
    }

    /**
     * 承載著屬性編輯轉換以及ui元件包裝的Bean，其功能等同於Binder。<br>
     * The mapping binding definition between java.util.Date property and
     * FvDateTimeField property as follow: <li><code>"properName": "dateProperty"</code><br>
     * <li><code>propertyEditor</code>: {@link CustomDateEditor Date editor}<br>
     * <li><code>component</code>: {@link FvDateTimeField FvDateTimeField}<br>
     */
    public static class DataPropertyBinder {
        /**
         * Optional caption whose text bindCaption sets by reflection; when it is null, no caption
         * is written.
         */
        private Component caption;
        private Component component;
        /**
         * The disabled flag and the permission flag are combined in isDisabled, where missing
         * permission overrides a false disabled flag.
         */
        private boolean disabled;
        private boolean isHasPermission = true;
        private PropertyEditor propertyEditor;
        private String propertyName;

        /**
         * Constructor with the bean-style property path definition, the
         * propertyEditor definition for the property and the UI component
         * definition.
         * @param propertyName
         *        propertyName of data object
         * @param pe
         *        the {@link PropertyEditor} of the property
         * @param c
         *        value holder component, eg. {@link DscQryValidateField ...}
         * @param caption
         *        UI component, must implement setText(String);
         */
        public DataPropertyBinder(String propertyName, PropertyEditor pe, Component c, Component caption) {
            this.propertyName = propertyName;
            this.propertyEditor = pe;
            this.component = c;
            this.caption = caption;
        }

        public void bindCaption(ConfigHelper helper) {
            assert helper != null : "helper is required ";
            String disp = "";

            // If the helper cannot resolve a class, the raw property name is shown instead. Any
            // other exception still propagates, but the finally block first writes whatever disp
            // holds, which is the empty string in that case.
            try {
                try {
                    disp = helper.getDisplay(this.propertyName);
                } catch (ClassNotFoundException e) {
                    disp = this.propertyName;
                    e.printStackTrace();
                }
            } finally {
                if (this.caption != null) {
                    // setText(String) is looked up by reflection, so any component type can serve
                    // as a caption. getMethod throws NoSuchMethodException rather than returning
                    // null. That exception and any invocation failure are swallowed, which leaves
                    // the caption unchanged.
                    Class[] cs = new Class[] {String.class};
                    try {
                        Method method = this.caption.getClass().getMethod("setText", cs);
                        if (method != null) {
                            String[] ss = new String[] {disp};
                            method.invoke(this.caption, (Object[]) ss);
                        }
                    } catch (Exception ignore) {
                    }

                }
            }
        }

        public void componentToObject(Object dataObj) {
            assert dataObj != null : "obj is required";
            assert StringUtils.isNotBlank(this.propertyName) : "propertyName is required";
            assert this.propertyEditor != null : "propertyEditor is required";

            // A fresh resolver is built on every call. When it is null (an unsupported component
            // type), or when the binder is disabled or lacks permission, nothing is written to
            // dataObj.
            IBindable binder = createBindResolver(dataObj);
            if (binder != null && !isDisabled()) {
                binder.componentToObject(this.propertyName);
            }
        }

        public Component getComponent() {
            return this.component;
        }

        public PropertyEditor getPropertyEditor() {
            return this.propertyEditor;
        }

        public String getPropertyName() {
            return this.propertyName;
        }

        public boolean isDisabled() {
            // Returns true whenever permission is missing, whatever the disabled flag says;
            // otherwise the flag decides.
            if (!this.isHasPermission) {
                return true;
            }
            return this.disabled;
        }

        public boolean isHasPermission() {
            return this.isHasPermission;
        }

        /**
         * 若為科學記號須轉回真正數字格式
         * @param value
         * @param sValue
         * @return
         */
        String processScientificNotation(Object value, String sValue) {
            String sExp = null;
            String s1 = null;
            String s2 = null;
            String s3 = null;
            String s21 = null;
            String s22 = null;
            int iExp = 0;
            // Expects the E form that Double.toString produces, with an unsigned mantissa such as
            // "1.5E-3". The first '-' anywhere is taken as the exponent sign, and a string without
            // 'E' makes the later substring calls fail.
            int indexOfPoint = sValue.indexOf(".");
            int indexOfE = sValue.indexOf("E");
            int indexOfMinus = sValue.indexOf("-");

            //主程式功能說明：若為科學記號須轉回真正數字格式
            if (indexOfMinus >= 0) {
                sExp = "-" + sValue.substring(indexOfMinus + 1);
            } else {
                sExp = sValue.substring(indexOfE + 1);
            }
            iExp = Integer.valueOf(sExp);
            // After this cut, sValue holds only the mantissa, so indexOfE equals its length and
            // serves as the end index of the fraction below.
            sValue = sValue.substring(0, indexOfE);
            if (indexOfPoint >= 0) {
                // For a negative exponent, the integer and fraction digits are joined, -iExp-1
                // zeros are prepended, and "0." goes in front. For "1.5E-3", s3 is "15", two zeros
                // make it "0015", and the result is "0.0015".
                if (iExp < 0) {//0000.000000
                    s1 = sValue.substring(0, indexOfPoint);
                    s2 = sValue.substring(indexOfPoint + 1, indexOfE);
                    s3 = s1 + s2;
                    for (int i = 0; i < (-iExp - 1); i++) {
                        s3 = "0" + s3;
                    }
                    s3 = "0." + s3;
                    return s3;
                }

                s1 = sValue.substring(0, indexOfPoint);
                s2 = sValue.substring(indexOfPoint + 1, indexOfE);

                // For a positive exponent the point moves iExp digits right. For "1.2345E2", s1 is
                // "1", s21 is "23" and s22 is "45", giving "123.45". Fewer fraction digits than
                // iExp are padded with zeros, so "1.0E7" gives "10000000".
                for (int i = s2.length(); i < iExp; i++) {
                    s2 = s2 + "0";
                }
                // When the padded fraction is exactly iExp long, no point is emitted: "1.23E2"
                // gives s21 "23" and an empty s22, and the method returns "123".
                s21 = s2.substring(0, iExp);
                s22 = s2.substring(iExp);
                if (s2.length() > iExp) {
                    return s1 + s21 + "." + s22;
                } else {
                    return s1 + s21;
                }
            } else {
                // A mantissa without a decimal point yields null.
                return null;
            }

        }

        /**
         * <li/>支援科學記號數字處理<br>
         */
        public void objectToComponent(Object dataObj) {
            assert dataObj != null : "obj is required";
            assert StringUtils.isNotBlank(this.propertyName) : "propertyName is required";
            assert this.propertyEditor != null : "propertyEditor is required";

            Object value = null;
            Double dValue = null;
            String sResult = null;
            // Any RuntimeException while reading or formatting is swallowed. value keeps whatever
            // it held so far, which is null if the read itself failed, and binding still goes
            // ahead with it.
            try {
                value = BeanUtils.getPropertyValue(dataObj, this.propertyName);

                /*支援科學記號數字處理*/
                if (value instanceof Double) {
                    boolean bNegative = false;
                    dValue = (Double) value;
                    if (dValue < 0) {
                        bNegative = true;
                        dValue = -dValue;
                    }
                    String sValue = dValue.toString();
                    // Double.toString switches to E notation for magnitudes below 10^-3 or from
                    // 10^7 upward. DecimalFormat then prints without grouping, with the default
                    // locale's symbols and at most ten fraction digits, so finer digits are
                    // rounded away; 1.0E7 becomes "10000000".
                    if (sValue.contains("E")) {
                        DecimalFormat decimalFormat = new DecimalFormat("###########.##########");
                        sResult = decimalFormat.format(dValue);
                        if (bNegative) {
                            sResult = "-" + sResult;
                        }
                    } else {
                        if (bNegative) {
                            sResult = "-" + sValue;
                        } else {
                            sResult = sValue;
                        }
                    }
                }

            } catch (RuntimeException e) {
                ;
            }
            // The resolver is built before the permission check, so for a list component this step
            // can already select the first row even when the binder is disabled.
            IBindable binder = createBindResolver(dataObj);
            if (logger.isDebugEnabled()) {
                logger.debug(new StringBuilder("binding ").append(this.propertyName).append(" to [").append(value).append(
                    "]").toString());
            }

            // With a resolver, a Double goes in as the normalized string and any other value as
            // read. Without a resolver, the value reaches only the property editor and the
            // component is left untouched. A disabled binder never shows the value; its component
            // is disabled instead.
            if (!isDisabled()) {
                if (binder != null) {
                    if (value instanceof Double) {
                        binder.objectToComponent(sResult);
                    } else {
                        binder.objectToComponent(value);
                    }
                } else {
                    if (value instanceof Double) {
                        this.propertyEditor.setValue(sResult);
                    } else {
                        this.propertyEditor.setValue(value);
                    }
                }
            } else {
                this.component.setEnabled(false);
            }

        }

        /**
         * Reset binded components value
         */
        public void resetComponent() {
            // The first matching type wins. Text components are cleared, DateField moves to the
            // current date and time, list components select index 0, and toggle buttons, which
            // include check boxes and radio buttons, are unselected. CalculatorField shows "0" and
            // FvDateTimeField takes its own default; any other type is left as it is.
            if (this.component instanceof TextField) {
                ((TextField) this.component).setText("");
            } else if (this.component instanceof Label) {
                ((Label) this.component).setText("");
            } else if (this.component instanceof TextArea) {
                ((TextArea) this.component).setText("");
            } else if (this.component instanceof DateField) {
                ((DateField) this.component).getDateChooser().setSelectedDate(Calendar.getInstance());
            } else if (this.component instanceof AbstractListComponent) {
                AbstractListComponent alc = (AbstractListComponent) this.component;
                ListSelectionModel selectionModel = alc.getSelectionModel();
                selectionModel.setSelectedIndex(0, true);
            } else if (this.component instanceof ToggleButton) {
                ((ToggleButton) this.component).setSelected(false);
            } else if (this.component instanceof DscQryValidateField) {
                ((DscQryValidateField) this.component).getTextField().setText("");
            } else if (this.component instanceof CalculatorField) {
                ((CalculatorField) this.component).getTextField().setText("0");
            } else if (this.component instanceof DscSingleLineMemo) {
                ((DscSingleLineMemo) this.component).getMemoField().setText("");
            } else if (this.component instanceof ComboBox) {//ComboBox
                ((ComboBox) this.component).getTextField().setText("");
            } else if (this.component instanceof FvDateTimeField) {
                ((FvDateTimeField) this.component).setDefaultNewDate();
            } else if (logger.isDebugEnabled() && this.component != null) {
                logger.info("! [" + this.component.getClass() + "]component can't be reset");
            }
        }

        public void setDisabled(boolean disabled) {
            this.disabled = disabled;
        }

        public void setHasPermission(boolean isHasPermission) {
            this.isHasPermission = isHasPermission;
        }

        @Override
        public String toString() {
            return new ToStringBuilder(this).append("propertyEditor", this.propertyEditor).append("propertyName",
                this.propertyName).toString();
        }

        IBindable createBindResolver(Object obj) {
            IBindable binder;
            // The IBindable is chosen by the first matching component type, so the order of these
            // checks decides which binder a component gets when it extends more than one listed
            // type. Unknown types yield null, which the callers treat as nothing to bind.
            if (this.component instanceof TextField) {
                binder = new TextBinder(obj, this.component, this.propertyEditor);
            } else if (this.component instanceof DateField) {
                binder = new DateBinder(obj, this.component, this.propertyEditor);
            } else if (this.component instanceof Label) {
                binder = new LabelBinder(obj, this.component, this.propertyEditor);
            } else if (this.component instanceof TextArea) {
                binder = new TextAreaBinder(obj, this.component, this.propertyEditor);
            } else if (this.component instanceof AbstractListComponent) {
                AbstractListComponent alc = (AbstractListComponent) this.component;
                ListSelectionModel selectionModel = alc.getSelectionModel();
                // A list with no selection gets row 0 selected before the binder is built,
                // whichever direction the transfer goes, so the binder always sees a selection.
                if (selectionModel.getMinSelectedIndex() == -1) {
                    selectionModel.setSelectedIndex(0, true);
                }
                binder = new ListBaseBinder(obj, this.component, this.propertyEditor);
            } else if (this.component instanceof CheckBox) {
                binder = new CheckBoxBinder(obj, this.component, this.propertyEditor);
            } else if (this.component instanceof RadioButton) {
                binder = new RadioButtonBinder(obj, this.component, this.propertyEditor);
            } else if (this.component instanceof DscQryValidateField) {
                binder = new DscQryValidateFieldBinder(obj, this.component, this.propertyEditor);
            } else if (this.component instanceof DscGroupRadioButton) {//groupbox
                binder = new DscGroupRadioButtonBinder(obj, this.component, this.propertyEditor);
            } else if (this.component instanceof DscGroupCheckBox) {
                binder = new DscGroupCheckBoxBinder(obj, this.component, this.propertyEditor);
            } else if (this.component instanceof CalculatorField) {
                binder = new CalculatorFieldBinder(obj, this.component, this.propertyEditor);
            } else if (this.component instanceof DscSingleLineMemo) {// MEMO
                binder = new DscSingleLineMemoBinder(obj, this.component, this.propertyEditor);
            } else if (this.component instanceof ComboBox) {//ComboBox
                binder = new ComboBoxBinder(obj, this.component, this.propertyEditor);
            } else if (this.component instanceof FvDateTimeField) {//FvDateTimeField
                binder = new FvDateTimeFieldBinder(obj, this.component, this.propertyEditor);
            } else {
                binder = null;
                if (logger.isDebugEnabled() && this.component != null) {
                    logger.info("! [" + this.component.getClass() + "]component not implement IBindabe, " + "that can not perform binding");
                }
            }
            return binder;
        }
    }
}

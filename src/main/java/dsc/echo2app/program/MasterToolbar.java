/*
 * Builds an Echo2 toolbar row of fourteen icon buttons: query, QBE query, refresh, browse,
 * content, new, edit, delete, save, cancel, confirm, cancel-confirm, email and export. Each
 * button's click is relayed to the listeners registered on the toolbar. Each button carries one of
 * the CMD_ constants as its action command, so listeners tell clicks apart by the event's command.
 * The owner calls refresh to recompute which buttons are enabled from the owning DefaultProgram's
 * RightInfo and data mode, and then per-command overrides from userDefineRightList are applied on
 * top. Visibility is set separately through the setbtn...Visible methods, and refresh never
 * touches it.
 */
package dsc.echo2app.program;

import dsc.echo2app.info.RightInfo;

import echopointng.DropDown;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.ResourceBundle;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.Button;
import nextapp.echo2.app.ResourceImageReference;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

/**
 * <p>Title: MasterToolbar</p>
 *
 * <p>Description: Master Tool Bar</p>
 *
 *
 */
public class MasterToolbar extends Row implements ActionListener {
    //Action Command Constants.
    public static final String CMD_QUERY_NORMAL = "query_normal";
    /**
     * Each value is set as a button's action command and is also the key looked up in
     * userDefineRightList, so a command string and its override entry must match exactly.
     */
    public static final String CMD_QUERY_QBE = "query_qbe";
    public static final String CMD_REFRESH = "refresh";
    public static final String CMD_BROWSER = "browser";
    public static final String CMD_CONTENT = "content";
    public static final String CMD_NEW = "new";
    public static final String CMD_EDIT = "edit";
    public static final String CMD_DELETE = "delete";
    public static final String CMD_SAVE = "save";
    public static final String CMD_CANCEL = "cancel";
    public static final String CMD_CONFIRM = "confirm";
    public static final String CMD_CANCELCONFIRM = "cancelconfirm";
    public static final String CMD_EMAIL = "email";
    public static final String CMD_EXPORT = "export";

    /**
     * Loaded in initComponents for the active application's locale and used there only to read
     * tooltip texts.
     */
    private ResourceBundle resourceBundle;

    /**
     * Public while the other buttons are private; any enabled state a caller sets on it is
     * rewritten by the next refresh.
     */
    public Button btnQueryNormal;
    /**
     * Created hidden in initComponents, so it stays invisible until setbtnQueryQBEVisible is
     * called with true.
     */
    private Button btnQueryQBE;

    private Button btnRefresh;
    private Button btnBrowser;
    private Button btnContent;
    private Button btnNew;
    private Button btnEdit;
    private Button btnDelete;
    private Button btnSave;
    private Button btnCancel;
    private Button btnConfirm;
    private Button btnCancelConfirm;
    private Button btnEmail;
    private Button btnExport;
    //dropdown Query.
    private DropDown dropDownQuery;
    //DefaultProgram
    private DefaultProgram defaultProgram;
    //Listeners notified of toolbar button actions.
    private ArrayList actionListenerList;
    //Action command -> forced enabled state.
    private Hashtable userDefineRightList = new Hashtable();

      /**
       * Returns the live button, so an enabled state set through it by a caller lasts only until
       * the next refresh.
       */
      public Button getBtnNew() {
        return btnNew;
      }

      /**
       * Besides rights and data mode, refresh also disables this button when a MaintainSProgram's
       * master data has no records.
       */
      public Button getBtnContent() {
        return btnContent;
      }

    /**
     * Constructor
     */
    public MasterToolbar() {
        // Must run first, because it creates every button and the setActionCommand and
        // addActionListener calls below would throw NullPointerException on the still-null fields.
        initComponents();

        // Set the action command for the individual toolbar buttons.
        btnQueryNormal.setActionCommand(CMD_QUERY_NORMAL);
        btnQueryQBE.setActionCommand(CMD_QUERY_QBE);
        btnRefresh.setActionCommand(CMD_REFRESH);
        btnBrowser.setActionCommand(CMD_BROWSER);
        btnContent.setActionCommand(CMD_CONTENT);
        btnNew.setActionCommand(CMD_NEW);
        btnEdit.setActionCommand(CMD_EDIT);
        btnDelete.setActionCommand(CMD_DELETE);
        btnSave.setActionCommand(CMD_SAVE);
        btnCancel.setActionCommand(CMD_CANCEL);
        btnConfirm.setActionCommand(CMD_CONFIRM);
        btnCancelConfirm.setActionCommand(CMD_CANCELCONFIRM);
        btnEmail.setActionCommand( CMD_EMAIL );
        btnExport.setActionCommand( CMD_EXPORT );

        // Add an action listener.
        btnQueryNormal.addActionListener(this);
        // The toolbar itself listens to each button, and actionPerformed forwards every event to
        // the externally registered listeners.
        btnQueryQBE.addActionListener(this);
        btnRefresh.addActionListener(this);
        btnBrowser.addActionListener(this);
        btnContent.addActionListener(this);
        btnNew.addActionListener(this);
        btnEdit.addActionListener(this);
        btnDelete.addActionListener(this);
        btnSave.addActionListener(this);
        btnCancel.addActionListener(this);
        btnConfirm.addActionListener(this);
        btnCancelConfirm.addActionListener(this);
        btnEmail.addActionListener(this);
        btnExport.addActionListener( this );

        // These four commands start forced off, so after any refresh the confirm, cancel-confirm,
        // export and email buttons stay disabled even when RightInfo grants them. That holds until
        // removeUserDefineRight or addUserDefineRight(cmd, true) replaces the entry.
        addUserDefineRight( CMD_CONFIRM , false );
        addUserDefineRight( CMD_CANCELCONFIRM , false );
        addUserDefineRight( CMD_EXPORT , false );
        addUserDefineRight( CMD_EMAIL , false );
    }


    /**
     * The Boolean argument is unboxed for setVisible, so passing null throws NullPointerException;
     * the same holds for every setbtn...Visible method below.
     */
    public void setbtnQueryNormalVisible(Boolean flagVisible) {
        btnQueryNormal.setVisible(flagVisible);
    }

    /**
     * This is the only method in this class that can make the QBE button visible, since
     * initComponents hides it.
     */
    public void setbtnQueryQBEVisible(Boolean flagVisible) {
        btnQueryQBE.setVisible(flagVisible);
    }

    public void setbtnRefreshVisible(Boolean flagVisible) {
        btnRefresh.setVisible(flagVisible);
    }

    public void setbtnBrowserVisible(Boolean flagVisible) {
        btnBrowser.setVisible(flagVisible);
    }

    public void setbtnContentVisible(Boolean flagVisible) {
        btnContent.setVisible(flagVisible);
    }

    public void setbtnNewVisible(Boolean flagVisible) {
        btnNew.setVisible(flagVisible);
    }

    public void setbtnEditVisible(Boolean flagVisible) {
        btnEdit.setVisible(flagVisible);
    }

    public void setbtnDeleteVisible(Boolean flagVisible) {
        btnDelete.setVisible(flagVisible);
    }

    public void setbtnSaveVisible(Boolean flagVisible) {
        btnSave.setVisible(flagVisible);
    }

    public void setbtnCancelVisible(Boolean flagVisible) {
        btnCancel.setVisible(flagVisible);
    }

    public void setbtnConfirmVisible(Boolean flagVisible) {
        btnConfirm.setVisible(flagVisible);
    }

    public void setbtnCancelConfirmVisible(Boolean flagVisible) {
        btnCancelConfirm.setVisible(flagVisible);
    }

    public void setbtnEmailVisible( Boolean flagVisible )
    {
        btnEmail.setVisible( flagVisible );
    }

    public void setbtnExportVisible( Boolean flagVisible )
    {
        btnExport.setVisible( flagVisible );
    }


    /**
     *
     * @param value the owning program
     */
    public MasterToolbar(DefaultProgram value) {
        // this() builds all buttons before the program is stored, and neither constructor calls
        // refresh, so enabled states stay at their defaults until the owner calls refresh.
        this();
        defaultProgram = value;
    }


    /**
     * addActionListener
     *
     * @param value listener notified of toolbar actions
     */
    public void addActionListener(ActionListener value) {
        // The list is created on the first call, so at least one listener must be registered
        // before any button fires, or actionPerformed fails on the null list. A listener added
        // twice is called twice per click.
        if (actionListenerList == null)
            actionListenerList = new ArrayList();
        actionListenerList.add(value);
    }


    /**
     * getDefaultProgram
     *
     * @return the owning program
     */
    public DefaultProgram getDefaultProgram() {
        return defaultProgram;
    }


    /**
     * Refresh MasterToolbar
     */
    public void refresh() {
        // Both the program and its RightInfo are required; if either is null, the else branch
        // disables every button.
        if (defaultProgram != null &&  defaultProgram.getRightInfo()!= null) {
            RightInfo rightInfo = defaultProgram.getRightInfo();

            // NEW and EDIT both count as editing. In that mode only save and cancel are switched
            // on, and every other button is disabled without consulting rights or overrides.
            boolean isEdit = (defaultProgram.getDataMode() == IProgram.DATAMODE_NEW || defaultProgram.getDataMode() == IProgram.DATAMODE_EDIT);

            if (isEdit) {
                btnQueryNormal.setEnabled(false);
                btnQueryQBE.setEnabled(false);
            } else {
                // The button is enabled first and refreshButtonRight runs after it. Reversing the
                // two calls would let this default overwrite a forced state from
                // userDefineRightList. The query right (RightInfo.isExecute) gates the query
                // buttons and refresh.
                btnQueryNormal.setEnabled(rightInfo.isExecute());
                btnQueryQBE.setEnabled(rightInfo.isExecute());

                refreshButtonRight( btnQueryNormal );
                refreshButtonRight( btnQueryQBE );
            }


            if (isEdit) {
                btnRefresh.setEnabled(false);
            } else {
                // Here the override is applied whatever the right says, so mapping "refresh" to
                // true enables the button even when isExecute is false; the same holds for the
                // query, browse and content buttons.
                btnRefresh.setEnabled(rightInfo.isExecute());

                refreshButtonRight( btnRefresh );
            }

            if (isEdit) {
                btnBrowser.setEnabled(false);
            } else {
                // Browse has no right check, so outside edit mode it is enabled and only an
                // override entry can turn it off.
                btnBrowser.setEnabled(true);

                refreshButtonRight( btnBrowser );
            }

            if (isEdit) {
                btnContent.setEnabled(false);
            } else {
                // Like browse, it has no right check, but the empty-record rule at the end of this
                // branch can still disable it.
                btnContent.setEnabled(true);

                refreshButtonRight( btnContent );
            }


            if (isEdit) {
                btnNew.setEnabled(false);
            } else {
                // For new, edit, delete, confirm, cancel-confirm, email and export, the override
                // is applied only when the right is granted. An override can therefore disable a
                // granted button but never enable a denied one; for example, isAdd false with
                // "new" mapped to true leaves btnNew disabled.
                btnNew.setEnabled(rightInfo.isAdd());

                if (rightInfo.isAdd())
                    refreshButtonRight( btnNew );
            }

            if (isEdit) {
                btnEdit.setEnabled(false);
            } else {
                btnEdit.setEnabled(rightInfo.isEdit());

                if (rightInfo.isEdit())
                    refreshButtonRight( btnEdit );
            }

            if (isEdit) {
                btnDelete.setEnabled(false);
            } else {
                btnDelete.setEnabled(rightInfo.isDelete());

                if (rightInfo.isDelete())
                    refreshButtonRight( btnDelete );
            }

            if (isEdit) {
                btnConfirm.setEnabled(false);
            } else {
                // With the constructor's default entry mapping confirm to false, a granted
                // isConfirm still ends disabled: the button is set true here, then
                // refreshButtonRight sets it false.
                btnConfirm.setEnabled(rightInfo.isConfirm());

                if (rightInfo.isConfirm() )
                {
                    refreshButtonRight( btnConfirm );
                }
            }

            if (isEdit) {
                btnCancelConfirm.setEnabled(false);
            } else {
                btnCancelConfirm.setEnabled(rightInfo.isCancelConfirm());

                if ( rightInfo.isCancelConfirm() )
                {
                    refreshButtonRight( btnCancelConfirm );
                }
            }

            if (isEdit) {
                btnEmail.setEnabled(false);
            } else {
                // Email is gated by RightInfo.getUserDefine(0) rather than a named right, and when
                // that flag is true the override entry, false by default, still decides.
                btnEmail.setEnabled( rightInfo.getUserDefine( 0 ) );

                if ( rightInfo.getUserDefine( 0 ) )
                {
                    refreshButtonRight( btnEmail );
                }
            }

            if (isEdit) {
                btnExport.setEnabled(false);
            } else {
                // Export is gated by isPrint and, like email, starts with an override of false
                // from the constructor.
                btnExport.setEnabled(rightInfo.isPrint() );

                if ( rightInfo.isPrint() )
                {
                    refreshButtonRight( btnExport );
                }
            }


            if (isEdit) {
                // In edit mode save is enabled but an override entry for "save" can still disable
                // it; outside edit mode it is always disabled.
                btnSave.setEnabled(true);

                refreshButtonRight( btnSave );
            } else {
                btnSave.setEnabled(false);
            }

            if (isEdit) {
                btnCancel.setEnabled(true);

                // Mirrors save, so the button is enabled only while editing and is subject to a
                // "cancel" override.
                refreshButtonRight( btnCancel );
            } else {
                btnCancel.setEnabled(false);
            }

			//Disable [Edit], [Delete], [View] buttons if master data has no records.
            if(defaultProgram instanceof MaintainSProgram){
            	MaintainSProgram prog = (MaintainSProgram)defaultProgram;
            	// This check runs after all overrides, so an empty master data set disables edit,
            	// delete and content even if userDefineRightList maps them to true. For example,
            	// recordCount 0 outside edit mode with isEdit granted still leaves btnEdit
            	// disabled.
            	int recordCount = prog.getMasterDataContent().getDataObjectSet().getRecordCount();
            	if(recordCount == 0){
            		btnEdit.setEnabled(false);
            		btnDelete.setEnabled(false);
            		btnContent.setEnabled(false);
            	}
            }
        }
        else {

            // Without a program or RightInfo nothing is usable, including save and cancel, and no
            // override entry is consulted.
            btnQueryNormal.setEnabled(false);
            btnQueryQBE.setEnabled(false);
            btnRefresh.setEnabled(false);
            btnBrowser.setEnabled(false);
            btnContent.setEnabled(false);
            btnNew.setEnabled(false);
            btnEdit.setEnabled(false);
            btnDelete.setEnabled(false);
            btnSave.setEnabled(false);
            btnCancel.setEnabled(false);
            btnConfirm.setEnabled(false);
            btnCancelConfirm.setEnabled(false);
            btnEmail.setEnabled(false);
            btnExport.setEnabled(false);
        }
    }


	public void actionPerformed( ActionEvent e )
	{
		// Passes the same event to each listener in registration order, so listeners must use the
		// action command to tell buttons apart. A listener that throws stops delivery to the ones
		// after it.
		for ( int i = 0 ; i < actionListenerList.size() ; i ++ )
		{
			ActionListener action = ( ActionListener ) actionListenerList.get( i );
			action.actionPerformed( e );
		}
	}

	public void addUserDefineRight( String cmd , boolean value )
	{
		// Replaces any earlier entry for cmd, and the change takes effect only at the next
		// refresh.
		userDefineRightList.put( cmd , new Boolean( value ) );
	}

	public void removeUserDefineRight( String cmd )
	{
		// Removing a command with no entry does nothing. Afterwards that button follows RightInfo
		// and data mode alone at the next refresh.
		userDefineRightList.remove( cmd );
	}

	/**
	 * Looks up the button's action command in userDefineRightList and, when an entry exists,
	 * forces the enabled state to that value. With no entry, the state refresh set just before is
	 * kept, so callers must set the default before calling this.
	 */
	private void refreshButtonRight( Button btn )
	{
		if( btn.getActionCommand() != null )
		{
			Boolean b = ( Boolean ) userDefineRightList.get( btn.getActionCommand() );
			if( b != null )
			{
				btn.setEnabled( b.booleanValue() );
			}
		} 
	}	

    /**
     * initComponents
     */
    private void initComponents() {
        // ApplicationInstance.getActive() must return the current instance to supply the locale,
        // so the toolbar can only be built while an application instance is active. getBundle and
        // each getString below throw MissingResourceException for a missing bundle or key.
        resourceBundle = ResourceBundle.getBundle(
                "dsc.echo2app.resource.localization.CommonMsg",
                ApplicationInstance.getActive().getLocale());
        setStyleName("Default.Toolbar");

        // btnQueryNormal.
        btnQueryNormal = new Button();
        // Each button gets a separate disabled icon, so the setEnabled calls in refresh change
        // what the user sees; the images load as classpath resources.
        btnQueryNormal.setDisabledIcon(new ResourceImageReference(
                "/dsc/echo2app/resource/image/btnQueryD.gif"));
        btnQueryNormal.setIcon(new ResourceImageReference(
                "/dsc/echo2app/resource/image/btnQuery.gif"));
        btnQueryNormal.setToolTipText(resourceBundle.getString(
                "MasterToolbar.Query_Normal.Tooltip"));
        btnQueryNormal.setStyleName("Default.ToolbarButton");
        // Add order fixes the left-to-right order in the Row: query, QBE, refresh, browse,
        // content, new, edit, delete, save, cancel, confirm, cancel-confirm, email, export.
        add(btnQueryNormal);


        btnQueryQBE = new Button();
        btnQueryQBE.setDisabledIcon(new ResourceImageReference(
                "/dsc/echo2app/resource/image/btnQueryQBED.gif"));
        btnQueryQBE.setIcon(new ResourceImageReference(
                "/dsc/echo2app/resource/image/btnQueryQBE.gif"));
        btnQueryQBE.setToolTipText(resourceBundle.getString(
                "MasterToolbar.Query_QBE.Tooltip"));
        btnQueryQBE.setStyleName("Default.ToolbarButton");
        add(btnQueryQBE);
        // Hidden after being added, so it keeps its slot and appears second in the row once made
        // visible.
        btnQueryQBE.setVisible(false);



        btnRefresh = new Button();
        btnRefresh.setDisabledIcon(new ResourceImageReference(
                "/dsc/echo2app/resource/image/btnRefreshD.gif"));
        btnRefresh.setIcon(new ResourceImageReference(
                "/dsc/echo2app/resource/image/btnRefresh.gif"));
        btnRefresh.setToolTipText(resourceBundle.getString(
                "MasterToolbar.Refresh.Tooltip"));
        btnRefresh.setStyleName("Default.ToolbarButton");
        add(btnRefresh);

        btnBrowser = new Button();
        btnBrowser.setDisabledIcon(new ResourceImageReference(
                "/dsc/echo2app/resource/image/btnBrowseD.gif"));
        btnBrowser.setIcon(new ResourceImageReference(
                "/dsc/echo2app/resource/image/btnBrowse.gif"));
        btnBrowser.setToolTipText(resourceBundle.getString(
                "MasterToolbar.Browser.Tooltip"));
        btnBrowser.setStyleName("Default.ToolbarButton");
        add(btnBrowser);


        btnContent = new Button();
        btnContent.setDisabledIcon(new ResourceImageReference(
                "/dsc/echo2app/resource/image/btnDetailD.gif"));
        btnContent.setIcon(new ResourceImageReference(
                "/dsc/echo2app/resource/image/btnDetail.gif"));
        btnContent.setToolTipText(resourceBundle.getString(
                "MasterToolbar.Content.Tooltip"));
        btnContent.setStyleName("Default.ToolbarButton");
        add(btnContent);


        btnNew = new Button();
        btnNew.setDisabledIcon(new ResourceImageReference(
                "/dsc/echo2app/resource/image/btnNewD.gif"));
        btnNew.setIcon(new ResourceImageReference(
                "/dsc/echo2app/resource/image/btnNew.gif"));
        btnNew.setToolTipText(resourceBundle.getString(
                "MasterToolbar.New.Tooltip"));
        btnNew.setStyleName("Default.ToolbarButton");
        add(btnNew);

        btnEdit = new Button();
        btnEdit.setDisabledIcon(new ResourceImageReference(
                "/dsc/echo2app/resource/image/btnEditD.gif"));
        btnEdit.setIcon(new ResourceImageReference(
                "/dsc/echo2app/resource/image/btnEdit.gif"));
        btnEdit.setToolTipText(resourceBundle.getString(
                "MasterToolbar.Edit.Tooltip"));
        btnEdit.setStyleName("Default.ToolbarButton");
        add(btnEdit);


        btnDelete = new Button();
        btnDelete.setDisabledIcon(new ResourceImageReference(
                "/dsc/echo2app/resource/image/btnDeleteD.gif"));
        btnDelete.setIcon(new ResourceImageReference(
                "/dsc/echo2app/resource/image/btnDelete.gif"));
        btnDelete.setToolTipText(resourceBundle.getString(
                "MasterToolbar.Delete.Tooltip"));
        btnDelete.setStyleName("Default.ToolbarButton");
        add(btnDelete);


        btnSave = new Button();
        btnSave.setDisabledIcon(new ResourceImageReference(
                "/dsc/echo2app/resource/image/btnSaveD.gif"));
        btnSave.setIcon(new ResourceImageReference(
                "/dsc/echo2app/resource/image/btnSave.gif"));
        btnSave.setToolTipText(resourceBundle.getString(
                "MasterToolbar.Save.Tooltip"));
        btnSave.setStyleName("Default.ToolbarButton");
        add(btnSave);

        btnCancel = new Button();
        btnCancel.setDisabledIcon(new ResourceImageReference(
                "/dsc/echo2app/resource/image/btnCancelD.gif"));
        btnCancel.setIcon(new ResourceImageReference(
                "/dsc/echo2app/resource/image/btnCancel.gif"));
        btnCancel.setToolTipText(resourceBundle.getString(
                "MasterToolbar.Cancel.Tooltip"));
        btnCancel.setStyleName("Default.ToolbarButton");
        add(btnCancel);

        btnConfirm = new Button();
        btnConfirm.setDisabledIcon(new ResourceImageReference(
                "/dsc/echo2app/resource/image/btnConfirmD.gif"));
        btnConfirm.setIcon(new ResourceImageReference(
                "/dsc/echo2app/resource/image/btnConfirm.gif"));
        btnConfirm.setToolTipText(resourceBundle.getString(
                "MasterToolbar.Confirm.Tooltip"));
        btnConfirm.setStyleName("Default.ToolbarButton");
        add(btnConfirm);

        btnCancelConfirm = new Button();
        btnCancelConfirm.setDisabledIcon(new ResourceImageReference(
                "/dsc/echo2app/resource/image/btnUnConfirmD.gif"));
        btnCancelConfirm.setIcon(new ResourceImageReference(
                "/dsc/echo2app/resource/image/btnUnConfirm.gif"));
        btnCancelConfirm.setToolTipText(resourceBundle.getString(
                "MasterToolbar.CancelConfirm.Tooltip"));
        btnCancelConfirm.setStyleName("Default.ToolbarButton");
        add(btnCancelConfirm);

        btnEmail = new Button();
        btnEmail.setDisabledIcon(new ResourceImageReference(
                "/dsc/echo2app/resource/image/btnEmailD.gif"));
        btnEmail.setIcon(new ResourceImageReference(
                "/dsc/echo2app/resource/image/btnEmail.gif"));
        btnEmail.setToolTipText(resourceBundle.getString(
                "MasterToolbar.Email.Tooltip"));
        btnEmail.setStyleName("Default.ToolbarButton");
        add( btnEmail );


        btnExport = new Button();
        btnExport.setDisabledIcon(new ResourceImageReference(
                "/dsc/echo2app/resource/image/btnExportD.gif"));
        btnExport.setIcon(new ResourceImageReference(
                "/dsc/echo2app/resource/image/btnExport.gif"));
        btnExport.setToolTipText(resourceBundle.getString(
                "MasterToolbar.Export.Tooltip"));
        btnExport.setStyleName("Default.ToolbarButton");
        add( btnExport );
    }


}

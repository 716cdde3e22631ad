/*
 * Lists the scheduled tasks that the logged-in user created for their company, and lets them query
 * the list, view a task's result, move a waiting task to a new time, or delete an entry. The
 * constructor builds the toolbar and split pane in initComponents. doInit creates two data sets on
 * the system data source, registers display editors and builds the browser. doLayout puts that
 * browser under the toolbar, so it needs both steps to have run first, and doInitProgramOK runs
 * the first query. Toolbar clicks are routed by action command, and row selection changes drive
 * which buttons are enabled.
 */
package dsc.echo2app.schedule;

import dsc.dao.DataObjectSet;
import dsc.echo2app.Application;
import dsc.echo2app.Echo2AppServlet;
import dsc.echo2app.ReportFileManager;
import dsc.echo2app.ReportService;
import dsc.echo2app.program.BrowserContent;
import dsc.echo2app.program.DefaultProgram;
import dsc.echo2app.propertyeditors.MappingPropertyEditor;
import dsc.echo2app.propertyeditors.PropertyEditors;
import dsc.echo2app.propertyeditors.StringDateTimePropertyEditor;
import dsc.echo2app.schedule.info.SYS_TASK_SCHEDULEInfo;
import dsc.echo2app.task.TaskResultWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.sql.Blob;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import nextapp.echo2.app.ApplicationInstance;
import nextapp.echo2.app.Button;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.ResourceImageReference;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.SplitPane;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.webcontainer.command.BrowserRedirectCommand;

public class TaskSchedule extends DefaultProgram
{
	private static final long serialVersionUID = 2226106429722791458L;

	private ResourceBundle resourceBundle;
	
    private Row             toolBar;
    private BrowserContent  browserContent;

    private SplitPane    splitPane1;

    private Button btnQuery;
    private Button btnShowResult;
	private Button btnReSchedule;
    /**
     * Holds the summary rows shown in the browser, one per task, ordered by JOB_ID.
     */
    private DataObjectSet dataObjectSetInfo;
    /**
     * Fetches one complete task row by JOB_ID, including the TASK_RESULT blob, only when a result
     * is shown.
     */
    private DataObjectSet dataObjectSetResult;
	private Button btnDelete;
	private ReScheduleDialog reScheduleDialog;
	/**
	 * Last record taken from the list. reScheduleDialogActionPerformed writes the new time into
	 * it, so reSchedule must have set it before the dialog reports "ok".
	 */
	private SYS_TASK_SCHEDULEInfo dataObjectInfo;
    public TaskSchedule()
    {
        super();
        // initComponents reads the locale from ApplicationInstance.getActive(), so this
        // constructor must run while an application instance is active.
        initComponents();
    }

    @Override
	protected int doInit()
    {
        super.doInit();

        // ---------- 初始化对象---------------
        dataObjectSetResult = new DataObjectSet(Application.getApp().getDaoByDSName("dataSource_system"), SYS_TASK_SCHEDULE.class);
        dataObjectSetInfo = new DataObjectSet(Application.getApp().getDaoByDSName("dataSource_system"), SYS_TASK_SCHEDULEInfo.class);
        dataObjectSetInfo.getQuery().setOrderbyCaluse("order by JOB_ID");
        String[] dispFields = { "JOB_ID", "PROG_ID", "TASK_ID", "TASK_TITLE",
        		"TASK_SCHEDULE_TIME","TASK_END_TIME","TASK_STATUS"};

        // status labels: waiting=0, performing=1, success=2, failed=3, unknown=-1, interrupted=4
        MappingPropertyEditor taskStatusEditor = PropertyEditors.createMappingEditor(
				new String[] { 
						dataObjectSetInfo.getConfigHelper().getResourceBundle().getString("SYS_TASK_SCHEDULE.STATUS_WAITING"),
						dataObjectSetInfo.getConfigHelper().getResourceBundle().getString("SYS_TASK_SCHEDULE.STATUS_PERFORMING"),
		                dataObjectSetInfo.getConfigHelper().getResourceBundle().getString("SYS_TASK_SCHEDULE.STATUS_SUCCESS"), 
		                dataObjectSetInfo.getConfigHelper().getResourceBundle().getString("SYS_TASK_SCHEDULE.STATUS_FAILED"), 
		                dataObjectSetInfo.getConfigHelper().getResourceBundle().getString("SYS_TASK_SCHEDULE.STATUS_UNKNOWN"),
		                dataObjectSetInfo.getConfigHelper().getResourceBundle().getString("SYS_TASK_SCHEDULE.STATUS_INTERRUPTED")},
				
				new Integer[] { new Integer(0),
						new Integer(1),
						new Integer(2), 
						new Integer(3),
                        new Integer(-1),
                        new Integer(4) }, false);
		// The label array and the code array are matched by position, so a new status must be
		// added to both at the same index. For example, code -1 pairs with the fifth label, the
		// unknown text.
		dataObjectSetInfo.getUIDataObjectBinder().registerCustomEditor(SYS_TASK_SCHEDULEInfo.class, "TASK_STATUS", taskStatusEditor);
		
        // One editor instance is shared by both time columns.
        StringDateTimePropertyEditor taskDateTimeEditor = new StringDateTimePropertyEditor("/", ":");
        dataObjectSetInfo.getUIDataObjectBinder().registerCustomEditor(SYS_TASK_SCHEDULEInfo.class, "TASK_SCHEDULE_TIME", taskDateTimeEditor);
        dataObjectSetInfo.getUIDataObjectBinder().registerCustomEditor(SYS_TASK_SCHEDULEInfo.class, "TASK_END_TIME", taskDateTimeEditor);

        browserContent = new BrowserContent();
        // Only the dispFields columns are loaded into list rows, which is why delete reloads a row
        // before reading OUTPUT_FILE.
        browserContent.init(dataObjectSetInfo, dispFields);
        // Keeps the toolbar buttons in step with the status of whichever row is selected.
        browserContent.addSelectChangeActionListener(new ActionListener()
        {
			private static final long serialVersionUID = -1056690631519944398L;

			@Override
            public void actionPerformed(ActionEvent e)
            {
                doMasterDataSelectChange();
            }
        });
        // Extent(int) defaults to pixels, so the window opens 840 by 400 px at offset 100, 100.
        windowPane.setWidth(new Extent(840));
        windowPane.setHeight(new Extent(400));
        windowPane.setPositionX(new Extent(100));
        windowPane.setPositionY(new Extent(100));
        return RET_OK;
    }

    @Override
	protected void doLayout()
    {
        super.doLayout();

        // The toolbar was added first in initComponents, so the browser becomes the bottom pane of
        // the vertical split.
        splitPane1.add(browserContent);
    }

    @Override
	protected void doInitProgramOK()
    {
       query();
    }

    protected void doMasterDataSelectChange()
    {
    	// A negative value means no row is selected; the buttons then keep their previous states.
    	int recNo = browserContent.getCurrentSelectRowNo();
    	if (recNo < 0)
    		return;

        dataObjectInfo = (SYS_TASK_SCHEDULEInfo) dataObjectSetInfo.getDataObject(recNo);

        // 0 = waiting, 1 = performing
        if(dataObjectInfo.getTASK_STATUS() == 0 || dataObjectInfo.getTASK_STATUS() == 1){
        	btnShowResult.setEnabled(false);	
        	if ( dataObjectInfo.getTASK_STATUS() == 1){
        		btnReSchedule.setEnabled(false);
        		btnDelete.setEnabled(false);
        	}else{
        		btnReSchedule.setEnabled(true);
        		btnDelete.setEnabled(true);
        	}
        }else {
        	btnReSchedule.setEnabled(false);
        	btnShowResult.setEnabled(true);
        	btnDelete.setEnabled(true);
        }
    }

    private boolean refreshCurrentData(){
    	// Reloads the selected row from the database and makes it the current record of
    	// dataObjectSetInfo. Callers can then use getDataObject() without an index. A failure in
    	// moveTo or refreshRecord shows the error and returns false, so the caller stops.
    	if(dataObjectSetInfo.getRecordCount() < 0) return false;

    	int recNo = browserContent.getCurrentSelectRowNo();
        if(recNo < 0) return false;
       
        if(!dataObjectSetInfo.moveTo(recNo)){
        	Application.getApp().showMessageDialog(17, dataObjectSetInfo.getErrorMessage());
        	return false;
        }
        if(!dataObjectSetInfo.refreshRecord()){
        	Application.getApp().showMessageDialog(17, dataObjectSetInfo.getErrorMessage());
        	return false;
        } 
        browserContent.refresh();
        return true;
    }
    
    private void query()
    {
    	// 执行查询
        int max = Application.getApp().getSystemInfo().getBrowserMaxRecord();
        // Fetches at most getBrowserMaxRecord rows, filtered to the current user ID and company
        // ID. A negative return is a failure: the error is shown and the browser is not refreshed.
        if (dataObjectSetInfo.query(max, "CREATOR_ID=? and CREATOR_COMPANY=?", 
        		new Object[]{Application.getApp().getLoginInfo().getUserID(),Application.getApp().getLoginInfo().getCompanyID()})< 0)
        {
            Application.getApp().showMessageDialog(17, dataObjectSetInfo.getErrorMessage());
            return ;
        }

        browserContent.refresh();
        browserContent.setCurrentPage(0);
        // After a non-empty query the first row is selected and the buttons are set from its
        // status. An empty result leaves the button states as they were.
        if (dataObjectSetInfo.getRecordCount() > 0)
        {
            browserContent.setSelectedIndex(0, true);
            doMasterDataSelectChange();
        }
    }
    /**
     * 任务结果
     */
    private void showResult() {
    	
    	// 刷新后，到服务器查询最新的数据。
        if (!refreshCurrentData())
            return;
        // After refreshCurrentData, the no-argument getDataObject returns the freshly reloaded
        // current record.
        dataObjectInfo = (SYS_TASK_SCHEDULEInfo)dataObjectSetInfo.getDataObject();
  // 执行查询
        if (dataObjectSetResult.query(1, "JOB_ID=?",
        		new Object[]{dataObjectInfo.getJOB_ID()}) < 0)
        {
            Application.getApp().showMessageDialog(17, dataObjectSetResult.getErrorMessage());
            return;
        }
        // Row 0 is the only row the one-row query above can return.
        SYS_TASK_SCHEDULE dataObject = (SYS_TASK_SCHEDULE)dataObjectSetResult.getDataObject(0);
        TaskResultWrapper resultWrapper = new TaskResultWrapper();
        try { 
             // The blob bytes are decoded as UTF-8 and parsed by TaskResultWrapper, whose
             // getResult decides what is shown next.
             resultWrapper.loadDescription(lobToString(dataObject.getTASK_RESULT())); 
             // Category "B" always shows the result text in a message. Other categories redirect
             // only when the status is 2, appending the result as the key. For example, a result
             // of abc gives the viewer URL ending in key=abc. Any other status shows the text as a
             // message.
             if(dataObject.getTASK_CATEGORY().equalsIgnoreCase("B"))
            	 Application.getApp().showMessageDialog(1, resultWrapper.getResult()); 
             else {
            	 // 2 = success: redirect to the report output
            	 if(dataObject.getTASK_STATUS() == 2) 
            		 Application.getApp().enqueueCommand(new BrowserRedirectCommand(getViewerUrl() +  resultWrapper.getResult()));            		 
            	 else
            		 Application.getApp().showMessageDialog(1, resultWrapper.getResult()); 
             }
        }
        catch(Exception e){ 
        	  // Any exception here is turned into a readable dialog: the class and message, or the
        	  // exception's string form when the message is null, followed by at most 50 stack
        	  // frames. For example, a 120-frame trace shows only the first 50.
        	  StackTraceElement[] stackTrace = e.getStackTrace();
	        
	          // 定义缓冲的格式
	          StringBuffer sb = new StringBuffer(e.getMessage() == null
	                     ? e+""
	                     : e.getClass() + ": " + e.getMessage()).append('\n');
	      
	          // source where error
	          int n = Math.min(stackTrace.length, 50);
	          for (int i = 0; i < n; i++) {
	              sb.append(stackTrace[i].toString()).append('\n');
	          }
	          Application.getApp().showMessageDialog(1, sb.toString());
        }
    }
    /**
     * 重新安排任务时间
     */
    private void reSchedule() {
    	// 刷新后，到服务器查询最新的数据。
        if (!refreshCurrentData())
            return;
       
        dataObjectInfo = (SYS_TASK_SCHEDULEInfo)dataObjectSetInfo.getDataObject();
        // A new modal dialog is built on every call, preset with the stored schedule time. Its
        // result comes back through reScheduleDialogActionPerformed.
        reScheduleDialog = new ReScheduleDialog();
        reScheduleDialog.setModal(true);
        reScheduleDialog.setDateTime(dataObjectInfo.getTASK_SCHEDULE_TIME());
        reScheduleDialog.addActionListener(new ActionListener() {
			
			private static final long serialVersionUID = 8361168836961869569L;

			public void actionPerformed(ActionEvent e) {
				reScheduleDialogActionPerformed(e);
			}
        });
        // The dialog is attached to the default window's content so that it is rendered.
        Application.getApp().getDefaultWindow().getContent().add(reScheduleDialog);
        reScheduleDialog.setVisible(true);
    }
    /**
     * 删除
     */
    private void delete(){
    	// These checks run before the reload so that a missing selection returns without showing
    	// any message.
    	if(dataObjectSetInfo.getRecordCount() < 0) return;
    	
    	int recNo = browserContent.getCurrentSelectRowNo(); 
        if(recNo < 0) return;
        
        // The row of the list holds only the displayed columns; reloaded, it has OUTPUT_FILE.
        if (!refreshCurrentData())
            return;
        // The reloaded row is read by index so that dataObjectInfo holds the full record,
        // including OUTPUT_FILE, before it is deleted.
        dataObjectInfo = (SYS_TASK_SCHEDULEInfo)dataObjectSetInfo.getDataObject(recNo);
       
        dataObjectSetInfo.delete();
        // The output file is removed only when the delete was written, that is, when applyUpdate
        // reports more than zero rows.
        if(dataObjectSetInfo.applyUpdate() > 0){
        	if(dataObjectInfo.getOUTPUT_FILE() != null){
        		// the stored value has the form "mimetype;filename"
        		String outputFileName = dataObjectInfo.getOUTPUT_FILE();
		        // Only the text after the last ';' is used as the file name, so
		        // "text/html;out1.html" gives "out1.html". A value without ';' is used whole,
		        // because lastIndexOf returns -1.
		        File outputFile = ReportFileManager.getOutputReportFile(outputFileName.substring(outputFileName.lastIndexOf(';')+ 1));
	            // If the file cannot be removed now, deletion is retried when the JVM exits.
	            if (!outputFile.delete())
	                outputFile.deleteOnExit();
        	}
        }
        browserContent.refresh();
        // Keeps the selection inside the shortened list. With 5 rows and index 4 deleted, 4 rows
        // remain and index 3 is selected. When the list becomes empty, -1 is passed.
        if( recNo >= browserContent.getDataObjectSet().getRecordCount())
        	browserContent.setCurrentSelectRowNo(browserContent.getDataObjectSet().getRecordCount() - 1);
    }
    public String getViewerUrl() {
    	// Builds the report service URL from the active request URL, with the service id and
    	// type=output. It ends with an empty key= for the caller to append the result key.
    	HttpServletRequest request = Echo2AppServlet.getActiveConnection().getRequest();
		return new StringBuilder()
		.append(request.getRequestURL())
		.append("?")
		.append("serviceId").append("=").append(ReportService.INSTANCE.getId())
		.append("&")
		.append("type").append("=").append("output")
		.append("&")
		.append("key").append("=")
		.toString();
    }

    private void toolbarActionPerformed(ActionEvent e) {
		// The command strings match those set on each button in initComponents; an unknown command
		// does nothing.
		if (e.getActionCommand().equals("query")) {
			query();
		} else if (e.getActionCommand().equals("showresult")) {
			showResult();
		} else if (e.getActionCommand().equals("reschedule")) {
			reSchedule();
		} else if (e.getActionCommand().equals("delete")) {
			delete();
		}
	}
    
    public void reScheduleDialogActionPerformed(ActionEvent e) {
		
		// Only "ok" writes the new time; any other command leaves the record unchanged. The
		// modified record is saved with applyUpdate and the browser is redrawn.
		if (e.getActionCommand().equals("ok")) {
			 dataObjectInfo.setTASK_SCHEDULE_TIME(reScheduleDialog.getDateTime());
			 dataObjectSetInfo.modify(dataObjectInfo);
			 dataObjectSetInfo.applyUpdate();
			 browserContent.refresh();
		}
	}
    private String lobToString(Blob res) throws Exception {
		// Returns an empty string when the blob is null or reading fails, because read errors are
		// caught and printed here instead of being thrown.
		String returnStr=""; 
		try {
			if(res!=null) { 		  
				byte[] buffer=new byte[1024]; 						
				InputStream  instream=res.getBinaryStream(); 
				ByteArrayOutputStream bytearrOuts=new ByteArrayOutputStream(); 
				int   bytesread=0; 
				// Copies the stream in 1024-byte chunks until read returns zero or less.
				while((bytesread=instream.read(buffer))>0) 
					bytearrOuts.write(buffer,0,bytesread); 
				returnStr = new String(bytearrOuts.toByteArray(),"UTF-8") ; 			
			} 
		}catch(Exception e){ 
			e.printStackTrace();  
		} 
		return returnStr ; 
	}

    private void initComponents() {
		// Create a ResourceBundle.
		this.resourceBundle = ResourceBundle.getBundle("dsc.echo2app.resource.localization.CommonMsg", ApplicationInstance.getActive().getLocale());
		splitPane1 = new SplitPane();
		splitPane1.setOrientation(SplitPane.ORIENTATION_VERTICAL_TOP_BOTTOM);
		// A fixed 36 px separator keeps the toolbar at the top and gives the rest of the window to
		// the browser.
		splitPane1.setSeparatorPosition(new Extent(36, Extent.PX));

		add(splitPane1);

		// ======== toolBar
		toolBar = new Row();
		toolBar.setStyleName("Default.Toolbar");

		splitPane1.add(toolBar);
		
		
		// Every toolbar button sends its action command to the same toolbarActionPerformed
		// handler, so adding a button means adding both a command and a matching branch there.
		btnQuery = new Button();
		ResourceImageReference queryDisabledIcon = new ResourceImageReference(
				"/dsc/echo2app/resource/image/btnQueryD.gif");
		
		btnQuery.setDisabledIcon(queryDisabledIcon);
		btnQuery.setActionCommand("query");
		ResourceImageReference queryIcon = new ResourceImageReference(
				"/dsc/echo2app/resource/image/btnQuery.gif");
		btnQuery.setIcon(queryIcon);
		
		btnQuery.setToolTipText(resourceBundle.getString("TaskSchedule.CTL_Query.Tooltip"));
		btnQuery.setStyleName("Default.ToolbarButton");

		btnQuery.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				toolbarActionPerformed(e);
			}
		});
		toolBar.add(btnQuery);

		btnShowResult = new Button();
		ResourceImageReference showResultDisabledIcon = new ResourceImageReference(
				"/dsc/echo2app/resource/image/btnDetailD.gif");
		btnShowResult.setDisabledIcon(showResultDisabledIcon);
		btnShowResult.setActionCommand("showresult");
		ResourceImageReference showResultIcon = new ResourceImageReference(
				"/dsc/echo2app/resource/image/btnDetail.gif");
		btnShowResult.setIcon(showResultIcon);
		
		btnShowResult.setToolTipText(resourceBundle.getString("TaskSchedule.CTL_ShowResult.Tooltip"));
		btnShowResult.setStyleName("Default.ToolbarButton");

		btnShowResult.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				toolbarActionPerformed(e);
			}
		});
		toolBar.add(btnShowResult);
		
		btnReSchedule = new Button();
		ResourceImageReference reScheduleDisabledIcon = new ResourceImageReference(
				"/dsc/echo2app/resource/image/btnScheduleD.gif");
		btnReSchedule.setDisabledIcon(reScheduleDisabledIcon);
		btnReSchedule.setActionCommand("reschedule");
		ResourceImageReference reScheduleIcon = new ResourceImageReference(
				"/dsc/echo2app/resource/image/btnSchedule.gif");
		btnReSchedule.setIcon(reScheduleIcon);
		
		btnReSchedule.setToolTipText(resourceBundle.getString("TaskSchedule.CTL_ReSchedule.Tooltip"));
		btnReSchedule.setStyleName("Default.ToolbarButton");

		btnReSchedule.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				toolbarActionPerformed(e);
			}
		});
		toolBar.add(btnReSchedule);
		
		btnDelete = new Button();
		ResourceImageReference deleteDisabledIcon = new ResourceImageReference(
				"/dsc/echo2app/resource/image/btnDeleteD.gif");
		btnDelete.setDisabledIcon(deleteDisabledIcon);
		btnDelete.setActionCommand("delete");
		ResourceImageReference deleteIcon = new ResourceImageReference(
				"/dsc/echo2app/resource/image/btnDelete.gif");
		btnDelete.setIcon(deleteIcon);
		btnDelete.setStyleName("Default.ToolbarButton");
		btnDelete.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				toolbarActionPerformed(e);
			}
		});
		toolBar.add(btnDelete);		
	}

    
}

/*
 * Turns the single-record maintenance program into a master/detail screen, with master content
 * above and tabbed detail pages below, in nested split panes. Most lifecycle hooks call the
 * superclass first and then repeat the step on each registered DetailContent in addDetail order.
 * These include save, transaction begin, commit, rollback, data refresh, insert, cancel and key
 * assignment. Boolean hooks stop at the first failing detail and copy its error message into the
 * program. Details should be added before doInit and doLayout run, because those calls set up and
 * number only the entries already in the list. A tab click parses the tab's index from its action
 * command and swaps the lower pane's content.
 */
package dsc.echo2app.program;

import dsc.dao.IGenericDAO;
import dsc.echo2app.Application;

import java.io.Serializable;
import java.util.ArrayList;

import nextapp.echo2.app.Button;
import nextapp.echo2.app.ContentPane;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.FillImage;
import nextapp.echo2.app.ImageReference;
import nextapp.echo2.app.ResourceImageReference;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.SplitPane;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;

public abstract class MaintainDProgram extends MaintainSProgram{
    /** master/detail split pane */
    protected SplitPane mdSplitPane;
    /**
     * Holds the tab row as child 0 and the active detail's content pane as child 1.
     */
    protected SplitPane detailPageSplitPane;
    
    /** detail page list */
    protected java.util.List<DetailTabEntry> detailTabEntryList = new ArrayList<DetailTabEntry>();

	/**
	 * 加入一個 detail tab.
	 * @param tabName String 表身的 TAB 名稱.
	 * @param icon ImageReference 表身的 TAB image.
	 * @param detailContent DetailContent 表身內容.
	 */    
	public void addDetail(String tabName, ImageReference icon, DetailContent detailContent){
	    // The tab button gets no action command here; doLayout later sets it to the entry's list
	    // index.
	    Button btn = new Button();
	    btn.setStyleName("Default.DetailTabButton");
	    btn.setText(tabName);
	    btn.setIcon(icon);
	    // Each tab has its own listener instance, and all of them route into switchDetailPage.
	    btn.addActionListener(new TabButtonAction());

		DetailTabEntry detailTabEntry = new DetailTabEntry();
		detailTabEntry.setTabButton(btn);
		detailTabEntry.setTabContent(detailContent);
	    detailTabEntryList.add(detailTabEntry);
	}

	/** 
	 * 取消動作. 
	 */
	@Override
	public void cancel(){
	    super.cancel();
	    // When cancelAfterNewNotRefreshData is false, data is reloaded and the saved browser page
	    // number is put back, so the user stays on the same page after cancelling.
	    if (!cancelAfterNewNotRefreshData){
	        int recNo = getBrowserContent().getCurrentPage();
	        doDataRefresh();
	        getBrowserContent().setCurrentPage(recNo);
	    }
	}
	
	/**
	 * 實際執行 cancel.
	 */
	@Override
	public void doCancel(){
	    // The master cancels first, then each detail in list order.
	    super.doCancel();
	    for (DetailTabEntry each : detailTabEntryList)
	        each.getTabContent().doCancel();
	}
	
	/** 
	 * 儲存動作 - 檢查 Master/Detail page 在新增/編輯模式時的資料正確性.
	 */
	@Override
	public boolean doSave(){
		// 檢查 detail page 的資料正確性.
		for (DetailTabEntry each : detailTabEntryList)
			if ((each.getTabContent().getDataMode() == MaintainDProgram.DATAMODE_NEW ||
				 each.getTabContent().getDataMode() == MaintainDProgram.DATAMODE_EDIT) &&
				 each.getTabContent().doSave() == false)
				return false;
        // Reached only if every detail in new or edit mode saved. Details in other modes are
        // skipped without validation.
        return super.doSave();
	}
	
    /**
     * 取得 detail page
     * @param recNo int
     * @return DetailContent
     */
    public DetailContent getDetailContent(int recNo){
        // recNo is the tab's position in addDetail order, not a data record. An out-of-range value
        // throws IndexOutOfBoundsException.
        return detailTabEntryList.get(recNo).getTabContent();
    }
    
    /**
     * 取得 detail page 個數
     * @return int
     */
    public int getDetailCount(){
        return detailTabEntryList.size();
    }

    /**
     * initial UI components
     */
    private void initComponents(){
    }
    
    /**
    * 切換特定 Detail page
    * @param newIdx int 特定 Detail page index
    */
    private void switchDetailPage(int newIdx){
        // Invalid indexes are ignored. For example, doLayout's switchDetailPage(0) with no details
        // adds no page.
        if (newIdx < 0 || newIdx >= detailTabEntryList.size())
            return;

        // All tabs are reset to the plain style, and only the selected one gets the highlighted
        // style at the end. Child 0 is the tab row, so a second child can only be the previously
        // shown page, and it is removed.
        for (DetailTabEntry each : detailTabEntryList)
            each.getTabButton().setStyleName("Default.DetailTabButton");
    	    
        // 去除舊的 detail page.
        if (detailPageSplitPane.getComponentCount() > 1)            
            detailPageSplitPane.remove(1);
        
        // 加入 DetailPage
        DetailTabEntry detailTabEntry = detailTabEntryList.get(newIdx);
        DetailContent detailContent = detailTabEntry.getTabContent();
        ContentPane mainContent = detailContent.getMainContentPane();
        // With only the tab row left, the new content pane becomes the lower half of the split
        // pane.
        detailPageSplitPane.add(mainContent);
        Button btn = detailTabEntryList.get(newIdx).getTabButton();
        btn.setStyleName("Default.DetailTabButton_2");
    }
    
    /**
     * 自動設定主鍵的值.
     * @see MaintainSProgram#autoPrimaryKeyValue()
     * @return boolean 
     */
    @Override
    protected boolean autoPrimaryKeyValue() {
        // Keys are pushed into the details only when the master successfully assigned its own.
        boolean ret = super.autoPrimaryKeyValue();
        if (ret)
            for (DetailTabEntry each : detailTabEntryList)
                each.getTabContent().updateAllPKValue();
        
        return ret;
    }
    
    /**
     * 執行 dataObject 的 save 前的動作-Master/Detail page.
     * @see MaintainSProgram#beforeSaveToDataObjectSet()
     */
    @Override
    protected void beforeSaveToDataObjectSet(){
        // Master first, then every detail, before the data is written to the object sets.
        super.beforeSaveToDataObjectSet();
        for (DetailTabEntry each : detailTabEntryList)
            each.getTabContent().beforeSaveToDataObjectSet();
    }
    
    @Override
    protected boolean beginTranscation() {
        // The master's transaction opens first. On the first detail that fails, its error message
        // is copied, transactionStatus is cleared and false is returned.
        if (!super.beginTranscation()) return false;
        for (DetailTabEntry each : detailTabEntryList)
            if (each.getTabContent().beginTranscation() == false){
                setErrorMessage(each.getTabContent().getErrorMessage());
            	transactionStatus = null;
            	return false;
            }

        return true;
    }

    @Override
    protected void commit() {
        // The master commits before the details, in list order.
        super.commit();
        for (DetailTabEntry each : detailTabEntryList)
            each.getTabContent().commit();
    }

	/**
	 * Delete One Row.
	 * @see MaintainSProgram#delete(int)
	 * @param recNo int
	 * @return boolean 
	 */
	@Override
	protected boolean delete(int recNo) {
	    // 先刪除子資料, 再刪除主資料.
	    int cnt = 0;
        // Children are deleted before the master. For each detail, the DAO for the detail's object
        // class finds the records whose child field matches the parent field of master record
        // recNo, deletes them all and clears the detail's in-memory set.
        for (DetailTabEntry each : detailTabEntryList) {
			IGenericDAO dao = Application.getApp().getDao(each.getTabContent().getDataObjectClass());
			java.util.List list = dao.findByParent(0, getMasterDataContent().getDataObjectSet().getDataObject(recNo), 
							                       each.getTabContent().getDataRelation().getParentField(), 
							                       each.getTabContent().getDataRelation().getChildField());
			cnt += list.size();
			dao.deleteAll(list);
			// clean detail page data.
            each.getTabContent().getDataObjectSet().clearAll();
		}

	    return super.delete(recNo);
	}

    @Override
    protected boolean doDataContentRefresh(int selectedRowNo){
        // Details refresh only after the master refresh succeeded. The first detail that fails
        // stops the rest and passes on its error message.
        if (super.doDataContentRefresh(selectedRowNo)){
            for (DetailTabEntry each : detailTabEntryList)
                if (!each.getTabContent().doDataRefresh()){
                	setErrorMessage(each.getTabContent().getErrorMessage());
                	return false;
                }
            return true;
        }else
            return false;
    }
    
    @Override
    protected void doDataRefresh() {
        super.doDataRefresh();
        // 檢查是否有選取.
        int recNo = getBrowserContent().getCurrentSelectRowNo();
        // A negative row means no master record is selected, so every detail is cleared instead of
        // keeping the previous master's children.
        if (recNo < 0){
            int detailCount = getDetailCount();
            for (int k=0;k<detailCount;k++){
                DetailContent dc = getDetailContent(k);
                dc.clearAll();
            } 
        }
    }

	/**
	 * Initial control, addListener, setting parameter, ...
     * @see MaintainSProgram#doInit()
	 * @return int not use(Always RET_OK)
	 */
	 @Override
	protected int doInit(){
		// Superclass setup runs first. Then both split panes are built and each already-registered
		// detail is initialized with this program and the master content.
		super.doInit();

		mdSplitPane = new SplitPane();
		mdSplitPane.setOrientation(SplitPane.ORIENTATION_VERTICAL_TOP_BOTTOM);
		// The top pane, which holds the master content, starts 60 pixels tall and can be resized.
		mdSplitPane.setSeparatorPosition(new Extent(60));
		mdSplitPane.setSeparatorVerticalImage(new FillImage(new ResourceImageReference("/dsc/echo2app/resource/image/SplitVertBar.png")));
		mdSplitPane.setSeparatorHeight(new Extent(5));
		mdSplitPane.setResizable(true);

		detailPageSplitPane = new SplitPane();
		detailPageSplitPane.setOrientation(SplitPane.ORIENTATION_VERTICAL_TOP_BOTTOM);
		// The top pane here holds the tab row, 20 pixels tall.
		detailPageSplitPane.setSeparatorPosition(new Extent(20));
		detailPageSplitPane.setSeparatorVerticalImage(new FillImage(new ResourceImageReference("/dsc/echo2app/resource/image/SplitVertBar.png")));
		
        for (DetailTabEntry each : detailTabEntryList){
            each.getTabContent().init(this, getMasterDataContent());
        }
		
        return RET_OK;
	}
    
    /**
     * Create components.
     * @see MaintainSProgram#doLayout()
     */
    @Override
    protected void doLayout() {
        super.doLayout();
		// Whatever the superclass layout added is replaced by the master/detail split. The master
		// goes on top, with the detail split pane below it.
		removeAll();
	    add(mdSplitPane);
	    mdSplitPane.add(getMasterDataContent());
	    mdSplitPane.add(detailPageSplitPane);

	    Row detailPageTabbed = new Row();
	    detailPageSplitPane.add(detailPageTabbed);
	    for (int i=0; i<detailTabEntryList.size(); i++) {
	    	DetailTabEntry detailEntry = detailTabEntryList.get(i); 
	    	// The list index becomes the command string, so the third tab gets "2", which
	    	// TabButtonAction parses back into an index.
	    	detailEntry.getTabButton().setActionCommand(Integer.toString(i));
	    	detailPageTabbed.add(detailEntry.getTabButton());
        }
	    
	    // Move to first page.
	    switchDetailPage(0);        
    }

    /**
     * 執行 ui dataContent refresh - Master/Detail page.
     */
    @Override
    protected void doUIRefresh(){
        // The master UI refreshes first, then each detail's UI.
        super.doUIRefresh();
        for (DetailTabEntry each : detailTabEntryList)
            each.getTabContent().doUIRefresh();
    }
    
    /**
     * Insert data 動作 - 檢查 Master page in new mode 時的資料正確性. 主檔新增時將子檔的資料清空.
     * @see MaintainSProgram#insert()
     * @return boolean
     */
    @Override
    protected boolean insert() {
        // Clearing the details only after a successful master insert gives a new master record no
        // children left over from the previous one.
        if (super.insert()){
            for (DetailTabEntry each : detailTabEntryList)
                each.getTabContent().clearAll();
            return true;
        }else
            return false;
    }
    
    @Override
    protected void rollBack() {
        // The master rolls back first, then each detail.
        super.rollBack();
        for (DetailTabEntry each : detailTabEntryList)
            each.getTabContent().rollBack();
    }

    /**
     * 執行資料更新到 DataObjectSet.
     * @see MaintainSProgram#updateDataObjectSet()
     * @return boolean 
     */
    @Override
    protected boolean updateDataObjectSet(){
        // The master's update runs first. The first detail that fails stops the rest and passes on
        // its error message.
        if (super.updateDataObjectSet()){
            for (DetailTabEntry each : detailTabEntryList){
                if (!each.getTabContent().updateDataObjectSet()){
                    setErrorMessage(each.getTabContent().getErrorMessage());
                    return false;
                }
            }
            return true;
        }else
            return false;
    }

    /**
     * DetailTabEntry class
     */
    public class DetailTabEntry implements Serializable{
        /**
         * Pairs a tab button with the detail content it shows. Both fields are null until
         * addDetail sets them.
         */
        private Button tabButton = null;
        private DetailContent tabContent = null;
    
        public DetailTabEntry() {
        }
    
        public void setTabButton(Button tabButton) {
        	this.tabButton = tabButton;
        }
        
        public Button getTabButton() {
            return tabButton;
        }

        public void setTabContent(DetailContent tabContent) {
        	this.tabContent = tabContent;
        }
        
        public DetailContent getTabContent() {
            return tabContent;
        }
        
    }

    /**
     * Detail tab button click action listener
     */
    private class TabButtonAction implements ActionListener{
        
        @Override
        public void actionPerformed(ActionEvent e){
        	// The command is the tab's list index set in doLayout, and switchDetailPage also
        	// ignores any index out of range. The property change fires for every button click,
        	// whichever tab was chosen.
        	if (e.getSource() instanceof Button){
        	    String s = e.getActionCommand();
        	    int newIdx = Integer.parseInt(s);
        	
        	    if (newIdx != -1)
        	        switchDetailPage(newIdx);
        		firePropertyChange(null, null, null);
        	}
        }
    }
    
}

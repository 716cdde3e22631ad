/*
 * Provides the base for a screen that maintains a single kind of data object. A split pane holds
 * the toolbar on top and, below it, either the record browser table or this program with its
 * data-content panel; switchContent swaps between the two. Toolbar commands reach
 * masterToolbarActionPerformed, which dispatches them to the do* methods. Those methods hand
 * record work to the registered DataContent and show failures from getErrorMessage in message
 * dialogs. Saves and deletes open a Spring transaction with beginTranscation, write through
 * updateDataObjectSet, then commit or rollBack, each of which clears transactionStatus so the next
 * begin is accepted; doInit must run before doLayout because it creates the panes and toolbar.
 */
package dsc.echo2app.program;

import dsc.echo2app.Application;
import dsc.echo2app.MessageDialog;
import dsc.echo2app.ReportService;
import dsc.echo2app.query.QryCondition;
import dsc.echo2app.task.TaskInfoWrapper;
import dsc.echo2app.task.TaskResultWrapper;

import java.sql.BatchUpdateException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Label;
import nextapp.echo2.app.SplitPane;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.webcontainer.command.BrowserRedirectCommand;
import nextapp.echo2.webrender.WebRenderServlet;

import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.NonTransientDataAccessException;
import org.springframework.orm.hibernate3.HibernateOptimisticLockingFailureException;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

/**
 * 单数据对象维护程序的抽象基类。此类代表一个有数据浏览表格(&lt;BrowserContent&gt;)，
 * 有查询面板(&lt;QueryPane&gt;), 有基于快速查询面板(&lt;QueryQBE&gt;), 
 * 能新增，编辑，删除，更新，取消更新，导出，邮件数据的程序。<br>
 * 程序通过登记在数据内容面板（&lt;DataContent&gt;）中的数据对象集（&lt;DataObjectSet&gt;）实现
 * 程序数据的维护。<br>
 * 此类继承自&lt;DefaultProgram&gt;。<br>
 * <br>
 * 程序通过实现方法createDataContent()指定使用的数据内容面板（&lt;DataContent&gt;）。<br>
 * 也可以在此之前调用setMasterDataContent()设置数据内容面板（&lt;DataContent&gt;）。
 */
public abstract class MaintainSProgram extends DefaultProgram {

    /** 更新操作时，直接执行任务 */
    public final static int EXECTYPE_DIRECT = 0;
    /** 更新操作时，放入定时调度任务队列，安排执行任务 */
    public final static int EXECTYPE_DISPATCH = 1;

	/* 浏览器面板 */
    private BrowserContent browserContent;
	/* 数据内容面板 */
    private DataContent masterDataContent;
    /* QBE查询面板的可显示字段。若没有指定，将显示所有字段 */
    private String[] qbeDisplayFields;
    
    
	/* 确认处理执行方式。默认是直接执行 */
    private int execConfirmType = EXECTYPE_DIRECT;
    /* 输出处理的执行方式。默认是直接执行 */
    private int execExportType = EXECTYPE_DIRECT;

    /* 数据维护的主面板。这个面板内有工具栏和浏览器面板或数据内容面板 */
    protected SplitPane mainSplitPane;
    /* 工具栏 */
    private MasterToolbar masterToolbar;    

	/* 事务管理器 */
	protected PlatformTransactionManager transactionManager;
	/* 当前事务状态 */
	protected TransactionStatus transactionStatus;

	/* 新增或修改时取消操作后是否不再刷新数据，默认重新刷新数据 */
	protected boolean cancelAfterNewNotRefreshData = false;

    
    /**
     * 构造函数
     */
    public MaintainSProgram() {
        // initComponents has an empty body, so construction builds nothing. The browser, split
        // pane, toolbar and content panel are all created later in doInit.
        initComponents();
    }

    /**
     * 已经废止。
     * @deprecated
     */
    @Deprecated
    public void addNormalQueryCondition(String fieldName, QryCondition.Operator compareMode) {
    }
    
    /**
     * Lets cancel() discard the pending edits and refresh the data first. It then stores 1 in
     * dataMode_DscQryValidate and passes that same value to setDataMode.
     */
    public void doCancel() {
        cancel();
        dataMode_DscQryValidate = 1;
        setDataMode(dataMode_DscQryValidate);
    }

    /**
     * Runs the cancel-confirm task for the row selected in the browser. On failure the stored
     * error message is shown under the cancel-confirm caption text.
     */
    public boolean doCancelConfirm() {
        int recNo = browserContent.getCurrentSelectRowNo();
        boolean result = doConfirmOrCancelConfirm(recNo, false);
        if (!result) {
            Application.getApp().showMessageDialog(getCommMsgRes().getString("Generic.MSG.CancelConfirm"),
                    getErrorMessage(), 17);
        }
        return result;
    }

    /**
     * Runs the confirm task for the selected row through doConfirmOrCancelConfirm with doConfirm
     * set to true. The error dialog appears only when that call returns false.
     */
    public boolean doConfirm() {
        int recNo = browserContent.getCurrentSelectRowNo();
        boolean result = doConfirmOrCancelConfirm(recNo, true);
        if (!result) {
            Application.getApp().showMessageDialog(
                    17,
                    getErrorMessage());
        }
        return result;
    }

    /**
     * The content marks the row deleted before any transaction exists. A refused delete therefore
     * returns without opening one, and beginTranscation is only reached once there is a change to
     * write.
     */
    public boolean doDelete() {
        int recNo = browserContent.getCurrentSelectRowNo();

        if (!delete(recNo)) {
            Application.getApp().showMessageDialog(17, getErrorMessage());
            return false;
        }

		if (!beginTranscation()) {
			Application.getApp().showMessageDialog(17, getErrorMessage());
			return false;
		}

        // After the commit the browser is re-read. If the deleted row was the last one, the
        // selection moves up: deleting row 4 of 5 leaves 4 records, and since 4 >= 4, row 3
        // becomes selected.
        if (updateDataObjectSet()) {
            commit();
            browserContent.refresh();
            // 如果删除是最后一条记录，重新设置当前记录行
            if (recNo >= browserContent.getDataObjectSet().getRecordCount()) {
            	browserContent.setCurrentSelectRowNo(browserContent.getDataObjectSet().getRecordCount() - 1);
            }
            // When the detail panel rather than the browser fills the lower slot, it is refilled
            // from the new selection. If no records remain, its fields are blanked instead.
            if (mainSplitPane.getComponent(1) != browserContent) {
                if (browserContent.getDataObjectSet().getRecordCount() > 0) {
                    recNo = browserContent.getCurrentSelectRowNo();
                    doDataContentRefresh(recNo);
                } else {
                    masterDataContent.clearAllComponentValue();
                }
            }
            masterToolbar.refresh();

            return true;
        }

		// rollBack also sets transactionStatus to null, which beginTranscation requires before it
		// will open the next transaction.
		rollBack();
		Application.getApp().showMessageDialog(17, getErrorMessage());

        return false;
    }

    /** 数据维护状态：0初始，1查询，2新增，3编辑，4保存后 */
    public int dataMode_DscQryValidate = 0;
	/**
	 * 编辑。<br>
	 * 方法以当前选择记录行No为参数，执行后续处理：<br>
	 * <br>
	 * 1.刷新数据内容區面板，以当前选择记录行的数据填充上选数据内容區面板<br>
	 * 2.成功时切换DataMode为编辑模式<br>
	 *
	 * @return boolean 成功时返回true，失败时返回false。
	 */
    public boolean doEdit() {

        // The marker is set to 3 before edit runs and stays 3 whether or not the edit succeeds.
        // Only a successful edit switches the data mode to edit.
        int recNo = browserContent.getCurrentSelectRowNo();
        dataMode_DscQryValidate = 3;
        if (edit(recNo)) {
	        setDataMode(DATAMODE_EDIT);
        	return true;
        } else {
        	return false;
        }

    }
	
    /**
     * email returns false in this class, so without an override this method always shows the
     * failure dialog and returns false.
     */
    public boolean doEmail() {
        int recNo = browserContent.getCurrentSelectRowNo();
        boolean result = email(recNo);
        if (!result) {
            Application.getApp().showMessageDialog(
                    getCommMsgRes().getString("Generic.MSG.CancelConfirm"),
                    getErrorMessage(), 17);
        }
        return result;
    }

    /**
     * export handles both the direct and the dispatched run. This method only adds the
     * execution-failure caption when export reports false.
     */
    public boolean doExport() {
        int recNo = browserContent.getCurrentSelectRowNo();
        boolean result = export(recNo);
        if (!result) {
            Application.getApp().showMessageDialog(
            		getCommMsgRes().getString("Generic.MSG.ExecFailure"),
                    getErrorMessage(), 17);
        }
        return result;
    }

	/**
	 * 新增。<br>
	 * 方法执行后续处理：<br>
	 * <br>
	 * 1.调用insert()方法，生成新记录<br>
	 * 2.成功时切换DataMode为新增模式<br>
	 *
	 * @return boolean 成功时返回true，失败时返回false。
	 */
    public boolean doNew() {
        // The marker is set to 2 before insert runs. A failed insert shows the error and leaves
        // the data mode unchanged.
        dataMode_DscQryValidate = 2;
        if (insert()) {
	        setDataMode(DATAMODE_NEW);
        	return true;
        }
        Application.getApp().showMessageDialog(17, getErrorMessage());
        return false;
     }
    
    /**
     * 数据查询。缺省实现不做任何处理。
     */
    public void doQuery() {      
    }

    /**
     * Saves in a fixed order: copy UI values into the data object, validate them, run the pre-save
     * hook, settle any pending shared connection, stage the object into the data object set, open
     * the transaction, then write and commit. A failure in validation or staging returns before
     * any transaction is opened.
     */
    public boolean doSave() {

        // 更新实体属性
        saveUIToDataObject();

        // 按更新或新增，对实体属性进行检查
        if (!checkDataObject()) {
            Application.getApp().showMessageDialog(17, getErrorMessage());
            return false;
        }

		// 保存之前处理
		beforeSaveToDataObjectSet();

		// 保存处理前，先完成后台事务处理
		if (Application.connForTrans != null) {
			// Pending work on the shared application connection is committed before the save. A
			// failed commit aborts the save with only a stack trace and no dialog, and the finally
			// block tries to close the connection in both cases.
			try {
				Application.connForTrans.commit();
			} catch (SQLException e) {
				e.printStackTrace();
				return false;
			} finally {
				try {
					Application.connForTrans.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

        // 保存到数据对象集
        if (!saveToDataObjectSet()) {
            Application.getApp().showMessageDialog(17, getErrorMessage());
            return false;
        }

		if (!beginTranscation()) {
			Application.getApp().showMessageDialog(17, getErrorMessage());
			return false;
		}

        // 更新
        if (updateDataObjectSet()) {
			// commit() can throw before it clears transactionStatus. The catch clears it by hand
			// so the next save can open a new transaction, and it shows the exception text after
			// the unknown-error message.
			try {
				commit();
			} catch (RuntimeException e) {
				Application
						.getApp()
						.showMessageDialog(
								17,
								getCommMsgRes().getString("Generic.MSG.UnkownErrWhenUpdate")
									+ e.getMessage());
				logger.error("unknow error when update record!", e);
				transactionStatus = null;
				return false;
			}

            // 刷新浏览器
            int oldMode = getDataMode();
            browserContent.refresh();
            if (oldMode == DATAMODE_NEW) {
            	int recNo = browserContent.getDataObjectSet().getRecordCount() - 1;
            	browserContent.setCurrentSelectRowNo(recNo);
            }
            // Marker 4 is held only while the lower view refreshes. It is set back to 1 before
            // saveOK runs.
            dataMode_DscQryValidate = 4;
            setDataMode(DATAMODE_BROWSER);
            // Whichever view currently fills slot 1 of the split pane is refreshed. The detail
            // panel is refilled from the browser's selected row.
            if (mainSplitPane.getComponent(1) == browserContent) {
                doBrowserContentRefresh();
            } else {
            	int recNo = browserContent.getCurrentSelectRowNo();
                doDataContentRefresh(recNo);
            }
            dataMode_DscQryValidate = 1;

            // saveOK is an empty hook in this class. It runs only after a successful commit and
            // refresh.
            saveOK();
            return true;
        }
        // 更新失败后，取消该事务
		rollBack();
        Application.getApp().showMessageDialog(17, getErrorMessage());
        return false;
    }
    
    /**
     * 返回浏览器面板
     * @return 浏览器面板
     */
	public BrowserContent getBrowserContent() {
		return browserContent;
	}

	/**
	 * 返回数据内容面板
	 * @return 数据内容面板
	 */
	public DataContent getMasterDataContent() {
		return masterDataContent;
	}
	
    /**
     * 返回工具栏
     * @return 工具栏
     */
	public MasterToolbar getMasterToolbar() {
		return masterToolbar;
	}
	
	/**
	 * 返回QBE查询面板中定义的可显示字段
	 * @return QBE面板定义字段
	 */
	public String[] getQBEDisplayFields() {
		return qbeDisplayFields;
	}

    /**
     * Builds the current request URL with report-service query parameters and ends it with an
     * empty key value; callers append the key, as export does with the task result. The type
     * parameter is temp when exports run directly and output when they are dispatched.
     */
    public String getViewerUrl() {
    	HttpServletRequest request =
            WebRenderServlet.getActiveConnection().getRequest();

    	String viewerUrl =
    		request.getRequestURL() + "?"
        	    + "serviceId"
        	    + "="
        	    + ReportService.INSTANCE.getId() + "&"
        	    + "type"
        	    + "="
        	    + ""
        	    + (execExportType == MaintainSProgram.EXECTYPE_DIRECT
                ?"temp":"output")
        	    + "&"
        	    + "key"
        	    + "=";

        return viewerUrl;
    }

    public void masterToolbarActionPerformed(ActionEvent e) {
        // This first test is a separate if rather than part of the chain below. Since no later
        // branch matches query_normal, that command still runs only doQueryNormal.
        if (e.getActionCommand().equals("query_normal")) {
            // 按普通查询面板进行数据查询
            doQueryNormal();
        }
        if (e.getActionCommand().equals("query_qbe")) {
            // 按QBE查询面板进行数据查询
            doQueryQBE();
        } else if (e.getActionCommand().equals("refresh")) {
            doRefresh();
        } else if (e.getActionCommand().equals("browser")) {
            switchContent(0);
        } else if (e.getActionCommand().equals("content")) {
            // The lower view switches to the detail panel only when the selected row was
            // positioned and re-read successfully.
            int recNo = browserContent.getCurrentSelectRowNo();

            if (doDataContentRefresh(recNo)) {
                switchContent(1);
            }
        } else if (e.getActionCommand().equals("new")) {
            // After doNew or doEdit succeeds, the detail panel is shown so the user can type.
            // Failure keeps the current view.
            if (doNew()) {
                switchContent(1);
            }
        } else if (e.getActionCommand().equals("edit")) {
            if (doEdit()) {
                switchContent(1);
            }
        } else if (e.getActionCommand().equals("delete")) {
            // 删除之前先插入确认问句对话框
            MessageDialog msgDialog = new MessageDialog(34, getCommMsgRes().getString("Generic.MSG.DeleteConfirm"));
            // The delete runs only when the dialog reports ok. The UI refresh after it is skipped
            // when no row remains selected (-1).
            msgDialog.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if ("ok".equals(e.getActionCommand())) {
                    	// 删除
                    	doDelete();
                        // 重新刷新界面
                        if (browserContent.getCurrentSelectRowNo() != -1)
                            doUIRefresh();
					}
                }
            });

        } else if (e.getActionCommand().equals("save")) {
            // doSave chooses which view to refresh itself and shows its own error dialogs, so
            // nothing more is done here.
            doSave();
        } else if (e.getActionCommand().equals("cancel")) {
            // After the cancel, the visible view is refreshed only when a row is still selected.
            doCancel();
            // 界面刷新
            if (browserContent.getCurrentSelectRowNo() != -1)
                doRefresh();
        } else if (e.getActionCommand().equals("confirm")) {
            // Confirm, cancel-confirm, email and export each act on the browser's current
            // selection and show their own failure dialogs.
            doConfirm();
        } else if (e.getActionCommand().equals("cancelconfirm")) {
            doCancelConfirm();
        } else if (e.getActionCommand().equals("email")) {
            doEmail();
        } else if (e.getActionCommand().equals("export")) {
            doExport();
        }
    }

	/**
	 * 注册数据内容面板。<br>
	 * 此方法的缺省实现，是注册传入的数据内容面板。<br>
	 * 若程序需要对注册的数据内容面板进行进一步处理，必须重载此方法。
	 * @param dataContent 数据内容面板
	 */
	public void setMasterDataContent(DataContent dataContent) {
		masterDataContent = dataContent;
	}
	
	/**
	 * 设置QBE查询面板中的可显示字段。<br>
	 * 此方法的缺省实现，是按传入字段设置QBE查询面板的可显示字段。<br>
	 * 若程序需要按程序的维护属性进一步处理QBE查询面板的可显示字段，必须重载此方法。<br>
     * 
	 * @param fields 可显示字段
	 */
	public void setQBEDisplayFields(String[] fields)  {
		qbeDisplayFields = fields;
	}
	
    private void initComponents() {
    }

    /**
     * Slot 1 of the split pane holds the lower view: view 0 puts the browser there and view 1 puts
     * this program, which carries the content pane added in doLayout. A request for the view
     * already shown returns without touching the toolbar. Otherwise slot 1 is replaced and the
     * toolbar records the browser and content rights, false for the view now shown and true for
     * the other. Any other view value only removes the current lower view.
     */
    protected void switchContent(int view) {

        if (mainSplitPane.getComponentCount() > 1) {
            if ((view == 0 && mainSplitPane.getComponent(1) == browserContent)
                    || (view == 1 && mainSplitPane.getComponent(1) == this)) {
                return;
            }
            mainSplitPane.remove(1);
        }

        switch (view) {
        case 0:
            mainSplitPane.add(browserContent);
            masterToolbar.addUserDefineRight("browser", false);
            masterToolbar.addUserDefineRight("content", true);
            masterToolbar.refresh();
            break;
        case 1:
            mainSplitPane.add(this);
            masterToolbar.addUserDefineRight("browser", true);
            masterToolbar.addUserDefineRight("content", false);
            masterToolbar.refresh();
            break;
        }
    }

	/**
	 * 主键是否自动生成判断<br>
	 * @return 自动生成时返回true，否则返回false
	 */
	protected boolean autoPrimaryKeyValue() {
		// Used by updateDataObjectSet to decide whether a duplicate key on a new record may be
		// retried with fresh staging.
		return masterDataContent.autoPrimaryKeyValue();
	}
	
    /**
     * 保存之前程序处理。
	 */
	protected void beforeSaveToDataObjectSet() {

		// Called by doSave after validation and before staging, so the content can adjust its
		// values just before they are written.
		masterDataContent.beforeSaveToDataObjectSet();
	}

    /**
     * create transaction
     * @return true:success, false:error(fetch msg from getErrorMessage())
     */
	protected boolean beginTranscation() {
		// A non-null transactionStatus means a transaction is still open. A second begin is
		// refused with an error instead of nesting.
		if (transactionStatus != null) {
			setErrorMessage(getCommMsgRes().getString("Generic.MSG.TxRestartError"));
			return false;
		}
		// The manager is looked up from the Spring context on every begin. The new transaction
		// uses the default definition settings: required propagation, default isolation, not
		// read-only.
		transactionManager =
			(PlatformTransactionManager)Application.getSpringContext().getBean("transactionManager");
		transactionStatus =
			transactionManager.getTransaction(new DefaultTransactionDefinition());

		if (!masterDataContent.beginTranscation()) {
			// 出错时，终止事务
			setErrorMessage(masterDataContent.getErrorMessage());
			// Rolled back and cleared so the next begin is not refused as a restart.
			transactionManager.rollback(transactionStatus);
			transactionStatus = null;
			return false;
		}

		return true;
	}

    /**
     * Cancel this transction
     */
	protected void cancel() {

		// Any pending work on the shared application connection is rolled back and the connection
		// is closed, before the content discards its own edits.
		if (Application.connForTrans != null) {
			try {
				Application.connForTrans.rollback();
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				try {
					Application.connForTrans.close();
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
			}
        }
		masterDataContent.cancel();
		// Unless cancelAfterNewNotRefreshData is set, the data is queried again. The browser page
		// is saved and restored around the re-query because doBrowserContentRefresh resets it to
		// page 0.
		if (!cancelAfterNewNotRefreshData) {
		int page = getBrowserContent().getCurrentPage();
		doDataRefresh();
		getBrowserContent().setCurrentPage(page);
		}
	}

	/**
	 * 对事务内容进行全面检查
	 * @return true：成功　false：失败<br>
	 *   (错误时，从getErrorMessage()方法取得错误信息)
	 */
	protected boolean checkDataObject() {
		// The content's error message is copied into this program, so callers can show it through
		// getErrorMessage.
		if (!masterDataContent.checkDataObject()) {
			setErrorMessage(masterDataContent.getErrorMessage());
			return false;
		}
		return true;
	}
	    
    /**
     * Commit this transction
     */
	protected void commit() {
		// The Spring transaction is committed and cleared before the content is told. A later
		// begin is therefore accepted even if the content's own commit throws.
		transactionManager.commit(transactionStatus);
		transactionStatus = null;
		masterDataContent.commit();
	}

	/**
	 * 创建数据内容面板。继承此框架类的业务程序必须重载此方法，
	 * 注册业务程序相应的数据内容面板实例到框架。<br>
	 */
	protected abstract void createDataContent();

	/**
	 * 创建普通查询面板实例。<br>
	 * 子类可通过重载此方法，注册业务程序相应的普通查询面板实例到框架 。
	 * 缺省返回的查询面板只有一个“无查询条件”标签，此查询面板无法执行任何查询。
	 * <br>
	 *
	 * @return 普通查询面板实例。
	 */
	protected QueryPane createNormalQuery() {
	        // The default pane adds a fixed label after the base init and has an empty doQuery, so
	        // running it never changes the data.
	        return new QueryPane() {
	        	// 添加“无查询条件”标签
	            protected int doInit() {
                    int ret = super.doInit();
		            add(new Label("\u7121\u67e5\u8a62\u689d\u4ef6"));
                    return ret;
	            }

	            protected void doQuery() {
	            }
	        };
	}
	    
    /**
     * Delete data of the specified recNo.
     *
     * @param recNo Record no of the data deleted.
     * @return true:success, false:error(fetch msg from getErrorMessage())
     */
	protected boolean delete(int recNo) {
		// A negative recNo such as -1, which marks no selection elsewhere in this class, fails
		// here without setting an error message.
		if (recNo < 0) {
			return false;
		}

		if (!masterDataContent.delete(recNo)) {
			setErrorMessage(masterDataContent.getErrorMessage());
			return false;
		}

		return true;
	}

    /**
     * In edit or new mode, closing is deferred: the method returns false and opens a dialog that
     * runs doClose and removes the window pane only on ok. In other modes it returns the base
     * check's answer directly.
     */
    protected boolean doCloseCheck() {
        if (super.doCloseCheck()) {
            // 若是追加模式或是编辑模式，需要告警
            if (getDataMode() == DATAMODE_EDIT || getDataMode() == DATAMODE_NEW) {
                MessageDialog msgDialog =
                    new MessageDialog(34, getCommMsgRes().getString("Generic.MSG.EditModeCloseConfirm"));
                msgDialog.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        if ("ok".equals(e.getActionCommand())) {
                            // 关闭处理
                            doClose();
                            // 关闭当前工作面板
                            windowPane.getParent().remove(windowPane);
                        }
                    }
                });
                return false;
            } else {
                // 否则直接关闭
                return true;
            }
        }

        return false;
    }
    
    
    /**
     * Takes EXECTYPE_DIRECT or EXECTYPE_DISPATCH. The value is passed to the confirm task executor
     * and picks which success message is shown.
     */
    public void setConfirmExecuteType(int execType) {
        execConfirmType = execType;
    }

	/**
	 * Takes EXECTYPE_DIRECT or EXECTYPE_DISPATCH. It sets the export run mode and the type
	 * parameter in getViewerUrl.
	 */
	public void setExportExecuteType(int execType) {
	    execExportType = execType;
	}

    /**
     * Positions the content on recNo and re-reads the row before the task runs; the task's
     * parameters come from prepareBatchTaskParameter with the doConfirm flag. On success the
     * helper re-reads the data, refreshes the browser and UI, and shows the result, prefixed with
     * the job-done text when dispatched.
     */
    protected boolean doConfirmOrCancelConfirm(int recNo, boolean doConfirm) {
        if (!masterDataContent.moveAndRefetchData(recNo)) {
            setErrorMessage(masterDataContent.getErrorMessage());
            return false;
        }

        TaskExecuter executer = new TaskExecuter(new TaskExecuterHelper() {
            public void executeSuccessfully(TaskInfoWrapper taskInfoWrapper,
                    TaskResultWrapper taskResultWrapper) {
                if (execConfirmType == EXECTYPE_DIRECT) {
                    masterDataContent.refetchData();
                    browserContent.refresh();
                    doUIRefresh();
                    Application.getApp().showMessageDialog(1,
                            taskResultWrapper.getResult());
                } else {
                    masterDataContent.refetchData();
                    browserContent.refresh();
                    doUIRefresh();
                    Application.getApp().showMessageDialog(
                    		1,
                            getCommMsgRes().getString("MSG.jobDone")
                                    + taskResultWrapper.getResult());
                }
            }

            public void executeUnsuccessfully(TaskInfoWrapper taskInfoWrapper,
                    TaskResultWrapper taskResultWrapper) {
                setErrorMessage(taskResultWrapper.getResult());
            }

            public void prepareTaskParameter(TaskInfoWrapper taskInfoWrapper) {
                prepareBatchTaskParameter(taskInfoWrapper, doConfirm);
            }
        });

        // execute returns null on success. A non-empty string is stored as the error, while an
        // empty string returns false and leaves the previous message in place.
        String err = executer.execute(getProgramID(), getProgramID(),
                getProgramName(), execConfirmType, "", getLoginInfo(),
                getCommMsgRes());

        if (err != null && err.length() > 0) {
            setErrorMessage(err);
        }

        if (err == null) {
            return true;
        }

        return false;
    }

    /**
     * Hook for filling task parameters for confirm or cancel-confirm. The prepareTaskParameter
     * callback ignores its boolean result.
     */
    protected boolean prepareBatchTaskParameter(TaskInfoWrapper taskInfoWrapper, boolean doConfirm) {
        return true;
    }

    /**
     * Joins the base and query conditions as "(base) and (query)", with the base parameters listed
     * before the query parameters. For example, base "a=?" with [1] and query "b=?" with [2] give
     * "(a=?) and (b=?)" with [1, 2]. Either part is left out when its condition is empty.
     */
    protected boolean doBrowserContentRefresh() {
        // 设置真实查询条件，并返回参数
        String queryString = "";
        List paramList = new ArrayList();
        
        if (getBaseCondition() != null) {
            if (getBaseCondition().condition.trim().length() > 0){
                queryString += "("+getBaseCondition().condition+")";
            }
            for (Object element : getBaseCondition().parameters) {
                paramList.add(element);
            }
        }
        
        if (getQueryCondition() != null) {
	        if (queryString.length() > 0 && getQueryCondition().condition.length() > 0) {
	            queryString += " and ";
	        }
	        if (getQueryCondition().condition.length() > 0){
	            queryString += "(" + getQueryCondition().condition + ")";
	        }
        
	        for (Object element : getQueryCondition().parameters) {
	            paramList.add(element);
	        }
        }
        
        if (logger.isDebugEnabled()) {
            logger.info("QUERY:" + queryString + ", [" + Arrays.toString(paramList.toArray()) + "]");
        }
        
        // A negative result from query means the query failed, and the method returns false.
        if (masterDataContent.getDataObjectSet().query(queryString, paramList.toArray(new Object[paramList.size()])) < 0) {
            // 查询失败
            new MessageDialog(17, masterDataContent.getDataObjectSet().getErrorMessage());
            return false;
        } else {
            if (logger.isDebugEnabled()) {
            	logger.debug("fetch record count:" + masterDataContent.getDataObjectSet().getRecordCount());
            }
            
            // After a successful query the browser returns to page 0. It keeps the previous
            // selection if that row still exists and otherwise selects row 0; with 3 records and a
            // previous selection of 5, row 0 is chosen. With no records, the table selection and
            // the content fields are cleared.
            browserContent.refresh();
            browserContent.setCurrentPage(0);
            if (masterDataContent.getDataObjectSet().getRecordCount() > 0) {
                if (browserContent.getCurrentSelectRowNo() == -1
                        || browserContent.getCurrentSelectRowNo() >= browserContent
                                .getDataObjectSet().getRecordCount()) {
                    browserContent.setSelectedIndex(0, true);
                } else {
                    browserContent.setSelectedIndex(
                            browserContent.getCurrentSelectRowNo(), true);
                }
                doMasterDataSelectChange();
            } else {
                browserContent.getBrowserTable().getSelectionModel()
                        .clearSelection();
                masterDataContent.clearAllComponentValue();
            }
        }

        return true;
    }
    
    /**
     * Positions the content on recNo and then re-reads that record from the store. Either failure
     * stores and shows the error, and a failed re-read also blanks the fields so stale values are
     * not displayed.
     */
    protected boolean doDataContentRefresh(int recNo) {
        if (!masterDataContent.moveTo(recNo)) {
            setErrorMessage(masterDataContent.getErrorMessage());
            Application.getApp().showMessageDialog(17,
                    masterDataContent.getErrorMessage());

            return false;
        }

        if (!masterDataContent.refetchData()) {
			setErrorMessage(masterDataContent.getErrorMessage());
            Application.getApp().showMessageDialog(17,
                    masterDataContent.getErrorMessage());
            masterDataContent.clearAllComponentValue();

            return false;
        }
        return true;
    }

    protected void doDataRefresh()
    {
    	// The selected row is captured before the re-query, because doBrowserContentRefresh may
    	// change the selection.
    	int recNo = browserContent.getCurrentSelectRowNo();
    	super.doDataRefresh();

    	doBrowserContentRefresh();
    	
        // The captured row is used only while it is still below the new record count. For example,
        // row 5 after a re-query returning 5 records becomes -1, and the content refill is
        // skipped.
        if (browserContent.getDataObjectSet().getRecordCount() <= recNo) {
        	recNo = -1;
        }
        // 在browserContent中选择有效记录
        if (recNo >= 0) {
	        if (browserContent.getCurrentSelectRowNo() != -1)
	        {
	        	doDataContentRefresh(recNo);
	        }        	
        }
    }

    protected int doInit() {
        super.doInit();

        // 留意调试信息
        if (logger.isDebugEnabled()) {
            logger.debug(getClass().getName() + "-doInit()");
        }

        // The toolbar is handed this program, and the browser exists before the content is
        // created. The split pane's top area is 38 pixels high for the toolbar.
        browserContent = new BrowserContent();
        
        mainSplitPane = new SplitPane();
        mainSplitPane.setOrientation(SplitPane.ORIENTATION_VERTICAL_TOP_BOTTOM);
        mainSplitPane.setSeparatorPosition(new Extent(38));

        masterToolbar = new MasterToolbar(this);
        masterToolbar.setStyleName("Default.Toolbar");
        masterToolbar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                masterToolbarActionPerformed(e);
            }
        });

        // createDataContent must register masterDataContent through setMasterDataContent before
        // init is called on it. A non-OK init result is returned before the browser is bound.
        createDataContent();
        int initResult = masterDataContent.init(this);
        if (initResult != RET_OK) {
            return initResult;
        }

        // The browser shares the content's data object set, so moving or re-reading records in one
        // is seen by the other. A change of selection in the browser repositions the content.
        browserContent.init(masterDataContent.getDataObjectSet(), getBrowserDisplayColumns());
        browserContent.addSelectChangeActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doMasterDataSelectChange();
            }
        });

        return RET_OK;
    }

    protected void doLayout() {
        super.doLayout();

        // 留意调试信息
        if (logger.isDebugEnabled()) {
            logger.debug(getClass().getName() + "-doLayout()");
        }

        // The window is rebuilt with the toolbar in slot 0 of the split pane. The content's main
        // pane is added to this program so it appears whenever view 1 is selected, and the screen
        // starts in browser view.
        windowPane.removeAll();
        windowPane.add(mainSplitPane);
        mainSplitPane.add(masterToolbar);
        add(masterDataContent.getMainContentPane());
        switchContent(0);
    }

    /**
     * 选择记录切换。
	 */
    protected void doMasterDataSelectChange() {
        // Positions the content on the newly selected row, then refreshes the toolbar and content
        // through doUIRefresh.
        int recNo = browserContent.getCurrentSelectRowNo();
        masterDataContent.moveTo(recNo);
        doUIRefresh();
    }

    /**
     * 普通查询
	 */
    protected void doQueryNormal() {
        // A new query pane is created on each request and bound to the shared data object set,
        // then shown modally.
        QueryPane qwp = createNormalQuery();
        qwp.init(this, masterDataContent.getDataObjectSet());
        qwp.showIt(QueryPane.SHOW_MODAL);
    }

    /**
     * QBE查询
	 */
    protected void doQueryQBE() {
    	QueryQBE qbe = new QueryQBE();
    	// qbeDisplayFields is passed as it stands, including when it is null.
    	qbe.setDisplayFields(qbeDisplayFields);
        qbe.init(this, masterDataContent.getDataObjectSet());
        qbe.showIt(QueryPane.SHOW_MODAL);
    }

    protected void doRefresh() {
        // Refreshes whichever lower view is shown: a re-query for the browser, or a re-read of the
        // selected row for the detail panel.
        if (mainSplitPane.getComponent(1) == browserContent) {
            doBrowserContentRefresh();
        } else {
            int recNo = browserContent.getCurrentSelectRowNo();
            doDataContentRefresh(recNo);
        }
    }

    protected void doUIRefresh() {
        super.doUIRefresh();

        // The base refresh runs first, followed by the toolbar and the content's own components.
        masterToolbar.refresh();
        masterDataContent.doUIRefresh();
    }
    
	/**
	 * 编辑。<br>
	 * 方法以传入的数据内容有效记录No为参数，执行后续处理。<br>
	 *
	 * @param recNo　有效记录No
	 * @return boolean 成功时返回true，失败时返回false。
	 */
    protected boolean edit(int recNo) {
       // Editing only positions and re-reads the record here; the change of mode is made by
       // doEdit.
       return doDataContentRefresh(recNo);
    }

    protected boolean email(int recNo) {
        // Returns false unless overridden, so doEmail reports failure by default.
        return false;
    }

    protected boolean export(int recNo) {

        // The record must be positioned and re-read before the task runs. On success the task
        // result is appended as the key to the viewer URL, and the browser is redirected there.
        if(doDataContentRefresh(recNo)){
        	TaskExecuter executer = new TaskExecuter(
        			new TaskExecuterHelper() {
        				public void executeSuccessfully(
        						TaskInfoWrapper taskInfoWrapper,
        						TaskResultWrapper taskResultWrapper)
        				{
        					Application.getApp().enqueueCommand(
        							new BrowserRedirectCommand(getViewerUrl() + taskResultWrapper.getResult()));
        				}
                public void executeUnsuccessfully(
                        TaskInfoWrapper taskInfoWrapper,
                        TaskResultWrapper taskResultWrapper) {
                    setErrorMessage(getCommMsgRes().getString("Generic.MSG.ExecFailure")+taskResultWrapper.getResult());
                }
                public void prepareTaskParameter(TaskInfoWrapper taskInfoWrapper) {
                	prepareExportTaskParameter(taskInfoWrapper);
                }
        	   });

        	// null means success. A non-empty string is stored as the error, while an empty one
        	// returns false without a new message.
        	String err = executer.execute(getProgramID(), getProgramID(), getProgramName(), execExportType, "",
                     getLoginInfo(), getCommMsgRes());

        	if (err != null && err.length() > 0) {
        		setErrorMessage(err);
        	}

        	if (err == null) {
        		return true;
        	}

        }

        return false;
    }

    /**
     * Empty hook for filling the export task's parameters before it executes.
     */
    protected void prepareExportTaskParameter(TaskInfoWrapper taskInfoWrapper) {
    }

    protected String[] getBrowserDisplayColumns() {
        // null here; it is passed as the column list when the browser is initialized in doInit.
        return null;
    }

	/**
	 * 新增
	 * @return true:成功　false:失败
	 */

    protected boolean insert() {
        // The content creates the new record. Its error message is copied so doNew can show it.
        if (!masterDataContent.insert()) {
			setErrorMessage(masterDataContent.getErrorMessage());
            return false;
        }
        return true;
    }
    
    /**
     * RollBack this transction
     */
    protected void rollBack() {
		// Rolls back the Spring transaction and clears transactionStatus before the content
		// discards its own pending changes.
		transactionManager.rollback(transactionStatus);
		transactionStatus = null;
		masterDataContent.rollBack();
    }
    
	protected void saveOK() {
    }

    protected boolean saveToDataObjectSet() {
        // Copies the content's error message on failure. updateDataObjectSet also calls this
        // method to re-stage a record after a duplicate key.
        if (!masterDataContent.saveToDataObjectSet()) {
			setErrorMessage(masterDataContent.getErrorMessage());
            return false;
        }

        return true;
    }

	/**
	 * 把数据内容的内的用户输入值写到相应的实体属性里去
	 */
	protected void saveUIToDataObject() {
		// Called first in doSave, so validation and staging see the values the user has just
		// typed.
		masterDataContent.saveUIToDataObject();
	}  
	 
    /**
     * Update data through transction
     * @return  true:success, false:error(fetch msg from getErrorMessage())
	 */
	protected boolean updateDataObjectSet() {

        // Retries only a duplicate key on a new record whose key is generated: the record is
        // staged again through saveToDataObjectSet and written again, up to 10 attempts. If the
        // tenth attempt still collides, the loop ends and false is returned without setting a new
        // error message.
        for (int i = 0; i < 10; i++) {
    		try {
    			masterDataContent.updateDataObjectSet();
    			// Writes the changes now, so that a failure is handled here and not at commit.
    			transactionStatus.flush();
    			return true;
    		} catch (NonTransientDataAccessException e) {
    			// SQL Server reports a duplicate key as a BatchUpdateException inside an
    			// UncategorizedSQLException; other databases give a DataIntegrityViolationException.
    			if (e.getCause() instanceof BatchUpdateException || e instanceof DataIntegrityViolationException) {
    				if (getDataMode() == DATAMODE_NEW
							&& autoPrimaryKeyValue()) {
						if (saveToDataObjectSet()) {
    					continue;
    					}
    				}
                    setErrorMessage(getCommMsgRes().getString("Generic.MSG.PkDuplication"));
        			logger.error("Prime Key duplicate!", e);
    			} else {
                    setErrorMessage(getCommMsgRes().getString("Generic.MSG.UnkownErrWhenUpdate"));
                    logger.error("unknow error when update record!", e);
    			}
    			return false;
    		} catch (HibernateOptimisticLockingFailureException e) {
                setErrorMessage(getCommMsgRes().getString("Generic.MSG.DoubleUpdateError"));
    			logger.error("doble update error!", e);
    			return false;
    		} catch (Exception e) {
                // Any other exception is logged and reported as an unknown update error. The
                // caller then rolls the transaction back.
                setErrorMessage(getCommMsgRes().getString("Generic.MSG.UnkownErrWhenUpdate"));
    			logger.error("unknow error when update record!", e);
    			return false;
    		}
        }
        return false;
    }
}

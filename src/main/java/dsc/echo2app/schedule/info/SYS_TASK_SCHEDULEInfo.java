/*
 * Maps one row of the SYS_TASK_SCHEDULE table onto a bean whose JPA mapping sits on the getters,
 * so each column is read and written through its matching getter and setter pair. Each mapped
 * getter carries a @Column name and a @Config key made of the table name plus the column name.
 * Text columns also carry a @Length limit, and JOB_ID carries @Id and @NotBlank. The class holds
 * no logic: every setter stores its argument as given and every getter returns it unchanged, so
 * length and blank limits are applied only when a validator checks the bean. TASK_TYPE has neither
 * a getter nor a column, so with getter-based mapping it is never stored.
 */
package dsc.echo2app.schedule.info;

import dsc.echo2app.program.Config;
import dsc.util.hibernate.validator.NotBlank;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.validator.Length;

/**
 * 排程設定主檔.
 */

 @Entity
 @Table(name = "SYS_TASK_SCHEDULE")
public class SYS_TASK_SCHEDULEInfo {

    /**
     * ID(任務代號).
     */
    private String JOB_ID;
    @Id
    @NotBlank
    @Column(name = "JOB_ID")
    @Config(key = "SYS_TASK_SCHEDULE.JOB_ID")
    public String getJOB_ID(){
        return this.JOB_ID;
    }
    public void setJOB_ID(String JOB_ID){
        this.JOB_ID = JOB_ID;
    }

    /**
     * 程式名稱.
     */
    private String PROG_ID;
    /**
     * PROG_ID is limited to 10 characters, the same bound used for TASK_ID, CREATOR_COMPANY and
     * CREATOR_ID.
     */
    @Length(max = 10)
    @Column(name = "PROG_ID")
    @Config(key = "SYS_TASK_SCHEDULE.PROG_ID")
    public String getPROG_ID(){
        return this.PROG_ID;
    }
    public void setPROG_ID(String PROG_ID){
        this.PROG_ID = PROG_ID;
    }

    /**
     * 排程方式.
     */
    private String TASK_ID;
    @Length(max = 10)
    @Column(name = "TASK_ID")
    @Config(key = "SYS_TASK_SCHEDULE.TASK_ID")
    public String getTASK_ID(){
        return this.TASK_ID;
    }
    public void setTASK_ID(String TASK_ID){
        this.TASK_ID = TASK_ID;
    }

    /**
     * 執行內容.
     */
    private String TASK_TITLE;
    @Length(max = 40)
    @Column(name = "TASK_TITLE")
    @Config(key = "SYS_TASK_SCHEDULE.TASK_TITLE")
    public String getTASK_TITLE(){
        return this.TASK_TITLE;
    }
    public void setTASK_TITLE(String TASK_TITLE){
        this.TASK_TITLE = TASK_TITLE;
    }

    /**
     * 任務類型(未對應資料欄位).
     */
    private int TASK_TYPE;

    /**
     * 報表類別.
     */
    private String TASK_CATEGORY;
    /**
     * TASK_CATEGORY holds one character at most, so only a one-letter code fits the column.
     */
    @Length(max = 1)
    @Column(name = "TASK_CATEGORY")
    @Config(key = "SYS_TASK_SCHEDULE.TASK_CATEGORY")
    public String getTASK_CATEGORY(){
        return this.TASK_CATEGORY;
    }
    public void setTASK_CATEGORY(String TASK_CATEGORY){
        this.TASK_CATEGORY = TASK_CATEGORY;
    }

    /**
     * 排程時間.
     */
    private String TASK_SCHEDULE_TIME;
    /**
     * The schedule, begin and end times are kept as text of at most 16 characters rather than as
     * date types, so any parsing or comparison is left to the code that reads them.
     */
    @Length(max = 16)
    @Column(name = "TASK_SCHEDULE_TIME")
    @Config(key = "SYS_TASK_SCHEDULE.TASK_SCHEDULE_TIME")
    public String getTASK_SCHEDULE_TIME(){
        return this.TASK_SCHEDULE_TIME;
    }
    public void setTASK_SCHEDULE_TIME(String TASK_SCHEDULE_TIME){
        this.TASK_SCHEDULE_TIME = TASK_SCHEDULE_TIME;
    }

    /**
     * 執行帳號.
     */
    private String TASK_PERFORMER;
    /**
     * TASK_PERFORMER allows up to 50 characters, more than the creator name (20) or email (40).
     */
    @Length(max = 50)
    @Column(name = "TASK_PERFORMER")
    @Config(key = "SYS_TASK_SCHEDULE.TASK_PERFORMER")
    public String getTASK_PERFORMER(){
        return this.TASK_PERFORMER;
    }
    public void setTASK_PERFORMER(String TASK_PERFORMER){
        this.TASK_PERFORMER = TASK_PERFORMER;
    }

    /**
     * 開始時間.
     */
    private String TASK_BEGIN_TIME;
    @Length(max = 16)
    @Column(name = "TASK_BEGIN_TIME")
    @Config(key = "SYS_TASK_SCHEDULE.TASK_BEGIN_TIME")
    public String getTASK_BEGIN_TIME(){
        return this.TASK_BEGIN_TIME;
    }
    public void setTASK_BEGIN_TIME(String TASK_BEGIN_TIME){
        this.TASK_BEGIN_TIME = TASK_BEGIN_TIME;
    }

    /**
     * 結束時間.
     */
    private String TASK_END_TIME;
    @Length(max = 16)
    @Column(name = "TASK_END_TIME")
    @Config(key = "SYS_TASK_SCHEDULE.TASK_END_TIME")
    public String getTASK_END_TIME(){
        return this.TASK_END_TIME;
    }
    public void setTASK_END_TIME(String TASK_END_TIME){
        this.TASK_END_TIME = TASK_END_TIME;
    }

    /**
     * 優先級別.
     */
    private int TASK_PRIORITY;
    /**
     * Priority is a primitive int, so a new bean reports 0 until it is set, and the field cannot
     * hold a NULL column value.
     */
    @Column(name = "TASK_PRIORITY")
    @Config(key = "SYS_TASK_SCHEDULE.TASK_PRIORITY")
    public int getTASK_PRIORITY(){
        return this.TASK_PRIORITY;
    }
    public void setTASK_PRIORITY(int TASK_PRIORITY){
        this.TASK_PRIORITY = TASK_PRIORITY;
    }

    /**
     * 目前狀態.
     */
    private int TASK_STATUS;
    /**
     * Status is likewise a primitive int that reads 0 in a new bean.
     */
    @Column(name = "TASK_STATUS")
    @Config(key = "SYS_TASK_SCHEDULE.TASK_STATUS")
    public int getTASK_STATUS(){
        return this.TASK_STATUS;
    }
    public void setTASK_STATUS(int TASK_STATUS){
        this.TASK_STATUS = TASK_STATUS;
    }

    /**
     * 公司代號.
     */
    private String CREATOR_COMPANY;
    @Length(max = 10)
    @Column(name = "CREATOR_COMPANY")
    @Config(key = "SYS_TASK_SCHEDULE.CREATOR_COMPANY")
    public String getCREATOR_COMPANY(){
        return this.CREATOR_COMPANY;
    }
    public void setCREATOR_COMPANY(String CREATOR_COMPANY){
        this.CREATOR_COMPANY = CREATOR_COMPANY;
    }

    /**
     * 建立者ID.
     */
    private String CREATOR_ID;
    @Length(max = 10)
    @Column(name = "CREATOR_ID")
    @Config(key = "SYS_TASK_SCHEDULE.CREATOR_ID")
    public String getCREATOR_ID(){
        return this.CREATOR_ID;
    }
    public void setCREATOR_ID(String CREATOR_ID){
        this.CREATOR_ID = CREATOR_ID;
    }

    /**
     * 建立者姓名.
     */
    private String CREATOR_NAME;
    @Length(max = 20)
    @Column(name = "CREATOR_NAME")
    @Config(key = "SYS_TASK_SCHEDULE.CREATOR_NAME")
    public String getCREATOR_NAME(){
        return this.CREATOR_NAME;
    }
    public void setCREATOR_NAME(String CREATOR_NAME){
        this.CREATOR_NAME = CREATOR_NAME;
    }


    /**
     * 電子郵件.
     */
    private String CREATOR_EMAIL;
    @Length(max = 40)
    @Column(name = "CREATOR_EMAIL")
    @Config(key = "SYS_TASK_SCHEDULE.CREATOR_EMAIL")
    public String getCREATOR_EMAIL(){
        return this.CREATOR_EMAIL;
    }
    public void setCREATOR_EMAIL(String CREATOR_EMAIL){
        this.CREATOR_EMAIL = CREATOR_EMAIL;
    }

    /**
     * 輸出檔名/路徑.
     */
    private String OUTPUT_FILE;
    /**
     * OUTPUT_FILE is the widest column at 120 characters and holds a file name or path.
     */
    @Length(max = 120)
    @Column(name = "OUTPUT_FILE")
    @Config(key = "SYS_TASK_SCHEDULE.OUTPUT_FILE")
    public String getOUTPUT_FILE(){
        return this.OUTPUT_FILE;
    }
    public void setOUTPUT_FILE(String OUTPUT_FILE){
        this.OUTPUT_FILE = OUTPUT_FILE;
    }

}

/*
 * Maps one row of the SYS_TASK_SCHEDULE table as a JPA entity. Because the mapping annotations sit
 * on the getters, the persistence provider reads and writes each column through its getter and
 * setter pair rather than through the fields. Each getter also carries a Config annotation whose
 * key is the table and column name joined by a dot. Where a string column's width is bounded, a
 * Hibernate Validator Length limit gives it. JOB_ID is the primary key. VERSION is the
 * optimistic-lock counter. Times are held as strings of at most 16 characters, while task
 * parameters and results are stored as Blob large objects.
 */
package dsc.echo2app.schedule;

import dsc.echo2app.program.Config;
import dsc.util.hibernate.validator.NotBlank;

import java.sql.Blob;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Version;

import org.hibernate.validator.Length;

@Entity
@Table(name="SYS_TASK_SCHEDULE")
public class SYS_TASK_SCHEDULE {
    private String JOB_ID;
    private String PROG_ID;
    private String TASK_ID;
    private String TASK_TITLE;
    /**
     * The int columns TASK_TYPE, TASK_PRIORITY and TASK_STATUS default to 0 until set, and unlike
     * the String fields they cannot hold null.
     */
    private int TASK_TYPE;
    private String TASK_CATEGORY;
    private String TASK_SCHEDULE_TIME;
    private String TASK_PERFORMER;
    private String TASK_BEGIN_TIME;
    private String TASK_END_TIME;
    private int TASK_PRIORITY;
    private int TASK_STATUS;
    private Blob TASK_PARAMETER;
    private Blob TASK_RESULT;
    private String CREATOR_COMPANY;
    private String CREATOR_ID;
    private String CREATOR_NAME;
    private String CREATOR_EMAIL;
    private String OUTPUT_FILE;
    /**
     * A new entity starts with version 0 before its first insert.
     */
    private int VERSION = 0;
    
    @Id
    @NotBlank
    @Column(name="JOB_ID")
    @Config(key="SYS_TASK_SCHEDULE.JOB_ID")
    public String getJOB_ID() {
        return JOB_ID;
    }

    /**
     * @param JOB_ID セットする JOB_ID
     */
    public void setJOB_ID(String JOB_ID) {
        this.JOB_ID = JOB_ID;
    }

    /**
     * Length(max=10) makes any value longer than 10 characters fail validation. The same check
     * applies to every annotated getter with its own limit.
     */
    @Length(max=10)
    @Column(name="PROG_ID")
    @Config(key="SYS_TASK_SCHEDULE.PROG_ID")
    public String getPROG_ID() {
        return PROG_ID;
    }

    /**
     * @param PROG_ID セットする PROG_ID
     */
    public void setPROG_ID(String PROG_ID) {
        this.PROG_ID = PROG_ID;
    }

    @Length(max=10)
    @Column(name="TASK_ID")
    @Config(key="SYS_TASK_SCHEDULE.TASK_ID")
    public String getTASK_ID() {
        return TASK_ID;
    }

    /**
     * @param TASK_ID セットする TASK_ID
     */
    public void setTASK_ID(String TASK_ID) {
        this.TASK_ID = TASK_ID;
    }

    @Length(max=40)
    @Column(name="TASK_TITLE")
    @Config(key="SYS_TASK_SCHEDULE.TASK_TITLE")
    public String getTASK_TITLE() {
        return TASK_TITLE;
    }

    /**
     * @param TASK_TITLE セットする TASK_TITLE
     */
    public void setTASK_TITLE(String TASK_TITLE) {
        this.TASK_TITLE = TASK_TITLE;
    }

    /**
     * No Length constraint applies here, since the column is mapped as a plain int.
     */
    @Column(name="TASK_TYPE")
    @Config(key="SYS_TASK_SCHEDULE.TASK_TYPE")
    public int getTASK_TYPE() {
        return TASK_TYPE;
    }

    /**
     * @param TASK_TYPE セットする TASK_TYPE
     */
    public void setTASK_TYPE(int TASK_TYPE) {
        this.TASK_TYPE = TASK_TYPE;
    }

    /**
     * The category is limited to a single character.
     */
    @Length(max=1)
    @Column(name="TASK_CATEGORY")
    @Config(key="SYS_TASK_SCHEDULE.TASK_CATEGORY")
    public String getTASK_CATEGORY() {
        return TASK_CATEGORY;
    }

    /**
     * @param TASK_CATEGORY セットする TASK_CATEGORY
     */
    public void setTASK_CATEGORY(String TASK_CATEGORY) {
        this.TASK_CATEGORY = TASK_CATEGORY;
    }

    /**
     * Times are kept as text, so ordering and comparison follow string rules rather than date
     * rules.
     */
    @Length(max=16)
    @Column(name="TASK_SCHEDULE_TIME")
    @Config(key="SYS_TASK_SCHEDULE.TASK_SCHEDULE_TIME")
    public String getTASK_SCHEDULE_TIME() {
        return TASK_SCHEDULE_TIME;
    }

    /**
     * @param TASK_SCHEDULE_TIME セットする TASK_SCHEDULE_TIME
     */
    public void setTASK_SCHEDULE_TIME(String TASK_SCHEDULE_TIME) {
        this.TASK_SCHEDULE_TIME = TASK_SCHEDULE_TIME;
    }

    @Length(max=50)
    @Column(name="TASK_PERFORMER")
    @Config(key="SYS_TASK_SCHEDULE.TASK_PERFORMER")
    public String getTASK_PERFORMER() {
        return TASK_PERFORMER;
    }

    /**
     * @param TASK_PERFORMER セットする TASK_PERFORMER
     */
    public void setTASK_PERFORMER(String TASK_PERFORMER) {
        this.TASK_PERFORMER = TASK_PERFORMER;
    }

    @Length(max=16)
    @Column(name="TASK_BEGIN_TIME")
    @Config(key="SYS_TASK_SCHEDULE.TASK_BEGIN_TIME")
    public String getTASK_BEGIN_TIME() {
        return TASK_BEGIN_TIME;
    }

    /**
     * @param TASK_BEGIN_TIME セットする TASK_BEGIN_TIME
     */
    public void setTASK_BEGIN_TIME(String TASK_BEGIN_TIME) {
        this.TASK_BEGIN_TIME = TASK_BEGIN_TIME;
    }

    @Length(max=16)
    @Column(name="TASK_END_TIME")
    @Config(key="SYS_TASK_SCHEDULE.TASK_END_TIME")
    public String getTASK_END_TIME() {
        return TASK_END_TIME;
    }

    /**
     * @param TASK_END_TIME セットする TASK_END_TIME
     */
    public void setTASK_END_TIME(String TASK_END_TIME) {
        this.TASK_END_TIME = TASK_END_TIME;
    }

    @Column(name="TASK_PRIORITY")
    @Config(key="SYS_TASK_SCHEDULE.TASK_PRIORITY")
    public int getTASK_PRIORITY() {
        return TASK_PRIORITY;
    }

    /**
     * @param TASK_PRIORITY セットする TASK_PRIORITY
     */
    public void setTASK_PRIORITY(int TASK_PRIORITY) {
        this.TASK_PRIORITY = TASK_PRIORITY;
    }

    @Column(name="TASK_STATUS")
    @Config(key="SYS_TASK_SCHEDULE.TASK_STATUS")
    public int getTASK_STATUS() {
        return TASK_STATUS;
    }

    /**
     * @param TASK_STATUS セットする TASK_STATUS
     */
    public void setTASK_STATUS(int TASK_STATUS) {
        this.TASK_STATUS = TASK_STATUS;
    }

    @Lob
    @Column(name="TASK_PARAMETER")
    @Config(key="SYS_TASK_SCHEDULE.TASK_PARAMETER")
    public Blob getTASK_PARAMETER() {
        return TASK_PARAMETER;
    }

    /**
     * @param TASK_PARAMETER セットする TASK_PARAMETER
     */
    public void setTASK_PARAMETER(Blob TASK_PARAMETER) {
        this.TASK_PARAMETER = TASK_PARAMETER;
    }

    /**
     * The task result is mapped the same way as the parameter, as a large object.
     */
    @Lob
    @Column(name="TASK_RESULT")
    @Config(key="SYS_TASK_SCHEDULE.TASK_RESULT")
    public Blob getTASK_RESULT() {
        return TASK_RESULT;
    }

    /**
     * @param TASK_RESULT セットする TASK_RESULT
     */
    public void setTASK_RESULT(Blob TASK_RESULT) {
        this.TASK_RESULT = TASK_RESULT;
    }

    @Length(max=10)
    @Column(name="CREATOR_COMPANY")
    @Config(key="SYS_TASK_SCHEDULE.CREATOR_COMPANY")
    public String getCREATOR_COMPANY() {
        return CREATOR_COMPANY;
    }

    /**
     * @param CREATOR_COMPANY セットする CREATOR_COMPANY
     */
    public void setCREATOR_COMPANY(String CREATOR_COMPANY) {
        this.CREATOR_COMPANY = CREATOR_COMPANY;
    }

    @Length(max=10)
    @Column(name="CREATOR_ID")
    @Config(key="SYS_TASK_SCHEDULE.CREATOR_ID")
    public String getCREATOR_ID() {
        return CREATOR_ID;
    }

    /**
     * @param CREATOR_ID セットする CREATOR_ID
     */
    public void setCREATOR_ID(String CREATOR_ID) {
        this.CREATOR_ID = CREATOR_ID;
    }

    @Length(max=20)
    @Column(name="CREATOR_NAME")
    @Config(key="SYS_TASK_SCHEDULE.CREATOR_NAME")
    public String getCREATOR_NAME() {
        return CREATOR_NAME;
    }

    /**
     * @param CREATOR_NAME セットする CREATOR_NAME
     */
    public void setCREATOR_NAME(String CREATOR_NAME) {
        this.CREATOR_NAME = CREATOR_NAME;
    }

    @Length(max=40)
    @Column(name="CREATOR_EMAIL")
    @Config(key="SYS_TASK_SCHEDULE.CREATOR_EMAIL")
    public String getCREATOR_EMAIL() {
        return CREATOR_EMAIL;
    }

    /**
     * @param CREATOR_EMAIL セットする CREATOR_EMAIL
     */
    public void setCREATOR_EMAIL(String CREATOR_EMAIL) {
        this.CREATOR_EMAIL = CREATOR_EMAIL;
    }

    /**
     * OUTPUT_FILE allows the longest text of any column, up to 120 characters.
     */
    @Length(max=120)
    @Column(name="OUTPUT_FILE")
    @Config(key="SYS_TASK_SCHEDULE.OUTPUT_FILE")
    public String getOUTPUT_FILE() {
        return OUTPUT_FILE;
    }

    /**
     * @param OUTPUT_FILE セットする OUTPUT_FILE
     */
    public void setOUTPUT_FILE(String OUTPUT_FILE) {
        this.OUTPUT_FILE = OUTPUT_FILE;
    }
    
    @Column(name="VERSION")
    @Config(key="SYS_TASK_SCHEDULE.VERSION")
    @Version
    public int getVERSION() {
		return VERSION;
	}
	/**
	 * The provider calls this setter when loading and bumping the counter. Changing it by hand
	 * alters the value the next update is checked against.
	 */
	public void setVERSION(int vERSION) {
		VERSION = vERSION;
	}



}

/*
 * Hibernate entity for one item row, mapped through annotated getters; the setters only store
 * values.
 */
package dsc.example.task;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * An item of the item examples: reported, confirmed in a batch (STATUS N to Y) and counted
 * into EX_STOCK.
 */
@Entity
@Table(name="EX_ITEM")
public class EX_ITEM {
    private String ITEM_ID;
    private String ITEM_NAME;
    /**
     * Primitive int, so an unset quantity reads 0; the confirm bean refuses 0 or less.
     */
    private int QTY;
    /**
     * The confirm bean compares this with the confirm code and sets it to that code on success.
     */
    private String STATUS;

    @Id
    @Column(name="ITEM_ID")
    public String getITEM_ID() {
        return ITEM_ID;
    }

    public void setITEM_ID(String ITEM_ID) {
        this.ITEM_ID = ITEM_ID;
    }

    @Column(name="ITEM_NAME")
    public String getITEM_NAME() {
        return ITEM_NAME;
    }

    public void setITEM_NAME(String ITEM_NAME) {
        this.ITEM_NAME = ITEM_NAME;
    }

    @Column(name="QTY")
    public int getQTY() {
        return QTY;
    }

    public void setQTY(int QTY) {
        this.QTY = QTY;
    }

    @Column(name="STATUS")
    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }
}

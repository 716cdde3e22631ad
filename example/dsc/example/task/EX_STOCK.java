/*
 * Hibernate entity for one stock row keyed by ITEM_ID. Its quantity is a primitive int, so an
 * unset value reads 0.
 */
package dsc.example.task;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Stock of a confirmed item, kept by the update beans.
 */
@Entity
@Table(name="EX_STOCK")
public class EX_STOCK {
    private String ITEM_ID;
    private int QTY;

    @Id
    @Column(name="ITEM_ID")
    public String getITEM_ID() {
        return ITEM_ID;
    }

    public void setITEM_ID(String ITEM_ID) {
        this.ITEM_ID = ITEM_ID;
    }

    @Column(name="QTY")
    public int getQTY() {
        return QTY;
    }

    public void setQTY(int QTY) {
        this.QTY = QTY;
    }
}

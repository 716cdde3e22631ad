package dsc.example.order;

import dsc.echo2app.program.Config;
import dsc.util.hibernate.validator.Cost;
import dsc.util.hibernate.validator.NotBlank;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.validator.Length;

/**
 * Detail row of the maintenance example (table EXAMPLE_ORDER_LINE). LINE_ID is a generated key;
 * ORDER_NO links the line to its ExampleOrder. PRICE is a cost: only users with the cost right on
 * the program see and change it.
 */
@Entity
@Table(name="EXAMPLE_ORDER_LINE")
public class ExampleOrderLine {
    private String LINE_ID;
    private String ORDER_NO;
    private String ITEM_NAME;
    private Integer QTY;
    private Double PRICE;

    @Id
    @Column(name="LINE_ID")
    @Config(key="EXAMPLE_ORDER_LINE.LINE_ID")
    public String getLINE_ID() {
        return LINE_ID;
    }

    public void setLINE_ID(String LINE_ID) {
        this.LINE_ID = LINE_ID;
    }

    @Column(name="ORDER_NO")
    @Config(key="EXAMPLE_ORDER_LINE.ORDER_NO")
    public String getORDER_NO() {
        return ORDER_NO;
    }

    public void setORDER_NO(String ORDER_NO) {
        this.ORDER_NO = ORDER_NO;
    }

    @NotBlank
    @Length(max=40)
    @Column(name="ITEM_NAME")
    @Config(key="EXAMPLE_ORDER_LINE.ITEM_NAME")
    public String getITEM_NAME() {
        return ITEM_NAME;
    }

    public void setITEM_NAME(String ITEM_NAME) {
        this.ITEM_NAME = ITEM_NAME;
    }

    @Column(name="QTY")
    @Config(key="EXAMPLE_ORDER_LINE.QTY")
    public Integer getQTY() {
        return QTY;
    }

    public void setQTY(Integer QTY) {
        this.QTY = QTY;
    }

    @Cost
    @Column(name="PRICE")
    @Config(key="EXAMPLE_ORDER_LINE.PRICE")
    public Double getPRICE() {
        return PRICE;
    }

    public void setPRICE(Double PRICE) {
        this.PRICE = PRICE;
    }
}

/*
 * Hibernate entity for one order row, mapped through annotated getters that set its column,
 * validation limits and configuration key; the setters only store the value. A new object starts
 * unconfirmed. The required fields are ORDER_NO and CUSTOMER_NAME.
 */
package dsc.example.order;

import dsc.echo2app.program.Config;
import dsc.util.hibernate.validator.NotBlank;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.validator.Length;

/**
 * Master row of the maintenance example (table EXAMPLE_ORDER). CONFIRMED is "Y" or "N" and is
 * changed only by the confirm task.
 */
@Entity
@Table(name="EXAMPLE_ORDER")
public class ExampleOrder {
    private String ORDER_NO;
    private String CUSTOMER_NAME;
    private String HANDLER_ID;
    private String REMARK;
    /**
     * Starts as "N" before any setter runs, so an order built in code is unconfirmed until the
     * value is changed.
     */
    private String CONFIRMED = "N";

    @Id
    @NotBlank
    @Length(max=10)
    @Column(name="ORDER_NO")
    @Config(key="EXAMPLE_ORDER.ORDER_NO")
    public String getORDER_NO() {
        return ORDER_NO;
    }

    public void setORDER_NO(String ORDER_NO) {
        this.ORDER_NO = ORDER_NO;
    }

    @NotBlank
    @Length(max=40)
    @Column(name="CUSTOMER_NAME")
    @Config(key="EXAMPLE_ORDER.CUSTOMER_NAME")
    public String getCUSTOMER_NAME() {
        return CUSTOMER_NAME;
    }

    public void setCUSTOMER_NAME(String CUSTOMER_NAME) {
        this.CUSTOMER_NAME = CUSTOMER_NAME;
    }

    @Length(max=10)
    @Column(name="HANDLER_ID")
    @Config(key="EXAMPLE_ORDER.HANDLER_ID")
    public String getHANDLER_ID() {
        return HANDLER_ID;
    }

    public void setHANDLER_ID(String HANDLER_ID) {
        this.HANDLER_ID = HANDLER_ID;
    }

    @Length(max=80)
    @Column(name="REMARK")
    @Config(key="EXAMPLE_ORDER.REMARK")
    public String getREMARK() {
        return REMARK;
    }

    public void setREMARK(String REMARK) {
        this.REMARK = REMARK;
    }

    /**
     * One character holds the "Y" or "N" flag.
     */
    @Length(max=1)
    @Column(name="CONFIRMED")
    @Config(key="EXAMPLE_ORDER.CONFIRMED")
    public String getCONFIRMED() {
        return CONFIRMED;
    }

    public void setCONFIRMED(String CONFIRMED) {
        this.CONFIRMED = CONFIRMED;
    }
}

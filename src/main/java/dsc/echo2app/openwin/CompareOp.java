/*
 * Pairs a display label with an operator string; toString returns the label, so the operator has
 * to be read through getOperator.
 */
package dsc.echo2app.openwin;

public class CompareOp {
    private String ShowText;
    
    private String Operator;
    
    public CompareOp(String ShowText,String Operator)
    {
        this.ShowText = ShowText;
        this.Operator = Operator;
    }
    
    public String getShowText()
    {
        return ShowText;
    }

    public String getOperator()
    {
        return Operator;
    }

    @Override
    public String toString()
    {
        return ShowText;
    }
}

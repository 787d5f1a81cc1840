/*
 * Plain mutable holder of an order's state number, ids and text fields, with zero or empty
 * defaults.
 */
package com.calsavan.obj;

public class objOrderNowState {
    public int State = 0;
    public int OrderID = 0; 
    public int OrderNum = 0; 
    public String SMemo = ""; 
    public String DMemo = ""; 
    public String CallTime = ""; 
    public String Remark = "";
    public String RNum = "";
    public String RName = "";
    public String RHPNum = "";
}

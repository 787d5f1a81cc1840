/*
 * Plain holder of an id, positions, address and name; its strings start null, not empty.
 */
package com.calsavan.obj;

public class ObjLocation {

    public int      m_nID;
    public String   m_strXPOS;
    public String   m_strYPOS;
    public String   m_strAddr;
    public String   m_strName;
}

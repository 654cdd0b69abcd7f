/*
 * Holds a company's id and name as a serializable row stored through LitePal.
 */
package com.Garretec.MiPortalSAP.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class Companies extends DataSupport implements Serializable {
    public String idCompany;
    public String name;
}

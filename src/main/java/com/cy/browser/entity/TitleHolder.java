/*
 * Holds a name and an alias; the name can be set and read, the alias only set.
 */
package com.cy.browser.entity;

public class TitleHolder {
    private String name;
    private String alias;

    public void setName(String name){
        this.name = name;
    }

    public String getName(){
        return name;
    }

    public void setAlias(String alias){
        this.alias = alias;
    }

}

/*
 * Plain data holder for one saved site entry: name, URL, description, icon URL, a key, a site id,
 * two integer ordering fields and integer create and update times. Each field is read and written
 * only through its getter and setter, with no checks, so unset fields keep Java defaults (null
 * strings, zero ints).
 */
package com.cy.browser.entity;

public class FavoriteEntity {
    private String name;
    private String url;
    /**
     * index and order are separate fields; setting one never changes the other.
     */
    private int index;

    private String description;

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Declared after its setter, which Java allows; declaration order has no effect.
     */
    private int order;

    public void setIndex(int index){
        this.index = index;
    }

    /**
     * Times are plain ints, so callers choose the unit and the value must fit in 32 bits.
     */
    private int createTime;
    private int updateTime;
    private String iconUrl;
    private String key;
    private int siteId;

    public String getName(){
        return name;
    }

    public int getCreateTime(){
        return createTime;
    }

    public int getOrder(){
        return order;
    }

    public int getUpdateTime(){
        return updateTime;
    }

    public void setIconUrl(String iconUrl){
        this.iconUrl = iconUrl;
    }

    public String getIconUrl(){
        return iconUrl;
    }

    public void setDescription(String description){
        this.description = description;
    }

    public String getUrl(){
        return url;
    }

    public int getIndex(){
        return index;
    }

    public String getDescription(){
        return description;
    }

    public void setName(String name){
        this.name = name;
    }

    public void setUrl(String url){
        this.url = url;
    }

    public void setCreateTime(int createTime){
        this.createTime = createTime;
    }

    public void setUpdateTime(int updateTime){
        this.updateTime = updateTime;
    }

    public void setKey(String key){
        this.key = key;
    }

    public String getKey(){
        return key;
    }

    public void setSiteId(int siteId){
        this.siteId = siteId;
    }

    public int getSiteId(){
        return siteId;
    }

}

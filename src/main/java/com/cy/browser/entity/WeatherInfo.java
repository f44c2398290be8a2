/*
 * Weather data kept in public fields that are set and read directly, with no accessors; pm is an
 * int while temperature and range stay strings. toString lists every field in a Weather{...} form.
 */
package com.cy.browser.entity;

public class WeatherInfo {
    public String area;// 区域
    public String city;// 城市
    public int pm;// PM 指数
    public String wendu;// 温度
    public String weather;// 天气情况
    public String picDay;// 白天背景图
    public String picNight;// 夜晚背景图
    public String temperature;// 温度范围

    @Override
    public String toString() {
        return "Weather{" + "area='" + area + '\'' + "city='" + city + '\'' +
                ", pm=" + pm + ", wendu='" + wendu + '\'' + ", weather='" + weather +
                '\'' + ", picDay='" + picDay + '\'' + ", picNight='" + picNight + '\'' +
                ", temperature='" + temperature + '\'' + '}';
    }
}

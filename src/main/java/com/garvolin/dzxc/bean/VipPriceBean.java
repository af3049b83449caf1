/*
 * Holds one VIP price option as three strings (price, day and freeDay) plus an int bgId, all set
 * through setters with no checks. Because price and days are text, any arithmetic on them needs
 * parsing first, and an unset bgId reads as 0.
 */
package com.garvolin.dzxc.bean;

public class VipPriceBean {

    public int getBgId() {
        return bgId;
    }

    public void setBgId(int bgId) {
        this.bgId = bgId;
    }

    private int bgId;
    private String price;
    private String day;
    private String freeDay;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getFreeDay() {
        return freeDay;
    }

    public void setFreeDay(String freeDay) {
        this.freeDay = freeDay;
    }

    @Override
    public String toString() {
        return "VipPriceBean{" +
                "price='" + price + '\'' +
                ", day='" + day + '\'' +
                ", freeDay='" + freeDay + '\'' +
                ", bgId=" + bgId +
                '}';
    }
}

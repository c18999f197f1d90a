/*
 * Read-only list row for one product: int id, title, image, stock and sold counts, price, an int
 * status and the creation time. num and saledNum are boxed and can be null. price and status are
 * primitives that read 0 when missing, so a zero price may mean the value was absent.
 */
package com.fy.scenic.bean;

/**
 * One product of the product manager list (Gson).
 */
public class MyProListBean {

    private int id;
    private String title;
    private String image;
    private Integer num;
    private Integer saledNum;
    private double price;
    private int status;
    private Long created;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public Integer getNum() {
        return num;
    }

    public Integer getSaledNum() {
        return saledNum;
    }

    public double getPrice() {
        return price;
    }

    public int getStatus() {
        return status;
    }

    public Long getCreated() {
        return created;
    }
}

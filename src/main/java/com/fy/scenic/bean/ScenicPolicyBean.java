/*
 * Holds three text values for one policy entry, filled either through the three-argument
 * constructor or through the setters after the no-argument one.
 */
package com.fy.scenic.bean;

public class ScenicPolicyBean {
    private String users;
    private String limits;
    private String discountPolicy;

    /**
     * Leaves all three fields null until their setters run.
     */
    public ScenicPolicyBean() {
    }

    /**
     * Assigns the arguments as given, nulls included, with no checks.
     */
    public ScenicPolicyBean(String users, String limits, String discountPolicy) {
        this.users = users;
        this.limits = limits;
        this.discountPolicy = discountPolicy;
    }

    public String getUsers() {
        return users;
    }

    public void setUsers(String users) {
        this.users = users;
    }

    public String getLimits() {
        return limits;
    }

    public void setLimits(String limits) {
        this.limits = limits;
    }

    public String getDiscountPolicy() {
        return discountPolicy;
    }

    public void setDiscountPolicy(String discountPolicy) {
        this.discountPolicy = discountPolicy;
    }
}

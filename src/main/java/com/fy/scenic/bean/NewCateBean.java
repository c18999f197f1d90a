package com.fy.scenic.bean;

/**
 * Category placeholder; no member of it is used.
 */
public class NewCateBean {
}

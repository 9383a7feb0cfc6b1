package com.pelmerel.theatre.bean;

/**
 * 小创筛选条件。MakeFragment只解析这份回复,不读取其中任何字段,所以这里不保留字段。
 *
 */
public class MakeFiltersBean {
}
